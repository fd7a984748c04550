/*
 * Binds an expandable list of order lines grouped by category. Each group header shows the
 * category name with its count, and each child row shows the product's name, price, quantity,
 * tags, a printed marker and a block of cooking-method and taste options; a bundle row lists each
 * component with its own options instead. Tapping a row's checkbox calls setCheckedData, which
 * walks every group and child in dataList, unchecks the other rows when a row is checked, tells
 * onItemCheckChangedListener about the tapped row, and then redraws the whole list. The checked
 * flag lives on the PcServerChildProduct objects, so each bind reads it back from the data rather
 * than from the view.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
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

/**
 * class:  PsOrderDetailAdapter
 * package: com.gm.grasp.pos.adapter
 */
class PsOrderDetailAdapter(mContext: Context) : BaseExListViewAdapter<PcServerGroupCategory, PcServerChildProduct, PsOrderDetailAdapter.CategoryViewHolder, PsOrderDetailAdapter.ProductViewHolder>(mContext) {
    /**
     * Called only for the tapped row when its own flag actually flips; rows that are unchecked
     * because another row was checked get no callback.
     */
    var onItemCheckChangedListener: OnItemCheckChangedListener? = null

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val group = getGroup(groupPosition)
        // The count is rounded by numberRound, then formatted by getSubNumber, and placed in
        // parentheses after the category name.
        holder.tvCategoryTitle.text = "${group.categoryName}(${NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(group.count))})"
    }

    override fun onBindChildViewHolder(holder: ProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val scChildProduct = getChild(groupPosition, childPosition)
        // The standard name follows the product name inside full-width parentheses.
        holder.tvName.text = scChildProduct.productInfo.productName + "（${scChildProduct.productInfo.standardName}）"

        // A gift row always shows 0.0; any other row shows its rounded totalPrice.
        val string = SpannableString("￥" + (if (scChildProduct.isGift) 0.0 else NumFormatUtil.numberRound(scChildProduct.totalPrice)).toString())
        // Only the range 0..1, the currency sign, is shrunk to 60% of the text size.
        string.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = string

        holder.tvCount.text = "数量:" + NumFormatUtil.getSubNumber(scChildProduct.productInfo.qty)
        // Set from the model on every bind because holders are reused for other products.
        holder.checkBox.isChecked = scChildProduct.isChecked
        // The listener uses this bind's positions and inverts the model's flag, not the view's.
        // The redraw in setCheckedData then brings the checkbox back in line with the data.
        holder.checkBox.setOnClickListener {
            setCheckedData(groupPosition, childPosition, !scChildProduct.isChecked)
        }

        // Removes the tags left by whatever product this holder showed before.
        holder.tagLayout.clear()

        // The gift tag takes precedence over the discount tag. The discount tag appears only when
        // originalPrice is higher than price.
        if (scChildProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (scChildProduct.productInfo.originalPrice > scChildProduct.productInfo.price) {
            holder.tagLayout.addTag("折")
        }

        // A refund overrides both: the gift or discount tag is cleared so that only 退 remains.
        if (scChildProduct.productInfo.isRefund) {
            holder.tagLayout.clear()
            holder.tagLayout.addTag("退")
        }

        // The printed marker is visible only when productState equals STATE_DECIDE.
        if (scChildProduct.productInfo.productState == PosConstants.PsProductState.STATE_DECIDE)
            holder.tvIsPrinted.visibility = View.VISIBLE
        else
            holder.tvIsPrinted.visibility = View.GONE


        var sbContent = StringBuffer("")

        // For a single product, the text has a 做法： line and then a 口味： line, each item joined by
        // 、. Items with a price above zero get [¥price] appended.
        if (!scChildProduct.productInfo.isBundle) {
            if (!scChildProduct.productInfo.makeWayInfo.arrayIsEmpty()) {
                sbContent.append("做法：")
                scChildProduct.productInfo.makeWayInfo?.forEachIndexed { index, it ->
                    sbContent.append(it.makeWayName + if (it.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(it.makeWayPrice)}]" else "")

                    // The separator follows every item except the last. With three items, 、 is
                    // added after indexes 0 and 1 only.
                    if (index != scChildProduct.productInfo.makeWayInfo?.size?.minus(1)) {
                        sbContent.append("、")
                    }
                }
                // Only the cooking-method line ends with a newline, so the taste line is the last
                // line and has no trailing break.
                sbContent.append("\n")
            }


            if (!scChildProduct.productInfo.tasteInfo.arrayIsEmpty()) {
                sbContent.append("口味：")
                scChildProduct.productInfo.tasteInfo?.forEachIndexed { index, it ->

                    sbContent.append(it.tasteName + if (it.tastePrice > 0) "[¥${NumFormatUtil.numberRound(it.tastePrice)}]" else "")

                    if (index != scChildProduct.productInfo.tasteInfo?.size?.minus(1)) {
                        sbContent.append("、")
                    }
                }
            }
        } else {
            //组合商品内单品数据
            if (!scChildProduct.productInfo.bundleProductDetails.arrayIsEmpty()) {
                // Each component adds a tab, its name, " x" and its qty, then its tab-indented
                // options on new lines, and ends with a newline.
                scChildProduct.productInfo.bundleProductDetails?.forEach { bundleProductData ->
                    sbContent.append("\t" + bundleProductData.productName + " x" + NumFormatUtil.getSubNumber(bundleProductData.qty))

                    if (!bundleProductData.makeWayInfo.arrayIsEmpty()) {
                        sbContent.append("\n\t\t做法：")
                        bundleProductData.makeWayInfo?.forEachIndexed { index, it ->
                            sbContent.append(it.makeWayName + if (it.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(it.makeWayPrice)}]" else "")

                            if (index != bundleProductData.makeWayInfo?.size?.minus(1)) {
                                sbContent.append("、")
                            }
                        }
                    }

                    if (!bundleProductData.tasteInfo.arrayIsEmpty()) {
                        sbContent.append("\n\t\t口味：")
                        bundleProductData.tasteInfo?.forEachIndexed { index, tasteData ->
                            sbContent.append(tasteData.tasteName + if (tasteData.tastePrice > 0) "[¥${NumFormatUtil.numberRound(tasteData.tastePrice)}]" else "")
                            if (index != bundleProductData.tasteInfo?.size?.minus(1)) {
                                sbContent.append("、")
                            }
                        }
                    }

                    sbContent.append("\n")
                }
            }
        }

        val content = sbContent
        // If the product has no options or components, the builder stays empty and the attribute
        // row is hidden.
        if (!TextUtils.isEmpty(content)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = content
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * Checking a row unchecks every other checked row in all groups and checks the target.
     * Unchecking touches only the target row.
     */
    private fun setCheckedData(groupPosition: Int, childPosition: Int, isChecked: Boolean) {

        //修改选择集合
        if (!dataList.arrayIsEmpty()) {
            for (i in 0 until dataList!!.size) {
                if (!dataList!![i].childList.arrayIsEmpty()) {
                    for (j in 0 until dataList!![i].childList!!.size) {
                        val product = dataList!![i].childList!![j]
                        if (isChecked) {
                            // Other rows are cleared without a listener call.
                            if (product.isChecked && (i != groupPosition || j != childPosition)) {
                                product.isChecked = false
                            } else if (!product.isChecked && i == groupPosition && j == childPosition) {
                                product.isChecked = true
                                onItemCheckChangedListener?.onCheckChanged(groupPosition, childPosition, true)
                            }
                        } else {
                            // In uncheck mode, a row that is already unchecked causes no callback.
                            if (product.isChecked && i == groupPosition && j == childPosition) {
                                product.isChecked = false
                                onItemCheckChangedListener?.onCheckChanged(groupPosition, childPosition, false)
                            }
                        }
                    }
                }
            }
        }

        // Runs even when nothing changed, so every visible checkbox is rebound from the data.
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    inner class ProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val tagLayout: ProductProTagLayout = itemView.findViewById(R.id.prodTagLayout)
        val tvName: TextView = itemView.findViewById(R.id.tvProductName)
        val tvPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        val tvAttr: TextView = itemView.findViewById(R.id.tvProductAttr)
        val tvCount: TextView = itemView.findViewById(R.id.tvProductCount)
        val tvIsPrinted: TextView = itemView.findViewById(R.id.tvIsPrinted)
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): ProductViewHolder {
        return ProductViewHolder(itemView)
    }

    /**
     * Group ids come from categoryId and child ids from the product's id.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    override fun getChildViewId(): Int = R.layout.layout_table_detail_product_list_item

    override fun getGroupViewId(): Int = R.layout.layout_table_detail_category_item


    interface OnItemCheckChangedListener {
        /**
         * 选中状态改变监听
         * @param groupPosition
         * @param childPosition
         * @param isChecked
         */
        fun onCheckChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean)
    }
}
