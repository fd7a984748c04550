/*
 * Binds an expandable list whose groups show a category name with a count and whose children show
 * order lines, either single products or bundles. Each child row gets a price, a printed badge,
 * tags, an attribute summary and a quantity stepper. The stepper's ceiling comes from the
 * remaining estimated stock in EstimatedManager. Each quantity change or deletion first moves the
 * line's units in or out of those estimates, then reports to productInfoQtyChangedListener.
 * Tapping a row records currentChangedProdGuid and, if the line is still editable, opens one of
 * two edit screens with memberCardId. So memberCardId and the listener should be set before rows
 * are bound.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProduct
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
 * Groups are PcServerGroupCategory and children are PcServerChildProduct; the base adapter
 * supplies getGroup, getChild and the holder plumbing.
 */
class PsAddProductScAdapter(context: Context) : BaseExListViewAdapter<PcServerGroupCategory, PcServerChildProduct, PsAddProductScAdapter.CategoryViewHolder, PsAddProductScAdapter.SCProductViewHolder>(context) {

    /**
     * Stays 0 unless set, and is passed unchanged to both edit screens when a row is tapped.
     */
    var memberCardId: Long = 0
    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val item: PcServerGroupCategory = getGroup(groupPosition)
        // The count is rounded and then passed through getSubNumber before being placed in
        // parentheses after the name.
        holder.tvCategoryTitle.text =  "${item.categoryName}(${NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(item.count))})"
    }

    override fun onBindChildViewHolder(holder: SCProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val item: PcServerChildProduct = getChild(groupPosition, childPosition)
        holder.tvName.text = "${item.productInfo.productName}（${item.productInfo.standardName}）"

        val tvPrice = SpannableString("￥" + NumFormatUtil.numberRound(item.totalPrice))
        // Only the first character, the currency sign, is shrunk to 60%, so the amount stands out.
        tvPrice.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = tvPrice
        // The badge shows only for STATE_DECIDE; every other state hides it, which also resets a
        // recycled row.
        if (item.productInfo.productState == PosConstants.PsProductState.STATE_DECIDE) {
            holder.isPrinted.visibility = View.VISIBLE
        } else {
            holder.isPrinted.visibility = View.GONE
        }
        //更新余量
        var eCount = EstimatedManager.getProductEstimatedCount(item.productInfo.productId, item.productInfo.standardId)
        //特惠套餐余量支持
        if (item.productInfo.isBundle) {
            item.productInfo.bundleProductDetails.forEach {
                val currentestimatedCount = EstimatedManager.getProductEstimatedCount(it.productId, it.standardId)
                // A bundle's remaining count is capped by its scarcest child, counted in whole
                // bundles. A child only counts when it tracks an estimate and allows fewer bundles
                // than the value held so far.
                if (currentestimatedCount != null) {
                    // This is the child quantity needed per single bundle, to 2 decimals; for
                    // example, a child qty of 4 in a line of 2 bundles gives 2 per bundle.
                    val perBundle = CalculateUtil.div(it.qty, item.productInfo.qty, 2)
                    val bundleCount = if (perBundle > currentestimatedCount) {
                        //如果减去本套餐数量还是小于子菜需求，把最大余量设置成0
                        0.toDouble()
                    } else {
                        // With 2 per bundle and 5 remaining, floor(5 / 2) gives 2 more whole
                        // bundles.
                        Math.floor(currentestimatedCount / perBundle)
                    }
                    // Keeps the smallest bundle count seen across the children, starting from the
                    // bundle's own estimate if it has one.
                    if (eCount == null || eCount!! > bundleCount) {
                        eCount = bundleCount
                    }
                }
            }
        }

        if (eCount != null) {
            // The line's own units are added back because onChanged deducts them from the
            // estimate. For example, with qty 2 and 3 left, the stepper max is 5.
            holder.tvCount.max = CalculateUtil.add(item.productInfo.qty,
                    eCount!!)
        } else {
            holder.tvCount.max = SelectQuantityView.MAX
        }
        val product: DbProduct? = DbHelper.getProductById(item.productInfo.productId)
        // A weighed product allows a decimal quantity; a product missing from the database is
        // treated as not weighed.
        val isDouble: Boolean = product?.isWeight == true
        holder.tvCount.enableInputDouble(isDouble)
        holder.tvCount.quantity = item.productInfo.qty
        // This must run after quantity and max are set, because isMaxState is read from the view's
        // current values.
        holder.tvCount.setinCreaseEnable(enableQtyIncrease(holder.tvCount.isMaxState, item.productInfo))
        holder.tvCount.setReduceEnable(enableQtyReduce(item.productInfo))
        holder.tvCount.setEnableClick(enableQtyClick(item.productInfo))
        // A new listener is attached on every bind, so it always captures the item currently shown
        // in this recycled holder.
        holder.tvCount.quantityOnChangeListener = object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                // The old quantity is read before the listener below is notified, so the stock
                // deltas compare the new value with what the line held.
                val currentQty = item.productInfo.qty

                //特惠套餐余量支持
                if (item.productInfo.isBundle) {
                    item.productInfo.bundleProductDetails.forEach {
                        // The per-bundle ratio times the new bundle count gives the child's new
                        // total. For example, child 4 over 2 bundles with the new quantity 3 gives
                        // 6, so the estimate drops by 6 - 4 = 2.
                        val distQty = CalculateUtil.div(it.qty, currentQty, 2)
                        val updateQty = CalculateUtil.mul(distQty, quantity)
                        EstimatedManager.updateProductCount(it.productId, it.standardId, -CalculateUtil.sub(updateQty, it.qty))
                    }
                } else {
                    // The estimate moves by the opposite of the change; going from 3 to 1 returns
                    // 2 units to stock.
                    EstimatedManager.updateProductCount(item.productInfo.productId, item.productInfo.standardId, -CalculateUtil.sub(quantity, currentQty))
                }
                productInfoQtyChangedListener?.onQtyChanged(quantity, item.productInfo.productGUID, item.productInfo)
            }

            // This runs when the stepper is reduced below its minimum. It asks for confirmation,
            // and cancelling leaves both the stock and the line untouched.
            override fun isMin() {

                DialogHelper.createMessageDialog(mContext, "删除商品", "确定删除商品\n${item.productInfo.productName}(${item.productInfo.standardName})", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        //特惠套餐余量支持
                        if (item.productInfo.isBundle) {
                            item.productInfo.bundleProductDetails.forEach {
                                // Deletion returns each child's full quantity on this line to its
                                // estimate.
                                EstimatedManager.updateProductCount(it.productId, it.standardId,
                                    ( it.qty).toDouble()
                                )
                            }
                        } else {
                            EstimatedManager.updateProductCount(item.productInfo.productId, item.productInfo.standardId, item.productInfo.qty)
                        }
                        // A quantity of 0 tells the listener to remove the line.
                        productInfoQtyChangedListener?.onQtyChanged(0.toDouble(), item.productInfo.productGUID, item.productInfo)
                    }
                }
                ).show()
            }

            override fun isMax() {

            }
        }

        holder.line_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This is recorded before the checks, so it holds the tapped line even when
                // editing is refused.
                currentChangedProdGuid = item.productInfo.productGUID
                if (item.productInfo.isSecondDiscount) {
                    T.showShortToast(PosApp.app, "第N份折扣菜品不能修改菜品详情")
                    return
                }
                // Only lines still in STATE_NEW can be edited; lines with a second-item discount
                // are rejected before this check.
                if (item.productInfo.productState != PosConstants.PsProductState.STATE_NEW) {
                    T.showShortToast(PosApp.app, "只有新添加的菜品才能修改菜品详情")
                    return
                }
                if (item.productInfo.isBundle) {
                    // The bundle editor gets the product id, two zero arguments, the row's group
                    // and child positions, the line and the member card id.
                    ResetScBundleActivity.startAction(
                        mContext, item.productInfo.productId,
                        0,
                        0,
                        groupPosition,
                        childPosition,
                        item.productInfo,
                        memberCardId
                    )
                } else {
                    PsProductReviseActivity.startAction(mContext, item.productInfo, groupPosition, childPosition, memberCardId)
                }
            }
        })

        // Tags are cleared first because holders are reused, so stale tags from another line would
        // otherwise remain.
        holder.tagLayout.clear()
        // A gift tag takes precedence; the discount tag appears only when the original price
        // exceeds the charged price.
        if (item.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (item.productInfo.originalPrice > item.productInfo.price) {
            holder.tagLayout.addTag("折")
        }

        //获取显示的数据
        val sb = StringBuffer("")
        // A single product gets a cooking-method line and a taste line, with items separated by
        // "、" and a price suffix only when that price is above 0. A bundle lists each child as
        // "\tname xqty" with indented attribute lines.
        if (!item.productInfo.isBundle) {
            if (!arrayIsEmpty(item.productInfo.makeWayInfo)) {
                sb.append("做法：")
                item.productInfo.makeWayInfo?.forEachIndexed { index, makeWay ->
                    sb.append(makeWay.makeWayName + "${if (makeWay.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(makeWay.makeWayPrice)}]" else ""}")
                    if (index != item.productInfo.makeWayInfo!!.size - 1) {
                        sb.append("、")
                    }
                }
                // The newline goes only after the method line, so a following taste line starts on
                // its own line and the text ends without a trailing break.
                sb.append("\n")
            }
            if (!arrayIsEmpty(item.productInfo.tasteInfo)) {
                sb.append("口味：")
                item.productInfo.tasteInfo?.forEachIndexed { index, taste ->
                    sb.append(taste.tasteName + "${if (taste.tastePrice > 0) "[¥${NumFormatUtil.numberRound(taste.tastePrice)}]" else ""}")
                    if (index != item.productInfo.tasteInfo!!.size - 1) {
                        sb.append("、")
                    }
                }
            }
        } else if (!arrayIsEmpty(item.productInfo.bundleProductDetails)) {
            item.productInfo.bundleProductDetails?.forEach {
                sb.append("\t${it.productName} x${NumFormatUtil.getSubNumber(it.qty)}")
                if (!arrayIsEmpty(it.makeWayInfo)) {
                    sb.append("\n")
                            .append("\t\t做法：")
                    for (index in it.makeWayInfo?.indices!!) {
                        val makeWay = it.makeWayInfo!![index]
                        sb.append(makeWay.makeWayName + "${if (makeWay.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(makeWay.makeWayPrice)}]" else ""}")
                        if (index != it.makeWayInfo!!.size - 1) {
                            sb.append("、")
                        }
                    }
                }
                if (!arrayIsEmpty(it.tasteInfo)) {
                    sb.append("\n")
                            .append("\t\t口味：")
                    for (index in it.tasteInfo.indices) {
                        val taste = it.tasteInfo!![index]
                        sb.append(taste.tasteName + "${if (taste.tastePrice > 0) "[¥${NumFormatUtil.numberRound(taste.tastePrice)}]" else ""}")
                        if (index != it.tasteInfo!!.size - 1) {
                            sb.append("、")
                        }
                    }
                }
                // Every bundle child ends with a newline, so bundle text always ends with one.
                sb.append("\n")
            }
        }
        // If nothing was appended, the attribute view is hidden rather than left blank.
        if (!TextUtils.isEmpty(sb)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = sb
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * Direct entry of a quantity is allowed only for new lines that are not bundles, gifts or
     * second-item discounts.
     */
    private fun enableQtyClick(billProductInfo: UploadBillParam.BillProductInfo): Boolean {
        if (billProductInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (billProductInfo.isBundle || billProductInfo.isPresen || billProductInfo.isSecondDiscount) {
            return false
        }
        return true
    }

    /**
     * Unlike direct entry, bundles may be increased. This check runs only at bind time, so
     * reaching the max afterwards does not re-disable the button here.
     */
    private fun enableQtyIncrease(isMaxState: Boolean, billProductInfo: UploadBillParam.BillProductInfo): Boolean {
        if (isMaxState) {
            return false
        }
        if (billProductInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (billProductInfo.isPresen || billProductInfo.isSecondDiscount) {
            return false
        }
        return true
    }

    /**
     * Same rules as increase, except that the max state is not checked.
     */
    private fun enableQtyReduce(billProductInfo: UploadBillParam.BillProductInfo): Boolean {
        if (billProductInfo.productState != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (billProductInfo.isPresen || billProductInfo.isSecondDiscount) {
            return false
        }
        return true
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): SCProductViewHolder {
        return SCProductViewHolder(itemView)
    }

    /**
     * Ids come from the data (category id and child id) rather than from positions.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_localbill_sc_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_sc_list_item
    }

    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    inner class SCProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        var tagLayout: ProductProTagLayout = itemView.findViewById(R.id.productTagLayout)
        var tvName: TextView = itemView.findViewById(R.id.tvProductName)
        var tvPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        var tvAttr: TextView = itemView.findViewById(R.id.tvProductAttr)
        var tvCount: SelectQuantityView = itemView.findViewById(R.id.tvProductCount)
        var isPrinted: TextView = itemView.findViewById(R.id.isPrinted)
        var line_main: LinearLayout = itemView.findViewById(R.id.line_main)
    }

    /**
     * Receives the new quantity (0 on deletion), the line's productGUID and the line itself. It is
     * called only after the estimates have been adjusted.
     */
    var productInfoQtyChangedListener: ProductInfoQtyChangedListener? = null

    interface ProductInfoQtyChangedListener {
        fun onQtyChanged(quantity: Double, originalProductGuid:String, productInfo: UploadBillParam.BillProductInfo)
    }


    /**
     * This has the same effect as assigning the memberCardId property directly.
     */
    fun SetMemberCardId(memberCardId: Long) {
        this.memberCardId = memberCardId
    }

     /**
      * Empty until a row is tapped; afterwards it holds the GUID of the last tapped line, whether
      * or not its edit screen opened.
      */
     var currentChangedProdGuid:String = ""
}
