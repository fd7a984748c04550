/*
 * Binds a two-level shopping cart list for one bill: groups are product categories with a summed
 * quantity, and children are cart rows that each hold a DbSCProduct and its computed total price.
 * Each child row wires a checkbox for single selection, a row click that opens either the bundle
 * reset screen or the product revise screen, and a quantity stepper. Stepper changes write through
 * to DbHelper, adjust EstimatedManager stock counts and report price deltas to
 * totalPriceUpdateListener. Items carrying an Nth-item discount mark split their quantity between
 * the source row and a linked discounted row, which saveSecondDisProduct creates or
 * findCorrelationProd locates. updateGift and setCheckedData edit the in-memory child lists and
 * then call notifyDataSetChanged.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBundleProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.productrevise.ProductReviseActivity
import com.gm.grasp.pos.ui.resetscbundle.ResetScBundleActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.layout.ProductProTagLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView

/**
 * Groups are SCGroupCategory entries and children are SCChildProduct rows; dataList, getGroup and
 * getChild come from BaseExListViewAdapter and are the only data source the binding code reads.
 */
class SCProductListAdapter(context: Context) : BaseExListViewAdapter<SCGroupCategory, SCChildProduct, SCProductListAdapter.CategoryViewHolder, SCProductListAdapter.SCProductViewHolder>(context) {

    /**
     * Bill id passed to ProductReviseActivity and ResetScBundleActivity when a row is clicked, so
     * it should hold the current bill before rows become clickable.
     */
    var mSCBillId: Long = 0L

    /**
     * 选择/取消监听器
     */
    var productCheckedListener: ProductCheckedListener? = null


    var mSelectedChildViewHolder: SCProductViewHolder? = null

    /**
     * 清空全部商品
     */
    var clearShoppingCartListener: ClearShoppingCartListener? = null

