/*
 * Binds an expandable shopping cart list where each group is a product category and each child is
 * a cart line showing name, price, a tag, add-on text, a checkbox and a quantity control. Each
 * bind reads the remaining estimate from EstimatedManager to cap the quantity control, and every
 * quantity change or deletion moves the difference back into or out of that estimate before
 * telling productInfoQtyChangedListener. Checking a row goes through setCheckedData, which leaves
 * at most one row checked across all groups and redraws the whole list. Tapping a row records its
 * GUID in currentChangedProdGuid and opens a bundle or product edit screen, passing the group and
 * child positions and memberCardId.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.psproductrevise.PsProductReviseActivity
import com.gm.grasp.pos.ui.resetscbundle.ResetScBundleActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.layout.ProductProTagLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView

/**
 * Groups are PcServerGroupCategory and children are PcServerChildProduct; the layouts and holders
 * are supplied by the overrides at the end.
 */
class PsHomeShoppingCartAdapter(context: Context) :
    BaseExListViewAdapter<PcServerGroupCategory, PcServerChildProduct, PsHomeShoppingCartAdapter.CategoryViewHolder, PsHomeShoppingCartAdapter.SCProductViewHolder>(context) {

    //购物车当前修改的子商品原GUID
    var currentChangedProdGuid = ""
    //选中的会员Id
    var memberCardId: Long = 0

    //商品选择改变监听
    var productCheckedListener: ProductCheckedListener? = null
    //商品数量改变监听
    var productInfoQtyChangedListener: ProductInfoQtyChangedListener? = null
    //清空购物车监听
    var clearShoppingCartListener: ClearShoppingCartListener? = null

    /**
     * Fired from setCheckedData only for the row whose own state flips, not for rows unchecked as
     * a side effect.
     */
    interface ProductCheckedListener {
        fun onProductChecked(isChecked: Boolean, groupPosition: Int, childPosition: Int)
    }

    /**
     * Receives the new quantity, or 0 after a confirmed delete, together with the line's original
     * GUID.
     */
    interface ProductInfoQtyChangedListener {
        //回传的参数为，数量，商品的GUId，商品信息
        fun onQtyChanged(quantity: Double, originalProductGuid: String, productInfo: UploadBillParam.BillProductInfo)
    }

    fun SetMemberCardId(cardId: Long) {
    }

    interface ClearShoppingCartListener {
        fun onClear()
    }

    /**
     * The title reads as the category name followed by the count, which is rounded by numberRound
     * and then shortened by getSubNumber, in parentheses.
     */
    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        with(getGroup(groupPosition)) {
            holder.tvCategoryTitle.text = categoryName + "(" + NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(count)) + ")"
        }
    }

    override fun onBindChildViewHolder(holder: SCProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val scChildProduct = getChild(groupPosition, childPosition)
        holder.tvName.text = scChildProduct.productInfo.productName + "（" + scChildProduct.productInfo.standardName + "）"
        // A gift line always shows 0.0 whatever its totalPrice is; the span shrinks only the first
        // character, the currency sign, to 60%.
        SpannableString("￥${if (scChildProduct.isGift) 0.toDouble() else NumFormatUtil.numberRound(scChildProduct.totalPrice)}").apply {
            setSpan(RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvPrice.text = this //实际的支付价格
        }
        //tag显示
        holder.tagLayout.clear()
        // At most one tag is shown, in priority order: refund, then gift, then discount when the
        // original price exceeds the price. The layout is cleared first because holders are
        // reused.
        if (scChildProduct.productInfo.isRefund) {
            holder.tagLayout.addTag("退")
        } else if (scChildProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (scChildProduct.productInfo.originalPrice > scChildProduct.productInfo.price) {
            holder.tagLayout.addTag("折")
        }
        //绑定数据，当前组件下标以及子组件下标
        holder.line_main.setOnClickListener {
            // The GUID is stored before the second-discount check, so it is updated even when the
            // edit is refused.
            currentChangedProdGuid = scChildProduct.productInfo.productGUID
            val data = scChildProduct.productInfo
            if (data.isSecondDiscount) {//这里是否第N件折扣商品
                T.showShortToast(PosApp.app, "第N份折扣商品不能修改")
                return@setOnClickListener
            }
            if (data.isBundle) {
                //这里如果是套餐的话则跳转到套餐修改页面
                ResetScBundleActivity.startAction(mContext, data.productId, 0.0.toLong(), 0.0.toLong(), groupPosition, childPosition, data, memberCardId)
            } else {
                PsProductReviseActivity.startAction(mContext, data, groupPosition, childPosition, memberCardId)
            }
        }
        // The click passes the inverse of the model's state rather than the checkbox's state, and
        // setCheckedData then redraws the list from the model.
        holder.checkBox.isChecked = scChildProduct.isChecked
        holder.checkBox.setOnClickListener {
            setCheckedData(groupPosition, childPosition, !scChildProduct.isChecked)
        }

        // Null means the product has no estimate, and then the quantity control is left without
        // a cap.
        var productEstimatedCount = EstimatedManager.getProductEstimatedCount(scChildProduct.productInfo.productId, scChildProduct.productInfo.standardId)
        //套餐需要判断

        if (scChildProduct.productInfo.isBundle) {
            for (product in scChildProduct.productInfo.bundleProductDetails) {
                val tempCount = EstimatedManager.getProductEstimatedCount(product.productId, product.standardId)
                if (tempCount != null) {
                    //取最小值
                    // Each bundle's share of this component is its quantity divided by the
                    // bundle quantity, to 2 decimals, and the remaining estimate is counted in
                    // whole bundles. For example, a bundle of qty 2 holding 4 of a component
                    // needs 2 per set, so an estimate of 1 gives 0 and an estimate of 4 gives 2.
                    val perBundle = CalculateUtil.div(product.qty, scChildProduct.productInfo.qty, 2)
                    val bundleCount = if (perBundle > tempCount) {
                        //不够，直接显示预计为0
                        0.0
                    } else if (perBundle > 0) {
                        Math.floor(tempCount / perBundle)
                    } else {
                        tempCount
                    }
                    // The row's cap is the smallest of its own estimate and every component's
                    // bundle count. Components without an estimate leave it unchanged, so the cap
                    // stays null only if none has one.
                    if (productEstimatedCount == null || productEstimatedCount > bundleCount) {
                        productEstimatedCount = bundleCount
                    }
                }
            }
        }

        if (productEstimatedCount != null) {
            // The estimate is already reduced by what this line holds, so the cap is the current
            // quantity plus what remains. For example, qty 2 with 3 remaining gives a max of 5.
            val value = CalculateUtil.add(scChildProduct.productInfo.qty, productEstimatedCount)
            holder.sqvCount.setMax(value)
        } else {
            holder.sqvCount.setMax(SelectQuantityView.MAX)
        }
        //是否称重商品
        val productInfo = DbHelper.getProductById(scChildProduct.productInfo.productId)
        var isWeight = false
        if (productInfo != null) {
            isWeight = productInfo.isWeight
        }
        holder.sqvCount.enableInputDouble(isWeight)

        // The increase check reads isMaxState after both setMax and setQuantity have been applied
        // for this row.
        holder.sqvCount.setQuantity(scChildProduct.productInfo.qty)
        holder.sqvCount.setinCreaseEnable(enableQtyIncrease(holder.sqvCount.isMaxState, scChildProduct.productInfo))
        holder.sqvCount.setReduceEnable(enableQtyReduce(scChildProduct.productInfo))
        // Clicking the count is refused for bundles as well, although their plus and minus buttons
        // follow the rules below.
        holder.sqvCount.setEnableClick(enableQtyClick(scChildProduct.productInfo))
        holder.sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                val oldQty = scChildProduct.productInfo.qty
                if (scChildProduct.productInfo.isBundle) {
                    for (product in scChildProduct.productInfo.bundleProductDetails) {
                        // Each component's new total is its per-bundle share times the new
                        // quantity, and the estimate moves by minus the change. For example, a
                        // component qty of 4 with a bundle going from 2 to 3 gives a share of 2
                        // and a new total of 6, so the estimate drops by 2.
                        EstimatedManager.updateProductCount(product.productId, product.standardId, -CalculateUtil.sub(CalculateUtil.mul(CalculateUtil.div(product.qty, oldQty, 2), quantity), product.qty))
                    }
                } else {
                    // Raising a quantity from 2 to 5 takes 3 from the estimate, and lowering it
                    // returns the difference.
                    EstimatedManager.updateProductCount(scChildProduct.productInfo.productId, scChildProduct.productInfo.standardId, -CalculateUtil.sub(quantity, oldQty))
                }

                // This callback does not write the new quantity into productInfo; the listener is
                // given the quantity and the line to act on.
                if (productInfoQtyChangedListener != null) {
                    productInfoQtyChangedListener!!.onQtyChanged(quantity, scChildProduct.productInfo.productGUID, scChildProduct.productInfo)
                }
            }

            override fun isMax() {
                T.showShortToast(PosApp.app, "超过最大数量")
            }

            // Reaching the minimum asks for confirmation. On confirm, the line's whole quantity,
            // or each component's quantity for a bundle, goes back to the estimate and the
            // listener is told quantity 0.
            override fun isMin() {
                DialogHelper.createMessageDialog(mContext, "删除商品", "确定删除商品\n${scChildProduct.productInfo.productName}(${scChildProduct.productInfo.standardName})", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        if (scChildProduct.productInfo.isBundle) {
                            for (product in scChildProduct.productInfo.bundleProductDetails) {
                                EstimatedManager.updateProductCount(product.productId, product.standardId, product.qty)
                            }
                        } else {
                            EstimatedManager.updateProductCount(scChildProduct.productInfo.productId, scChildProduct.productInfo.standardId, scChildProduct.productInfo.qty)
                        }

                        if (productInfoQtyChangedListener != null) {
                            productInfoQtyChangedListener!!.onQtyChanged(0.toDouble(), scChildProduct.productInfo.productGUID, scChildProduct.productInfo)
                        }
                    }
                }).show()
            }
        })

        // Builds the add-on text. A plain product gets a make-way line and a taste line, each list
        // joined by "、". A bundle gets one tab-indented "name xqty" line per component, with its
        // make ways and tastes on further indented lines.
        val objects = StringBuffer("")
        if (!scChildProduct.productInfo.isBundle) {
            if (!arrayIsEmpty(scChildProduct.productInfo.makeWayInfo)) {
                objects.append("做法：")
                scChildProduct.productInfo.makeWayInfo!!.indices.forEach { i ->
                    with(scChildProduct.productInfo.makeWayInfo!![i]) {
                        // A price suffix is added only when the add-on price is above zero.
                        objects.append(makeWayName + (if (makeWayPrice > 0) "[¥" + NumFormatUtil.numberRound(makeWayPrice) + "]" else ""))

                        if (i != scChildProduct.productInfo.makeWayInfo!!.size - 1) {
                            objects.append("、")
                        }
                    }
                }
                // The newline comes only after the make-way list, so the taste list starts on its
                // own line and the text has no trailing newline.
                objects.append("\n")
            }
            if (!arrayIsEmpty(scChildProduct.productInfo.tasteInfo)) {
                objects.append("口味：")
                scChildProduct.productInfo.tasteInfo!!.indices.forEach { i ->
                    with(scChildProduct.productInfo.tasteInfo!![i]) {
                        objects.append(tasteName + (if (tastePrice > 0) "[¥" + NumFormatUtil.numberRound(tastePrice) + "]" else ""))
                        if (i != scChildProduct.productInfo.tasteInfo!!.size - 1) {
                            objects.append("、")
                        }
                    }
                }
            }
        } else {
            if (!arrayIsEmpty(scChildProduct.productInfo.bundleProductDetails)) {
                for (bundle in scChildProduct.productInfo.bundleProductDetails) {
                    objects.append("\t" + bundle.productName + " x" + NumFormatUtil.getSubNumber(bundle.qty))
                    //套餐的做法
                    if (!arrayIsEmpty(bundle.makeWayInfo)) {
                        objects.append("\n\t\t做法：")
                        (0 until bundle.makeWayInfo!!.size).forEach { makeIndex ->
                            with(bundle.makeWayInfo!![makeIndex]) {
                                objects.append(makeWayName + (if (makeWayPrice > 0) "[¥" + NumFormatUtil.numberRound(makeWayPrice) + "]" else ""))
                                if (makeIndex != bundle.makeWayInfo!!.size - 1) {
                                    objects.append("、")
                                }
                            }
                        }
                    }
                    //套餐的口味
                    if (!arrayIsEmpty(bundle.tasteInfo)) {
                        objects.append("\n\t\t口味：")
                        (0 until bundle.tasteInfo!!.size).forEach { taste ->
                            with(bundle.tasteInfo!![taste]) {
                                objects.append(tasteName + (if (tastePrice > 0) "[¥" + NumFormatUtil.numberRound(tastePrice) + "]" else ""))
                                if (taste != bundle.tasteInfo!!.size - 1) {
                                    objects.append("、")
                                }
                            }
                        }
                    }
                    // Every component ends with a newline, so bundle text always ends with one.
                    objects.append("\n")
                }
            }
        }
        // The view is hidden when nothing was appended, for example a plain product with no make
        // ways or tastes, or a bundle with no components.
        if (!TextUtils.isEmpty(objects)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = objects
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * Walks every child of every group. When checking, it unchecks every other checked row and
     * checks the target only if it was unchecked, firing the listener just in that case. When
     * unchecking, it changes only the target and only if it was checked. The list is redrawn in
     * all cases.
     */
    private fun setCheckedData(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        if (!arrayIsEmpty(dataList)) {
            dataList!!.indices.forEach { i ->
                if (!arrayIsEmpty(dataList!![i].childList)) {
                    dataList!![i].childList!!.indices.forEach { j ->
                        val pcServerChild = dataList!![i].childList!![j]
                        if (isChecked) {
                            //如果本身选中了，并且本身不是正在选中的就取消了
                            if (pcServerChild.isChecked) {
                                if (i != groupPosition || j != childPosition) {
                                    pcServerChild.isChecked = false
                                }
                            } else {
                                //这里表示本身是未选中的，当前选中的是本身则设置选中
                                if (i == groupPosition && j == childPosition) {
                                    pcServerChild.isChecked = true
                                    //更新最新的界面
                                    productCheckedListener?.onProductChecked(true, groupPosition, childPosition)
                                }
                            }
                        } else {
                            //这里是取消选中，直接选择本身是选中的就取消
                            if (pcServerChild.isChecked) {
                                if (i == groupPosition && j == childPosition) {
                                    pcServerChild.isChecked = false
                                    //更新最新的界面
                                    productCheckedListener?.onProductChecked(false, groupPosition, childPosition)
                                }
                            }
                        }

                    }
                }

            }
        }

        notifyDataSetChanged()
    }

    /**
     * Only new lines that are not bundles, gifts (isPresen) or second-discount items allow
     * clicking the count.
     */
    private fun enableQtyClick(productInfo: UploadBillParam.BillProductInfo): Boolean {
        if (productInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }

        if (productInfo.isBundle || productInfo.isPresen || productInfo.isSecondDiscount) {//是赠送的商品不能改变商品的数量
            return false
        }
        return true
    }

    /**
     * Increase is also blocked while the control sits at its max; otherwise the rules match
     * reduce.
     */
    private fun enableQtyIncrease(maxState: Boolean, productInfo: UploadBillParam.BillProductInfo): Boolean {
        if (maxState) {
            return false
        }

        if (productInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }

        if (productInfo.isPresen || productInfo.isSecondDiscount) {//是赠送的商品不能改变商品的数量
            return false
        }

        return true
    }

    /**
     * Reduce allows new lines that are not gifts or second-discount items, bundles included.
     */
    private fun enableQtyReduce(productInfo: UploadBillParam.BillProductInfo): Boolean {
        if (productInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }

        if (productInfo.isPresen || productInfo.isSecondDiscount) {//是赠送的商品不能改变商品的数量
            return false
        }

        return true
    }

    inner class CategoryViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    /**
     * Views are looked up once per holder and reused across binds, which is why binding resets the
     * tags, listeners and visibility every time.
     */
    inner class SCProductViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderChild(itemView) {
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)  //商品选择 checkbox
        var tagLayout: ProductProTagLayout = itemView.findViewById(R.id.tagLayout)  //商品特性标签布局
        var tvName: TextView = itemView.findViewById(R.id.tvName)//商品名称
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)//商品价格
        var tvAttr: TextView = itemView.findViewById(R.id.tvAttr)//做法、口味等信息
        var sqvCount: SelectQuantityView = itemView.findViewById(R.id.sqvCount)//数量加减控件
        var line_main: LinearLayout = itemView.findViewById(R.id.line_main)//商品主布局，点击修改商品
    }

    override fun createChildViewHolder(itemView: View): SCProductViewHolder {
        return SCProductViewHolder(itemView)
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_sc_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_sc_list_item
    }

    /**
     * The group id is the category id and the child id is the cart line's id.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }
}
