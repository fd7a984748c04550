/*
 * Shows a table's ordered products in an expandable list: each group is a category with its item
 * count, and each child row is one product. For each product the row shows its name and standard,
 * its price with a smaller currency sign, and its quantity. It also shows gift, discount or refund
 * tags, a call, rise or urgent state tag, a marker for the decided state, and an attribute block.
 * Clicking a row's checkbox goes through setCheckedData, which changes the isChecked flags in
 * dataList, tells the listener, and rebinds the whole list.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.layout.ProductProTagLayout

class TableDetailProductAdapter(mContext: Context) : BaseExListViewAdapter<PcServerGroupCategory,
        PcServerChildProduct, TableDetailProductAdapter.CategoryViewHolder,
        TableDetailProductAdapter.ProductViewHolder>(mContext) {

    /**
     * Fired only for the clicked product's own change; other products that setCheckedData unchecks
     * to make room for it are not reported.
     */
    var onItemCheckChangedListener: OnItemCheckChangedListener? = null

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val group = getGroup(groupPosition)
        // The title is the category name followed by the count in ASCII parentheses. The count is
        // first passed through numberRound and then getSubNumber.
        holder.tvCategoryTitle.text = group.categoryName.plus("(")
                .plus(NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(group.count))).plus(")")
    }

    override fun onBindChildViewHolder(holder: ProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val childProduct = getChild(groupPosition, childPosition)

        // Uses full-width parentheses, so a product with standard "L" reads as its name followed
        // by "（L）".
        holder.tvName.text = childProduct.productInfo.productName.plus("（").plus(childProduct.productInfo.standardName).plus("）")
        val string = SpannableString("￥".plus(NumFormatUtil.numberRound(childProduct.totalPrice)))
        // The span covers index 0 to 1, which is only the leading "￥", shrinking it to 60% of the
        // price text size.
        string.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = string
        holder.tvCount.text = "数量:".plus(NumFormatUtil.getSubNumber(childProduct.productInfo.qty))

        holder.checkBox.isChecked = childProduct.isChecked
        // The listener is set again on every bind because holders are reused. It passes the
        // inverse of this product's model flag rather than the checkbox's own state, so the model
        // decides the outcome.
        holder.checkBox.setOnClickListener{
            setCheckedData(groupPosition,childPosition,!childProduct.isChecked)
        }

        // Cleared first so that a reused holder drops tags from the product it showed before. A
        // gift tag takes precedence over the discount tag, which needs the original price to be
        // above the price.
        holder.tagLayout.clear()
        if (childProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (childProduct.productInfo.originalPrice > childProduct.productInfo.price) {
            holder.tagLayout.addTag("折")
        }
        // A refund replaces any gift or discount tag, so a refunded row shows only "退".
        if (childProduct.productInfo.isRefund){
            holder.tagLayout.clear()
            holder.tagLayout.addTag("退")
        }
        holder.prodStateTagLayout.clear()
        // Reset to visible on each bind because only STATE_NONE hides it. Any other state not
        // listed here leaves the layout visible but empty.
        holder.prodStateTagLayout.setVisibility(View.VISIBLE)

        val productAttachState = childProduct.productInfo.productAttachState
        if (productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL) {
            holder.prodStateTagLayout.addTag("叫", R.drawable.bg_product_attach_state_tag)
        } else if (productAttachState == PosConstants.PsProductAttachState.STATE_CALL_UP) {
            holder.prodStateTagLayout.addTag("起", R.drawable.bg_product_attach_state_tag)
        } else if (productAttachState == PosConstants.PsProductAttachState.STATE_URGENT) {
            holder.prodStateTagLayout.addTag("催", R.drawable.bg_product_attach_state_tag)
        } else if (productAttachState == PosConstants.PsProductAttachState.STATE_NONE){
            holder.prodStateTagLayout.setVisibility(View.GONE)
        }

        // The marker is shown only for STATE_DECIDE and hidden for every other product state.
        if (childProduct.productInfo.productState == PosConstants.PsProductState.STATE_DECIDE){
            holder.tvIsPrinted.setVisibility(View.VISIBLE)
        }else{
            holder.tvIsPrinted.setVisibility(View.GONE)
        }

        // Builds the attribute text. Plain products list their make-ways and tastes, while bundles
        // list their items, each with its own make-ways and tastes.
        val sb = StringBuffer("")
        if (!childProduct.productInfo.isBundle){
            if (!arrayIsEmpty(childProduct?.productInfo?.makeWayInfo)){
                sb.append("做法：")
                // Entries are joined with "、" and get a "[¥price]" suffix only when their price is
                // above zero. For example, make-ways A (price 0) and B (price 2) give "做法：A、B[¥"
                // plus numberRound(2) plus "]".
                for ((index,info) in childProduct?.productInfo?.makeWayInfo!!.withIndex()){
                    sb.append(info.makeWayName.plus(if(info.makeWayPrice > 0) "[".plus("¥")
                            .plus(NumFormatUtil.numberRound(info.makeWayPrice)).plus("]") else ""))
                    if (index != childProduct?.productInfo?.makeWayInfo!!.size -1){
                        sb.append("、")
                    }
                }
                // This newline puts the taste line below the make-way line. No newline follows the
                // taste line, so the text has no trailing line break.
                sb.append("\n")
            }
            if (!arrayIsEmpty(childProduct?.productInfo?.tasteInfo)){
                sb.append("口味：")
                for ((index,tasteInfo) in childProduct?.productInfo?.tasteInfo!!.withIndex()){
                    sb.append(tasteInfo.tasteName.plus(if(tasteInfo.tastePrice > 0) "[".plus("¥")
                            .plus(NumFormatUtil.numberRound(tasteInfo.tastePrice)).plus("]") else ""))
                    if (index != childProduct?.productInfo?.tasteInfo!!.size -1){
                        sb.append("、")
                    }
                }
            }
        }else{
            // Each bundle item starts a tab-indented line "name xqty". Its make-ways and tastes
            // follow on new lines indented by two tabs, and every item ends with a newline, so the
            // bundle text always ends in a line break.
            if (!arrayIsEmpty(childProduct?.productInfo?.bundleProductDetails)){
                for ((bundleIndex, bundleProductInfo) in childProduct.productInfo.bundleProductDetails.withIndex()){
                    sb.append("\t").append(bundleProductInfo.productName).append(" x")
                            .append(NumFormatUtil.getSubNumber(bundleProductInfo.qty))
                    if (!arrayIsEmpty(bundleProductInfo?.makeWayInfo)){
                        sb.append("\n\t\t做法：")
                        for ((index,makeWayInfo) in bundleProductInfo?.makeWayInfo!!.withIndex()){
                            sb.append(makeWayInfo.makeWayName.plus(if(makeWayInfo.makeWayPrice > 0) "[".plus("¥")
                                    .plus(NumFormatUtil.numberRound(makeWayInfo.makeWayPrice)).plus("]") else ""))
                            if (index != bundleProductInfo?.makeWayInfo!!.size -1){
                                sb.append("、")
                            }
                        }
                    }
                    if (!arrayIsEmpty(bundleProductInfo?.tasteInfo)){
                        sb.append("\n\t\t口味：")
                        for ((index,tasteInfo) in bundleProductInfo?.tasteInfo!!.withIndex()){
                            sb.append(tasteInfo.tasteName.plus(if(tasteInfo.tastePrice > 0) "[".plus("¥")
                                    .plus(NumFormatUtil.numberRound(tasteInfo.tastePrice)).plus("]") else ""))
                            if (index != bundleProductInfo?.tasteInfo!!.size -1){
                                sb.append("、")
                            }
                        }
                    }
                    sb.append("\n")
                }
            }
        }

        // Hidden when nothing was appended, such as a plain product with no make-ways or tastes,
        // or a bundle with no details.
        if (!TextUtils.isEmpty(sb)){
            holder.tvAttr.setVisibility(View.VISIBLE)
            holder.tvAttr.setText(sb)
        }else{
            holder.tvAttr.setVisibility(View.GONE)
        }
    }

    // Single selection: checking one product unchecks every other product in all groups
    private fun setCheckedData(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        // Walks every group and child. When checking, each other checked product is unchecked
        // without notice, and the target is checked and reported. When unchecking, only the target
        // changes and is reported. If the target is already in the requested state, nothing is
        // reported.
        if (!arrayIsEmpty(dataList)){
            for ( (outerIndex, pcServerGroupCategory)  in dataList!!.withIndex()){
                if (!arrayIsEmpty(dataList!![outerIndex].childList)){
                    for ((innerIndex,childProduct) in dataList!![outerIndex].childList!!.withIndex()){
                        if (isChecked){
                            if (childProduct.isChecked){
                                if (outerIndex != groupPosition || innerIndex !=childPosition){
                                    childProduct.setChecked(false)
                                }
                            }else{
                                if (outerIndex == groupPosition && innerIndex ==childPosition){
                                    childProduct.setChecked(true)
                                    if (null != onItemCheckChangedListener){
                                        onItemCheckChangedListener!!.onCheckChanged(
                                                groupPosition,childPosition,true)
                                    }
                                }
                            }
                        }else{
                            if (childProduct.isChecked){
                                if (outerIndex == groupPosition && innerIndex ==childPosition){
                                    childProduct.setChecked(false)
                                    if (null != onItemCheckChangedListener){
                                        onItemCheckChangedListener!!.onCheckChanged(
                                                groupPosition,childPosition,false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Called even when dataList is empty or nothing changed, so every visible row rebinds and
        // its checkbox shows the model flag again.
        notifyDataSetChanged()
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_table_detail_category_item
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_table_detail_product_list_item
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): ProductViewHolder {
        return ProductViewHolder(itemView)
    }

    override fun getGroupId(groupPosition: Int): Long {
        // The group's id is its category id, taken directly from the model.
        return getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The child's id is the product's own id, so the id follows the product and not its
        // position.
        val childProduct = getChild(groupPosition, childPosition)
        return childProduct.id
    }

    /**
     * Looks up the category title view once when the holder is created.
     */
    inner class CategoryViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    /**
     * All views are looked up once when the holder is created. onBindChildViewHolder then only
     * sets their content and visibility.
     */
    inner class ProductViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderChild(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val tagLayout: ProductProTagLayout = itemView.findViewById(R.id.prodTagLayout)
        val prodStateTagLayout = itemView.findViewById<ProductProTagLayout>(R.id.prodStateTagLayout)
        val tvName: TextView = itemView.findViewById(R.id.tvProductName)
        val tvPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        val tvAttr: TextView = itemView.findViewById(R.id.tvProductAttr)
        val tvCount: TextView = itemView.findViewById(R.id.tvProductCount)
        val tvIsPrinted: TextView = itemView.findViewById(R.id.tvIsPrinted)
    }

    /**
     * Implemented by the screen that owns this adapter. It receives the position of the product
     * whose checked state the user changed and its new state.
     */
    interface OnItemCheckChangedListener{
        fun onCheckChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean)
    }

}