    /**
     * 价格更新监听
     */
    var totalPriceUpdateListener: TotalPriceUpdateListener? = null

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        getGroup(groupPosition).apply {
            // The title shows the category name followed by its rounded quantity in parentheses,
            // for example a typeName of 热菜 with qty 3.0 renders as 热菜(3).
            holder.tvCategoryTitle.text = "$typeName(${NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(qty))})"
        }
    }

    override fun onBindChildViewHolder(holder: SCProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val scChildProduct = getChild(groupPosition, childPosition)
        // The name is followed by the standard name inside full-width parentheses, matching the
        // other Chinese UI text.
        holder.tvName.text = "${scChildProduct.scProduct.name}（${scChildProduct.scProduct.standardName}）"
        val string = SpannableString("￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}")
        // The span covers only index 0 to 1, which is the leading currency sign, so the sign is
        // drawn at 60% of the price text size.
        string.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 货币符号缩小显示
        holder.tvPrice.text = string

        holder.checkBox.isChecked = scChildProduct.isChecked
        // The current flag is negated, so a click on an unchecked row asks setCheckedData to
        // select it, and a click on a checked row asks it to deselect it.
        holder.checkBox.setOnClickListener { setCheckedData(groupPosition, childPosition, !scChildProduct.isChecked) }
        holder.line_click.setOnClickListener {
            // Rows that are themselves the discounted Nth item cannot be edited from here; their
            // quantity is managed by the source row's onChanged.
            if (scChildProduct.scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                //第N份折扣商品不能执行此操作
                T.showShortToast(PosApp.app, "第N份折扣商品不能执行此操作")
                return@setOnClickListener
            }
            // Rows already in the decided state ignore clicks without any message.
            if (scChildProduct.scProduct.state == PosConstants.PsProductState.STATE_DECIDE) {
                return@setOnClickListener
            }
            // Bundles go to the bundle reset screen, which also receives the group and child
            // positions; plain products go to the revise screen with the row id and product id in
            // the opposite order.
            if (getChild(groupPosition, childPosition).scProduct.isBundle) {
                ResetScBundleActivity.startAction(mContext,
                        getChild(groupPosition, childPosition).scProduct.productId,
                        getChild(groupPosition, childPosition).scProduct.id,
                        mSCBillId,
                        groupPosition,
                        childPosition,
                        null)
            } else {
                ProductReviseActivity.startAction(mContext,
                        getChild(groupPosition, childPosition).scProduct.id,
                        getChild(groupPosition, childPosition).scProduct.productId,
                        mSCBillId)
            }
        }

        //设置可以添加商品的最大值
        var estimated: Double? = null
        // The estimate for the product and standard itself is the starting cap; null means no
        // estimate is tracked, and then the stepper falls back to SelectQuantityView.MAX.
        estimated = EstimatedManager.getProductEstimatedCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId)
        if (scChildProduct.scProduct.isBundle) {
            for (bundleProduct in scChildProduct.scProduct.bundleProducts) {
                val subEstimated = EstimatedManager.getProductEstimatedCount(bundleProduct.productId, bundleProduct.standardId)
                if (subEstimated != null) {
                    // perBundle is how many units of this component one bundle uses. For example,
                    // a bundle with qty 3 holding 6 units gives 6 / 3 = 2.
                    val perBundle = CalculateUtil.div(bundleProduct.qty, scChildProduct.scProduct.qty, 2)
                    // The number of additional bundles this component can still supply. With
                    // perBundle 2 and 5 units left it is floor(5 / 2) = 2; if perBundle exceeds
                    // what is left it is 0; a zero ratio falls back to the remaining units.
                    val subBundles = if (perBundle > subEstimated) {
                        0.0
                    } else if (perBundle > 0) {
                        Math.floor(subEstimated / perBundle)
                    } else {
                        subEstimated
                    }
                    // Keeps the smallest cap across the product and all tracked components, so the
                    // scarcest component limits the whole bundle.
                    if (estimated == null || estimated > subBundles) {
                        estimated = subBundles
                    }

                }
            }
        }

        if (estimated != null) {
            // The cap is what is already in the cart plus what can still be added. With 3 in the
            // cart and an estimate of 2, the stepper maximum is 5.
            holder.sqvCount.setMax(CalculateUtil.add(scChildProduct.scProduct.qty, estimated))
        } else {
            holder.sqvCount.setMax(SelectQuantityView.MAX)
        }
        val product = DbHelper.getProductById(scChildProduct.scProduct.productId)
        // Decimal input is enabled only for products the database marks as sold by weight; an
        // unknown product gets integer input.
        holder.sqvCount.enableInputDouble(product != null && product.isWeight)
        holder.sqvCount.quantity = scChildProduct.scProduct.qty
        // isMaxState is read after the quantity is set, so a row already at its cap has increase
        // and direct input disabled.
        holder.sqvCount.setinCreaseEnable(enableQtyIncrease(holder.sqvCount.isMaxState, scChildProduct.scProduct))
        holder.sqvCount.setReduceEnable(enableQtyReduce(scChildProduct.scProduct))
        holder.sqvCount.setEnableClick(enableQtyClick(holder.sqvCount.isMaxState, scChildProduct.scProduct))
        holder.sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun isMin() {
                // Called by the stepper when the quantity is reduced past its minimum; confirming
                // the dialog deletes the row instead of setting a zero quantity.
                DialogHelper.createMessageDialog(mContext, "删除商品", "确定删除商品\n${scChildProduct.scProduct.name}(${scChildProduct.scProduct.standardName})", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        var oriCorrelatedProd: SCChildProduct? = null
                        val dbList = DbHelper.getBillById(scChildProduct.scProduct.billId).dbVip
                        // When the item has an Nth-item discount mark, its linked discounted row
                        // in the same group is deleted together with it.
                        if (isNeedDealSecondDis(0.0, scChildProduct, dbList)) {
                            oriCorrelatedProd = findCorrelationProd(groupPosition, scChildProduct.scProduct.id)
                        }
                        // removePrice starts as the row's recalculated price and, if a linked
                        // discounted row exists, also includes that row's total price. The negated
                        // sum is then reported as a single price delta.
                        var removePrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                        if (oriCorrelatedProd != null) {
                            removePrice = CalculateUtil.add(removePrice, oriCorrelatedProd!!.totalPrice)
                            // Stock is returned per component for bundles and per product
                            // otherwise; the positive quantity passed here gives back what the row
                            // held, mirroring the negative deltas used when quantities grow.
                            if (oriCorrelatedProd!!.scProduct.isBundle && !arrayIsEmpty(oriCorrelatedProd!!.scProduct.bundleProducts)) {
                                oriCorrelatedProd!!.scProduct.bundleProducts?.forEach { bundleProduct ->
                                    //商品添加到预估是
                                    EstimatedManager.updateProductCount(bundleProduct.productId, bundleProduct.standardId, bundleProduct.qty)
                                }
                            } else {
                                //商品添加到预估是
                                EstimatedManager.updateProductCount(oriCorrelatedProd!!.scProduct.productId, oriCorrelatedProd!!.scProduct.standardId, oriCorrelatedProd!!.scProduct.qty)
                            }
                            DbHelper.deleteScProductInfo(oriCorrelatedProd!!.scProduct)
                        }
                        if (scChildProduct.scProduct.isBundle && !arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
                            scChildProduct.scProduct.bundleProducts?.forEach { bundleProduct ->
                                //商品添加到预估是
                                EstimatedManager.updateProductCount(bundleProduct.productId, bundleProduct.standardId, bundleProduct.qty)
                            }
                        } else {
                            //商品添加到预估是
                            EstimatedManager.updateProductCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId, scChildProduct.scProduct.qty)
                        }

                        // The source row is deleted only after the linked row and the stock counts
                        // have been handled.
                        DbHelper.deleteScProductInfo(scChildProduct.scProduct)
                        if (totalPriceUpdateListener != null) totalPriceUpdateListener!!.onAddPrice(-removePrice, true)
                        // The clear listener fires only when dataList reads as empty at this
                        // point.
                        if (arrayIsEmpty(dataList) && clearShoppingCartListener != null) clearShoppingCartListener!!.onClear()
                    }
                }).show()
            }

            override fun isMax() {
            }

            override fun onChanged(quantity: Double) {

                // The quantity before the change is kept, because bundle ratios and stock deltas
                // are computed against it.
                val orginQty = scChildProduct.scProduct.qty
                //同步预估数量
                if (scChildProduct.scProduct.isBundle && !arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
                    scChildProduct.scProduct.bundleProducts?.forEach { bundleProduct ->
                        val subQty = CalculateUtil.mul(CalculateUtil.div(bundleProduct.qty, orginQty, 2), quantity)
                        //商品添加到预估是
                        EstimatedManager.updateProductCount(bundleProduct.productId, bundleProduct.standardId, -CalculateUtil.sub(subQty, bundleProduct.qty))
                    }

                } else {
                    // For a plain product the estimate changes by the negated difference, so going
                    // from 3 to 5 passes −2 and going from 5 to 3 passes +2.
                    EstimatedManager.updateProductCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId, -CalculateUtil.sub(quantity, orginQty))
                }

                val dbList = DbHelper.getBillById(scChildProduct.scProduct.billId).dbVip
                if (isNeedDealSecondDis(quantity, scChildProduct, dbList)) {
                    //第N份折扣商品优惠
                    var addPrice = 0.0
                    // prePrice collects every total that is about to be recomputed, so the delta
                    // reported at the end covers both the source row and its linked row.
                    var prePrice = scChildProduct.totalPrice
                    val correlationProd = findCorrelationProd(groupPosition, scChildProduct.scProduct.id)

                    // Only the first mark's marketingNum is used below; isNeedDealSecondDis has
                    // already confirmed that the list is non-empty.
                    val basicMarks = MarkAlgorithm.hasSecondDiscountMark(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId, if (dbList.isEmpty()) null else ScProductDataHelper.bulidVip(dbList[0]))

                    if (correlationProd != null) {
                        // The combined quantity is split again using integer division. With a new
                        // quantity of 3, a linked row of 1 and a marketingNum of 2, the total of 4
                        // gives 4 / 2 = 2 discounted units, and the source row keeps 4 − 2 = 2.
                        var secondDisProdCount = ((quantity + correlationProd.scProduct.qty).toInt() / basicMarks[0].marketingNum).toDouble()
                        scChildProduct.scProduct.qty = CalculateUtil.sub(quantity + correlationProd.scProduct.qty, secondDisProdCount)
                        prePrice += correlationProd.totalPrice

                        if (secondDisProdCount <= 0) {
                            DbHelper.delete(correlationProd.scProduct)
                        }
                        correlationProd.scProduct.qty = secondDisProdCount
                        // addPrice becomes the linked row's recalculated total and is stored back
                        // on its in-memory child before the row is saved.
                        addPrice = SCAlgorithm.calShoppingCartPrice(correlationProd.scProduct)
                        correlationProd.totalPrice = addPrice
                        DbHelper.saveSCProduct(correlationProd.scProduct)
                    } else if (quantity > scChildProduct.scProduct.qty && quantity >= basicMarks[0].marketingNum) {
                        val secondDisProdCount = (quantity.toInt() / basicMarks[0].marketingNum).toDouble()
                        scChildProduct.scProduct.qty = CalculateUtil.sub(quantity, secondDisProdCount)
                        addPrice = saveSecondDisProduct(scChildProduct, secondDisProdCount, groupPosition, childPosition, dbList)
                    } else {
                        // Below the threshold, or when the quantity shrinks without a linked row,
                        // the quantity is applied unchanged and no discounted row is involved.
                        scChildProduct.scProduct.qty = quantity
                        addPrice = 0.0
                    }

                    scChildProduct.totalPrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                    // Unlike the initial bind, this text has no size span, so the currency sign
                    // shows at full size until the row is rebound.
                    holder.tvPrice.text = "￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}"

                    DbHelper.saveSCProduct(scChildProduct.scProduct)
                    if (totalPriceUpdateListener != null) {
                        // The delta is the new source total plus the linked row total minus
                        // prePrice. For example, old totals of 20 and 8 (prePrice 28) becoming 20
                        // and 16 report +8.
                        totalPriceUpdateListener!!.onAddPrice(CalculateUtil.sub(CalculateUtil.add(scChildProduct.totalPrice, addPrice), prePrice), true)
                    }
                } else {
                    val prePrice = scChildProduct.totalPrice
                    if (scChildProduct.scProduct.isBundle && !arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
                        scChildProduct.scProduct.bundleProducts?.forEach {
                            // Component quantities are scaled by the ratio of the new to the old
                            // bundle quantity before that quantity is overwritten on the next
                            // line; this order matters because the ratio reads scProduct.qty.
                            val subQty = CalculateUtil.mul(CalculateUtil.div(it.qty, scChildProduct.scProduct.qty, 2), quantity)
                            it.qty = subQty
                        }

                    }
                    scChildProduct.scProduct.qty = quantity
                    scChildProduct.totalPrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                    holder.tvPrice.text = "￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}"
                    DbHelper.saveSCProduct(scChildProduct.scProduct)
                    if (totalPriceUpdateListener != null) {
                        // A plain subtraction is used here, whereas the discount branch uses
                        // CalculateUtil for the same kind of delta.
                        totalPriceUpdateListener!!.onAddPrice(scChildProduct.totalPrice - prePrice, true)
                    }
                }
            }
        })

        //折扣标记
        holder.tagLayout.clear()
        // Only one tag is shown, with refund taking priority over gift, and gift over a use price
        // below the retail price.
        if (scChildProduct.scProduct.isRefund) {
            holder.tagLayout.addTag("退")
        } else if (scChildProduct.scProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (scChildProduct.scProduct.usePrice < scChildProduct.scProduct.retailPrice) {
            holder.tagLayout.addTag("折")
        }

        // The attribute text is built in one buffer; tvAttr is hidden further down when nothing
        // was appended.
        val sb = StringBuffer("")
        if (!scChildProduct.scProduct.isBundle) {
            //设置相关属性（做法、口味）
            if (!arrayIsEmpty(scChildProduct.scProduct.makeWays)) {
                sb.append("做法：")
                for (index in 0 until scChildProduct.scProduct.makeWays!!.size) {
                    val dbSCProdMakeWay = scChildProduct.scProduct.makeWays!![index]
                    // A make-way's fee is appended in brackets only when discountFee is positive,
                    // and entries are joined with 、 but none follows the last one.
                    sb.append(dbSCProdMakeWay.makeWayName + if (dbSCProdMakeWay.discountFee > 0) "[¥" + NumFormatUtil.numberRound(dbSCProdMakeWay.discountFee) + "]" else "")
                    if (index != scChildProduct.scProduct.makeWays!!.size - 1) {
                        sb.append("、")
                    }
                }
                sb.append("\n")
            }

            if (!arrayIsEmpty(scChildProduct.scProduct.tastes)) {
                sb.append("口味：")
                for (index in 0 until scChildProduct.scProduct.tastes!!.size) {
                    val dbSCProdTaste = scChildProduct.scProduct.tastes!!.get(index)
                    sb.append(dbSCProdTaste.tasteName + if (dbSCProdTaste.discountFee > 0) "[¥" + NumFormatUtil.numberRound(dbSCProdTaste.discountFee) + "]" else "")
                    if (index != scChildProduct.scProduct.tastes!!.size - 1) {
                        sb.append("、")
                    }
                }
            }
        } else {
            //组合商品
            if (!arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
                // Each bundle component goes on a tab-indented line showing its name and quantity,
                // with its make-ways and tastes on double-indented lines below and a newline after
                // every component.
                scChildProduct.scProduct.bundleProducts?.forEach { product ->
                    sb.append("\t" + product.name + " x" + NumFormatUtil.getSubNumber(product.qty))

                    if (!arrayIsEmpty(product.makeWays)) {
                        sb.append("\n\t\t做法：")
                        for (index in 0 until product.makeWays!!.size) {
                            val dbSCProdMakeWay = product.makeWays!![index]
                            sb.append(dbSCProdMakeWay.makeWayName + if (dbSCProdMakeWay.discountFee > 0) "[¥" + NumFormatUtil.numberRound(dbSCProdMakeWay.discountFee) + "]" else "")
                            if (index != product.makeWays!!.size - 1) {
                                sb.append("、")
                            }
                        }
                    }

                    if (!arrayIsEmpty(product.tastes)) {
                        sb.append("\n\t\t口味：")
                        for (index in 0 until product.tastes!!.size) {
                            val dbSCProdTaste = product.tastes!![index]
                            sb.append(dbSCProdTaste.tasteName + if (dbSCProdTaste.discountFee > 0) "[¥" + NumFormatUtil.numberRound(dbSCProdTaste.discountFee) + "]" else "")
                            if (index != product.tastes!!.size - 1) sb.append("、")
                        }
                    }

                    sb.append("\n")
                }
            }

        }

        if (!TextUtils.isEmpty(sb)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = sb
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * 关联找到第n份与查找商品
     */
    fun findCorrelationProd(groupPosition: Int, prodId: Long): SCChildProduct? {
        if (getChildrenCount(groupPosition) > 0)
            for (i in 0 until getChildrenCount(groupPosition)) {
                // Returns the first child in the same group whose correlationProdId equals prodId;
                // rows in other groups are never searched.
                if (getChild(groupPosition, i).scProduct.correlationProdId != null && getChild(groupPosition, i).scProduct.correlationProdId == prodId) {
                    return getChild(groupPosition, i)
                }
            }

        return null
    }

    /**
     * tip：只能有一个商品选中
     */
    private fun setCheckedData(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        // Enforces at most one checked row across all groups. Selecting a row clears every other
        // checked row, and deselecting affects only the named row. The listener is called only for
        // the named row, and only when its state actually changes.
        if (!arrayIsEmpty(dataList)) {
            for (i in 0 until dataList!!.size) {
                if (!arrayIsEmpty(dataList!![i].childList)) {
                    for (y in 0 until dataList!![i].childList!!.size) {
                        val data = dataList!![i].childList!!.get(y)
                        if (isChecked) {
                            if (data.isChecked) {
                                if (i != groupPosition || y != childPosition) data.isChecked = false
                            } else {
                                if (i == groupPosition && y == childPosition) {
                                    data.isChecked = true
                                    if (productCheckedListener != null)
                                        productCheckedListener!!.onProductChecked(true, groupPosition, childPosition)
                                }
                            }
                        } else {
                            if (data.isChecked && i == groupPosition && y == childPosition) {
                                data.isChecked = false
                                if (productCheckedListener != null)
                                    productCheckedListener!!.onProductChecked(false, groupPosition, childPosition)
                            }
                        }
                    }
                }
            }
        }
        // Always refreshes the whole list, even when no flag changed.
        notifyDataSetChanged()
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): SCProductViewHolder {
        return SCProductViewHolder(itemView)
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Group and child ids come from the category typeId and the child's own id, instead of
        // their positions.
        return getGroup(groupPosition).typeId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_sc_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_sc_list_item
    }

    /**
     * 父布局
     */
    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    /**
     * 子布局
     */
    inner class SCProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        /**
         * Each child row is bound with checkBox, tagLayout, tvName, tvPrice, tvAttr, sqvCount and
         * line_click; line_click is looked up by R.id.line_main and is the row-level click target.
         */
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var tagLayout: ProductProTagLayout = itemView.findViewById(R.id.tagLayout)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        var tvAttr: TextView = itemView.findViewById(R.id.tvAttr)
        var sqvCount: SelectQuantityView = itemView.findViewById(R.id.sqvCount)
        var line_click: LinearLayout = itemView.findViewById(R.id.line_main)
    }

    /**
     * 选中或取消监听
     */
    fun interface ProductCheckedListener {
        /**
         * Called by setCheckedData with the new state and the row's position.
         */
        fun onProductChecked(isChecked: Boolean, groupPosition: Int, childPosition: Int)
    }

    fun interface TotalPriceUpdateListener {
        /**
         * Receives a price delta, not a total: deletions pass a negative amount and quantity
         * changes pass new minus old. Every call in this adapter passes refreshUI as true.
         */
        fun onAddPrice(addPrice: Double, refreshUI: Boolean)
    }

    interface ClearShoppingCartListener {
        fun onClear()
    }

    /**
     * Direct quantity input is the most restricted control: it is also off for bundles and for
     * rows already at their cap.
     */
    private fun enableQtyClick(isMaxState: Boolean, dbSCProduct: DbSCProduct): Boolean {
        if (dbSCProduct.isBundle) return false

        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) return false

        if (isMaxState) return false //最大值

        if (dbSCProduct.isGift) return false//赠品

        if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) return false
        return true
    }

    /**
     * Increase is off at the cap, for non-new rows, for gifts and for discounted Nth-item rows,
     * but it remains on for bundles.
     */
    private fun enableQtyIncrease(isMaxState: Boolean, dbSCProduct: DbSCProduct): Boolean {
        if (isMaxState) return false //最大值

        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) return false

        if (dbSCProduct.isGift) return false//赠品

        if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) return false
        return true
    }

    /**
     * Reduce ignores the cap and bundle status, so a bundle row can still be reduced down to the
     * delete dialog.
     */
    private fun enableQtyReduce(dbSCProduct: DbSCProduct): Boolean {
        if (dbSCProduct.isGift) return false//赠品

        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) return false
        if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) return false
        return true
    }


    /**
     * 第N份商品优惠
     */
    private fun isNeedDealSecondDis(qty: Double, scChildProduct: SCChildProduct, dbList: List<DbVip>): Boolean {
        // True only for a non-bundle, non-temporary row that is not itself a discounted Nth-item
        // row and that has at least one Nth-item discount mark for the product, standard and the
        // bill's first VIP, if there is one.
        if (!scChildProduct.scProduct.isBundle
                && !scChildProduct.scProduct.isTemp
                && scChildProduct.scProduct.preferType != PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT
                && !arrayIsEmpty(MarkAlgorithm.hasSecondDiscountMark(scChildProduct.scProduct.productId,
                        scChildProduct.scProduct.standardId,
                        if (dbList.isEmpty()) null else ScProductDataHelper.bulidVip(dbList[0])))) {
            return true
        }
        return false
    }

    /**
     * 新增一条第n份购买商品
     */
    fun saveSecondDisProduct(scChildProduct: SCChildProduct, secondDisProdCount: Double, groupPosition: Int, originalChildPosition: Int, dbList: List<DbVip>): Double {

        //第N份商品的信息
        val secondInfo = MarkAlgorithm.getSecondProductBasicMark(scChildProduct.scProduct.productId,
                scChildProduct.scProduct.standardId,
                scChildProduct.scProduct.retailPrice,
                if (dbList.isEmpty()) null else ScProductDataHelper.bulidVip(dbList[0]))

        // The new row copies the source row's product, category, standard, pricing flags and bill.
        // It starts in the new state with secondDisProdCount as its quantity, and takes its
        // preference id, preference type, use price and rate from the mark, falling back to 0,
        // retail price, the retail price and 1.0.
        val disProduct = DbSCProduct(
                null,
                scChildProduct.scProduct.productId,
                scChildProduct.scProduct.id,
                scChildProduct.scProduct.code,
                scChildProduct.scProduct.name,
                scChildProduct.scProduct.categoryId,
                scChildProduct.scProduct.categoryName,
                scChildProduct.scProduct.standardId,
                scChildProduct.scProduct.standardName,
                scChildProduct.scProduct.retailPrice,
                scChildProduct.scProduct.vipPrice,
                scChildProduct.scProduct.isPrintLabel,
                scChildProduct.scProduct.departmentId,
                PosConstants.PsProductState.STATE_NEW,
                scChildProduct.scProduct.isBundle,
                scChildProduct.scProduct.isTemp,
                secondDisProdCount,
                scChildProduct.scProduct.billId,
                false,
                0L,
                false,
                secondInfo?.third?.first ?: 0L,
                secondInfo?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE,
                secondInfo?.first ?: scChildProduct.scProduct.retailPrice,
                secondInfo?.second ?: 1.0,
                DataManager.user!!.userId,
                scChildProduct.scProduct.isDiscount,
                scChildProduct.scProduct.isMemberDiscount,
                scChildProduct.scProduct.isPromotion,
                scChildProduct.scProduct.isGift,
                scChildProduct.scProduct.isBargaining)

        // The parent row is inserted first because every make-way, taste and component row created
        // below refers to disProduct.id.
        DbHelper.insert(disProduct)

        if (scChildProduct.scProduct.isBundle && !arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
            scChildProduct.scProduct.bundleProducts!!.forEach { it ->
                val bundleProduct = DbSCBundleProduct(
                        null,
                        it.productId,
                        it.name,
                        it.standardId,
                        it.standardName,
                        it.retailPrice,
                        it.vipPrice,
                        disProduct.id,
                        it.bundlePrice,
                        it.isPrintLabel,
                        it.departmentId,
                        it.qty,
                        DataManager.user!!.userId,
                        it.groupId,
                        it.bundleProdId
                )
                DbHelper.insert(bundleProduct)

                if (!arrayIsEmpty(it.makeWays)) {
                    it.makeWays!!.forEach {
                        // In this branch the make-way's extraFee is passed in both fee positions
                        // and the row is linked to the component through bundleProduct.id, not to
                        // disProduct.
                        val makeway = DbSCProdMakeWay(
                                null,
                                it.makeWayId,
                                it.makeWayName,
                                it.extraType,
                                it.extraFee,
                                it.extraFee,
                                null,
                                bundleProduct.id
                        )
                        DbHelper.insert(makeway)
                    }
                }

                if (!arrayIsEmpty(it.tastes)) {
                    it.tastes!!.forEach {
                        val taste = DbSCProdTaste(
                                null,
                                it.tasteId,
                                it.tasteName,
                                it.extraType,
                                it.extraFee,
                                it.extraFee,
                                null,
                                bundleProduct.id
                        )
                        DbHelper.insert(taste)
                    }
                }
            }
        } else {
            //设置相关属性
            if (!arrayIsEmpty(scChildProduct.scProduct.makeWays)) {
                scChildProduct.scProduct.makeWays!!.forEach {
                    // For a plain product, make-way and taste rows copy both extraFee and
                    // discountFee and are linked to the new row through disProduct.id.
                    val makeway = DbSCProdMakeWay(
                            null,
                            it.makeWayId,
                            it.makeWayName,
                            it.extraType,
                            it.extraFee,
                            it.discountFee,
                            disProduct.id,
                            null
                    )
                    DbHelper.insert(makeway)
                }
            }

            if (!arrayIsEmpty(scChildProduct.scProduct.tastes)) {
                scChildProduct.scProduct.tastes!!.forEach {
                    val taste = DbSCProdTaste(
                            null,
                            it.tasteId,
                            it.tasteName,
                            it.extraType,
                            it.extraFee,
                            it.discountFee,
                            disProduct.id,
                            null
                    )
                    DbHelper.insert(taste)
                }
            }
        }

        val scDisChildProduct = SCChildProduct(disProduct.id, SCAlgorithm.calShoppingCartPrice(disProduct), false, disProduct)
        // The discounted row is inserted directly below its source row in the in-memory list, so
        // it shows beneath it without a reload; the caller's onChanged is responsible for the
        // refresh.
        dataList!![groupPosition].childList?.add(originalChildPosition + 1, scDisChildProduct)
        // Returns the new row's price so onChanged can add it to the reported delta.
        return SCAlgorithm.calShoppingCartPrice(disProduct)
    }

    /**
     * 更新赠品信息
     */
    fun updateGift(groupPosition: Int, surNotGiftCount: Double, oriSCProduct: DbSCProduct, giftSCProduct: DbSCProduct) {

        // isUpdate records whether the gift row already exists in the group; origProductPosition
        // records where the source row sits.
        var isUpdate = false
        var origProductPosition = 0
        // A non-positive surNotGiftCount means the whole quantity becomes a gift; otherwise the
        // source row keeps a paid remainder alongside the gift row.
        if (surNotGiftCount <= 0) {
            if (!arrayIsEmpty(dataList) && !arrayIsEmpty(dataList!![groupPosition].childList)) {
                //全部充当赠品
                if (oriSCProduct.id == giftSCProduct.id) {
                    for (child in dataList!![groupPosition].childList!!) {
                        if (child.id == oriSCProduct.id) {
                            child.scProduct.qty = giftSCProduct.qty
                            child.scProduct.isGift = true
                            child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.scProduct)
                            break
                        }
                    }
                } else {
                    //匹配赠品
                    for (i in 0 until dataList!![groupPosition].childList!!.size) {

                        val child = dataList!![groupPosition].childList!![i]

                        if (child.id == oriSCProduct.id) {
                            origProductPosition = i
                        }

                        // The scan stops at the gift row, so origProductPosition is only recorded
                        // for a source row that appears before it.
                        if (child.id == giftSCProduct.id) {
                            isUpdate = true
                            child.scProduct.qty = giftSCProduct.qty
                            child.scProduct.isGift = true
                            child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.scProduct)
                            break
                        }
                    }

                    if (isUpdate) {
                        // When the gift row already exists, the source row is removed from the
                        // list, because its whole quantity now lives in the gift row.
                        dataList!![groupPosition].childList!!.removeAt(origProductPosition)
                    } else {
                        //不在原单
                        val updatePisition = origProductPosition
                        // When no gift row exists, the row at origProductPosition is turned into
                        // the gift in place.
                        dataList!![groupPosition].childList!![updatePisition].scProduct.qty = giftSCProduct.qty
                        dataList!![groupPosition].childList!![updatePisition].scProduct.isGift = true
                        dataList!![groupPosition].childList!![updatePisition].totalPrice = SCAlgorithm.calShoppingCartPrice(dataList!![groupPosition].childList!![updatePisition].scProduct)
                    }
                }
            }
        } else {
            if (!arrayIsEmpty(dataList) && !arrayIsEmpty(dataList!![groupPosition].childList)) {
                var origProductPosition = 0
                //新增赠品
                for (i in 0 until dataList!![groupPosition].childList!!.size) {

                    val child = dataList!![groupPosition].childList!![i]

                    // The source row takes the paid quantity from oriSCProduct and is repriced,
                    // while the gift row, if one is present, takes the gift quantity.
                    if (child.id == oriSCProduct.id) {
                        origProductPosition = i
                        child.scProduct.qty = oriSCProduct.qty
                        child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.scProduct)
                    }

                    if (child.id == giftSCProduct.id) {
                        isUpdate = true
                        child.scProduct.qty = giftSCProduct.qty
                        child.scProduct.isGift = true
                        child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.scProduct)
                        break
                    }
                }

                if (!isUpdate) {
                    //不在原单
                    val updatePisition = origProductPosition + 1
                    // A missing gift row is inserted directly below the source row, with the
                    // checkbox flag set to false.
                    dataList!![groupPosition].childList!!.add(updatePisition, SCChildProduct(giftSCProduct.id, SCAlgorithm.calShoppingCartPrice(giftSCProduct), false, giftSCProduct))
                }

            }
        }

        // Refreshes the list on every path, including when the group had no children and nothing
        // changed.
        notifyDataSetChanged()
    }

    fun setmSCBillId(mSCBillId: Long) {
        // Has the same effect as assigning mSCBillId directly.
        this.mSCBillId = mSCBillId
    }
}
