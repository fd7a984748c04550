/*
 * Binds a cart's products into an expandable list, grouped by category. It turns quantity edits
 * and deletions on each row into database writes, estimated-stock updates and price-change
 * notices. Group rows show the category name and quantity. Child rows show name, price, tags,
 * attributes and a quantity control whose limit comes from remaining estimated stock. When a plain
 * product has an Nth-item discount mark, a quantity change splits units into a related discount
 * row right after the original, or rebalances an existing one. Each price change goes to
 * totalPriceUpdateListener as a difference, and mSCBillId must be set before row clicks open the
 * edit screens.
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
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.layout.ProductProTagLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView

/**
 * Groups are SCGroupCategory and children are SCChildProduct; each child's DbSCProduct is edited
 * in place by the row listeners, and stored data follows only through the explicit DbHelper save,
 * insert and delete calls.
 */
class LocalBillSCProductListAdapter(context: Context) :
    BaseExListViewAdapter<SCGroupCategory, SCChildProduct,
            LocalBillSCProductListAdapter.CategoryViewHolder,
            LocalBillSCProductListAdapter.SCProductViewHolder>(context) {

    /**
     * 购物车价格改变监听器
     */
    var totalPriceUpdateListener: TotalPriceUpdateListener? = null

    /**
     * 购物单ID
     */
    var mSCBillId: Long = 0

    /**
     * Child ids come from the SCChildProduct id and group ids from the category typeId, so ids
     * stay distinct only while those values are unique in the list.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).typeId
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_localbill_sc_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_sc_list_item
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): SCProductViewHolder {
        return SCProductViewHolder(itemView)
    }

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        // The title is the category name followed by its quantity, rounded and formatted, inside
        // ASCII parentheses, e.g. name(3).
        val group = getGroup(groupPosition)
        //设置标题
        holder.tvCategoryTitle.text = "${group.typeName}(${NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(group.qty))})"
    }

    override fun onBindChildViewHolder(holder: SCProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val scChildProduct = getChild(groupPosition, childPosition)
        // The standard name follows the product name inside full-width parentheses.
        holder.tvName.text = "${scChildProduct.scProduct.name}（${scChildProduct.scProduct.standardName}）"
        //设置价格样式
        val string = SpannableString("￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}")
        // Only the first character, the currency sign, is shrunk to 60% so the amount stands out;
        // the range 0 to 1 exclusive covers exactly that character.
        string.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = string
        // Only STATE_DECIDE rows show the isPrinted marker; every other state hides it, which
        // matters because holders are reused across rows.
        if (scChildProduct.scProduct.state == PosConstants.PsProductState.STATE_DECIDE) {
            holder.isPrinted.visibility = View.VISIBLE
        } else {
            holder.isPrinted.visibility = View.GONE
        }
        //子商品点击
        holder.line_click.setOnClickListener {
            // Only rows still in STATE_NEW can be opened for editing; the click ends here for any
            // other state.
            if (scChildProduct.scProduct.state != PosConstants.PsProductState.STATE_NEW) {
                T.showShortToast(PosApp.app, "已落单商品不可修改商品详情")
                return@setOnClickListener
            }
            // Split-off Nth-item discount rows cannot be opened, since onChanged derives their
            // quantity from the related base row.
            if (scChildProduct.scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                T.showShortToast(PosApp.app, "第N份折扣商品不能执行此操作")
                return@setOnClickListener
            }
            //套餐商品
            if (getChild(groupPosition, childPosition).scProduct.isBundle) {
                // The child is read again at click time by position, not from the captured
                // scChildProduct. Note the argument order: the bundle screen takes productId then
                // the row id, plus both positions and the bill id.
                ResetScBundleActivity.startAction(mContext, getChild(groupPosition, childPosition).scProduct.productId,
                        getChild(groupPosition, childPosition).scProduct.id, mSCBillId, groupPosition, childPosition, null)
            } else {
                // Plain products open the revise screen with the row id first, then productId and
                // the bill id.
                ProductReviseActivity.startAction(mContext, getChild(groupPosition, childPosition).scProduct.id,
                        getChild(groupPosition, childPosition).scProduct.productId, mSCBillId)
            }
        }
        //设置预估剩余库存
        val localEstimatedCount = EstimatedManager.getProductEstimatedCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId)
        // Starts from the product's own remaining estimate, which is null when no estimate is
        // tracked; for a bundle it is then narrowed by its items.
        var estimatedCount = localEstimatedCount
        if (scChildProduct.scProduct.isBundle) {
            for (product in scChildProduct.scProduct.bundleProducts) {
                val itemProdEstimatedCount = EstimatedManager.getProductEstimatedCount(product.productId, product.standardId)
                // An item's share per bundle is its total qty divided by the bundle qty to 2
                // places; e.g. item qty 4 in a bundle of qty 2 gives 2 per bundle.
                val perBundleQty = CalculateUtil.div(product.qty, scChildProduct.scProduct.qty, 2)
                if (itemProdEstimatedCount != null && perBundleQty > 0.0) {
                    // Whole bundles this item's stock still allows: stock 5 at 2 per bundle gives
                    // floor(2.5) = 2, and stock below one bundle's share gives 0. Items without an
                    // estimate or with a zero share are skipped.
                    val itemBundleCount = if (perBundleQty > itemProdEstimatedCount) {
                        0.0
                    } else {
                        Math.floor(CalculateUtil.div(itemProdEstimatedCount, perBundleQty, 2))
                    }
                    // Keeps the smallest count, so the scarcest item limits the bundle; a null
                    // starting value takes the first item's count.
                    if (estimatedCount == null || estimatedCount > itemBundleCount) {
                        estimatedCount = itemBundleCount
                    }
                }
            }
        }
        if (estimatedCount != null) {
            // The limit is the row's current qty plus what the estimate still leaves; e.g. qty 2
            // with 3 remaining allows up to 5.
            holder.tvCount.setMax(CalculateUtil.add(scChildProduct.scProduct.qty, estimatedCount))
        } else {
            // Without any estimate there is no stock limit, so the control's own MAX applies.
            holder.tvCount.setMax(SelectQuantityView.MAX)
        }
        //称重商品允许输入小数
        val dbProduct = DbHelper.getProductById(scChildProduct.scProduct.productId)
        // Decimal input is allowed only when the catalog product exists and is marked as weighed;
        // a missing product gives false.
        holder.tvCount.enableInputDouble(dbProduct?.isWeight == true)
        //设置商品数量
        holder.tvCount.setQuantity(scChildProduct.scProduct.qty)
        // The enable flags are read after the max and quantity are set for this row, so keep this
        // order when changing the block.
        holder.tvCount.setinCreaseEnable(enableQtyIncrease(holder.tvCount.isMaxState, scChildProduct.scProduct))
        holder.tvCount.setReduceEnable(enableQtyReduce(scChildProduct.scProduct))
        holder.tvCount.setEnableClick(enableQtyClick(holder.tvCount.isMaxState, scChildProduct.scProduct))
        // The listener is replaced on every bind and captures this row's product, holder and
        // positions.
        holder.tvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                // primalQty is the quantity before this change; estimate updates and discount
                // splits use the difference between it and the new quantity.
                val primalQty = scChildProduct.scProduct.qty
                //套餐商品按比例更新内项商品的预估库存
                if (scChildProduct.scProduct.isBundle) {
                    for (product in scChildProduct.scProduct.bundleProducts) {
                        // Each bundle item's new total is its share times the new quantity, and
                        // the estimate moves by the negated increase; e.g. share 2, qty 1 to 3:
                        // new 6, old 2, so the estimate drops by 4.
                        val proportion = CalculateUtil.div(product.qty, primalQty, 2)
                        val minusCount = CalculateUtil.mul(proportion, quantity)
                        EstimatedManager.updateProductCount(product.productId, product.standardId, -(CalculateUtil.sub(minusCount, product.qty)))
                    }
                } else {
                    // The estimate moves by the negated change: going from 2 to 5 takes 3 from
                    // remaining stock, and going down gives units back.
                    EstimatedManager.updateProductCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId, -(CalculateUtil.sub(quantity, primalQty)))
                }
                // Lookups of marks use the bill's first member, converted by ScProductDataHelper,
                // or null when the bill has none.
                val dbVip = DbHelper.getBillById(scChildProduct.scProduct.billId).dbVip
                //第N份折扣处理
                if (isNeedDealSecondDis(scChildProduct, dbVip)) {
                    // Only marks[0] is used below; isNeedDealSecondDis has already checked that
                    // this list is not empty for the same product and member.
                    val marks = MarkAlgorithm.hasSecondDiscountMark(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId,
                            if (dbVip.isEmpty()) null else ScProductDataHelper.bulidVip(dbVip[0]))
                    // primalPrice gathers the old price of this row and, when present, of its
                    // related discount row, so the reported difference covers both.
                    var primalPrice = scChildProduct.totalPrice
                    // The related row is found by scanning this group for a child whose
                    // correlationProdId equals this row's id.
                    val correlationProd = findCorrelationProd(groupPosition, scChildProduct.scProduct.id)
                    var secondDisPrice = 0.0
                    if (correlationProd != null) {
                        // The combined count is split so each marketingNum-th unit goes to the
                        // discount row: marketingNum 2, related qty 1, new qty 4 gives total 5, so
                        // 2 are discounted and 3 stay here. Integer division drops fractional
                        // weighed quantities.
                        val secondDisProdCount = ((correlationProd.scProduct.qty + quantity).toInt() / marks[0].marketingNum).toDouble()
                        scChildProduct.scProduct.qty = CalculateUtil.sub(quantity + correlationProd.scProduct.qty, secondDisProdCount)
                        primalPrice += correlationProd.totalPrice
                        // When the total falls below marketingNum, the related row's stored record
                        // is deleted.
                        if (secondDisProdCount <= 0.0) {
                            DbHelper.delete(correlationProd.scProduct)
                        }
                        // The related row is repriced at its new count, and that price becomes
                        // part of the difference reported below.
                        correlationProd.scProduct.qty = secondDisProdCount
                        secondDisPrice = SCAlgorithm.calShoppingCartPrice(correlationProd.scProduct)
                        correlationProd.totalPrice = secondDisPrice
                        DbHelper.saveSCProduct(correlationProd.scProduct)
                    } else if (quantity > scChildProduct.scProduct.qty && quantity >= marks[0].marketingNum) {
                        //拆分出第N份折扣商品
                        val secondDisProdCount = (quantity.toInt() / marks[0].marketingNum).toDouble()
                        // First split: quantity grew and reaches marketingNum; e.g. 1 to 3 with
                        // marketingNum 2 puts 1 unit on a new discount row and leaves 2 here.
                        scChildProduct.scProduct.qty = CalculateUtil.sub(quantity, secondDisProdCount)
                        secondDisPrice = saveSecondDisProduct(scChildProduct, secondDisProdCount, groupPosition, childPosition, dbVip)
                    } else {
                        // No split is needed, so the row simply takes the new quantity.
                        scChildProduct.scProduct.qty = quantity
                    }
                    // The price is recomputed after the qty change; the text below is plain,
                    // without the smaller currency sign used at bind time.
                    scChildProduct.totalPrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                    holder.tvPrice.text = "￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}"
                    DbHelper.saveSCProduct(scChildProduct.scProduct)
                    if (totalPriceUpdateListener != null) {
                        // Reported difference = (new row price + discount row price) minus the old
                        // combined price; e.g. old 30, new 20 + 8 gives -2.
                        totalPriceUpdateListener!!.onAddPrice(CalculateUtil.sub(CalculateUtil.add(scChildProduct.totalPrice, secondDisPrice), primalPrice), true)
                    }
                } else {
                    val primalPrice = scChildProduct.totalPrice
                    // Bundle items are rescaled using the share taken from the row's qty before it
                    // is overwritten on the next step; swapping the steps would leave item
                    // quantities unchanged.
                    if (scChildProduct.scProduct.isBundle && !arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
                        for (product in scChildProduct.scProduct.bundleProducts) {
                            val proportion = CalculateUtil.div(product.qty, scChildProduct.scProduct.qty, 2)
                            product.qty = CalculateUtil.mul(proportion, quantity)
                        }
                    }
                    scChildProduct.scProduct.qty = quantity
                    scChildProduct.totalPrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                    //设置总价
                    holder.tvPrice.text = "￥${NumFormatUtil.numberRound(scChildProduct.totalPrice)}"
                    // Saved after repricing, so the stored qty matches the price and difference
                    // sent to the listener.
                    DbHelper.saveSCProduct(scChildProduct.scProduct)
                    if (totalPriceUpdateListener != null) {
                        totalPriceUpdateListener!!.onAddPrice(CalculateUtil.sub(scChildProduct.totalPrice, primalPrice), true)
                    }
                }
            }

            // Deletion happens only in the confirm callback of the message dialog.
            override fun isMin() {
                DialogHelper.createMessageDialog(mContext, "删除商品", "确定删除商品\n" + scChildProduct.scProduct.name + "(" + scChildProduct.scProduct.standardName + ")",
                        object : MessageDialog.ConfirmCallback {
                            override fun onConfirm() {
                                // subPrice is recomputed from the product, not read from
                                // totalPrice, and later includes the related discount row so one
                                // negative difference covers both.
                                var subPrice = SCAlgorithm.calShoppingCartPrice(scChildProduct.scProduct)
                                //第N份折扣处理
                                var correlationProd: SCChildProduct? = null
                                val dbVip = DbHelper.getBillById(scChildProduct.scProduct.billId).dbVip
                                if (isNeedDealSecondDis(scChildProduct, dbVip)) {
                                    // Here the related discount row is expected right after this
                                    // row, where saveSecondDisProduct inserts it; unlike
                                    // onChanged, it is not searched by correlationProdId.
                                    dataList!![groupPosition].childList?.let {
                                        if (it.size > childPosition + 1 && it[childPosition + 1].scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                                            correlationProd = it[childPosition + 1]
                                        }
                                    }
                                }
                                if (correlationProd != null) {
                                    subPrice = CalculateUtil.add(subPrice, correlationProd!!.totalPrice)
                                    if (correlationProd!!.scProduct.isBundle) {
                                        for (product in correlationProd!!.scProduct.bundleProducts) {
                                            // Deleted units return to estimated stock: each bundle
                                            // item's qty, or the product's own qty, is added back.
                                            EstimatedManager.updateProductCount(product.productId, product.standardId, product.qty)
                                        }
                                    } else {
                                        EstimatedManager.updateProductCount(correlationProd!!.scProduct.productId, correlationProd!!.scProduct.standardId, correlationProd!!.scProduct.qty)
                                    }
                                    DbHelper.deleteScProductInfo(correlationProd!!.scProduct)
                                }
                                if (scChildProduct.scProduct.isBundle) {
                                    for (product in scChildProduct.scProduct.bundleProducts) {
                                        EstimatedManager.updateProductCount(product.productId, product.standardId, product.qty)
                                    }
                                } else {
                                    EstimatedManager.updateProductCount(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId, scChildProduct.scProduct.qty)
                                }
                                // The list data is not changed here; only stored records,
                                // estimates and the price difference are updated.
                                DbHelper.deleteScProductInfo(scChildProduct.scProduct)
                                if (totalPriceUpdateListener != null) {
                                    // The removed price is sent negated, e.g. deleting a 20 row
                                    // plus an 8 discount row reports -28.
                                    totalPriceUpdateListener!!.onAddPrice(-subPrice, true)
                                }
                            }
                        }).show()
            }

            // Reaching the max does nothing here; enableQtyIncrease already disables the increase
            // button when the control is at its max.
            override fun isMax() {

            }
        })
        //商品标签
        holder.tagLayout.clear()
        // Only one tag is shown, in this order: gift, refund, then discount when usePrice is below
        // retailPrice. clear() first removes tags left on the reused holder.
        if (scChildProduct.scProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (scChildProduct.scProduct.isRefund) {
            holder.tagLayout.addTag("退")
        } else if (scChildProduct.scProduct.usePrice < scChildProduct.scProduct.retailPrice) {
            holder.tagLayout.addTag("折")
        }
        //商品属性
        val makeWays = StringBuffer("")
        // Plain products list cooking methods, then tastes, each with its discount fee in brackets
        // when positive and joined by the enumeration comma. Bundles list each item with its qty,
        // and its methods and tastes indented with tabs.
        if (!scChildProduct.scProduct.isBundle) {
            if (!arrayIsEmpty(scChildProduct.scProduct.makeWays)) {
                makeWays.append("做法：")
                for (i in scChildProduct.scProduct.makeWays!!.indices) {
                    val dbSCProdMakeWay = scChildProduct.scProduct.makeWays!![i]
                    makeWays.append(dbSCProdMakeWay.makeWayName + if (dbSCProdMakeWay.discountFee > 0) "[¥${NumFormatUtil.numberRound(dbSCProdMakeWay.discountFee)}]" else "")
                    if (i != scChildProduct.scProduct.makeWays!!.size - 1) {
                        makeWays.append("、")
                    }
                }
                makeWays.append("\n")
            }
            if (!arrayIsEmpty(scChildProduct.scProduct.tastes)) {
                makeWays.append("口味：")
                for (i in scChildProduct.scProduct.tastes!!.indices) {
                    val dbSCProdTaste = scChildProduct.scProduct.tastes!![i]
                    makeWays.append(dbSCProdTaste.tasteName + if (dbSCProdTaste.discountFee > 0) "[¥${NumFormatUtil.numberRound(dbSCProdTaste.discountFee)}]" else "")
                    if (i != scChildProduct.scProduct.tastes!!.size - 1) {
                        makeWays.append("、")
                    }
                }
            }
        } else if (!arrayIsEmpty(scChildProduct.scProduct.bundleProducts)) {
            for (product in scChildProduct.scProduct.bundleProducts) {
                makeWays.append("\t${product.name} x${NumFormatUtil.getSubNumber(product.qty)}")
                if (!arrayIsEmpty(product.makeWays)) {
                    makeWays.append("\n\t\t做法：")
                    for (i in product.makeWays!!.indices) {
                        val dbSCProdMakeWay = product.makeWays!![i]
                        makeWays.append(dbSCProdMakeWay.makeWayName + if (dbSCProdMakeWay.discountFee > 0) "[¥${NumFormatUtil.numberRound(dbSCProdMakeWay.discountFee)}]" else "")
                        if (i != product.makeWays!!.size - 1) {
                            makeWays.append("、")
                        }
                    }
                }
                if (!arrayIsEmpty(product.tastes)) {
                    makeWays.append("\n\t\t口味：")
                    for (i in product.tastes!!.indices) {
                        val dbSCProdTaste = product.tastes!![i]
                        makeWays.append(dbSCProdTaste.tasteName + if (dbSCProdTaste.discountFee > 0) "[¥${NumFormatUtil.numberRound(dbSCProdTaste.discountFee)}]" else "")
                        if (i != product.tastes!!.size - 1) {
                            makeWays.append("、")
                        }
                    }
                }
                makeWays.append("\n")
            }
        }
        // An empty buffer hides the attribute line, e.g. for a plain product with no methods or
        // tastes.
        if (!TextUtils.isEmpty(makeWays)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = makeWays
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * 寻找关联商品
     *
     * @param groupPosition 组position
     * @param correlationProdScId 关联商品ID
     */
    private fun findCorrelationProd(groupPosition: Int, correlationProdScId: Long): SCChildProduct? {
        // A linear scan returns the first match; the result is null when the group is empty or no
        // child points back to the given id.
        if (getChildrenCount(groupPosition) > 0) {
            for (i in 0 until getChildrenCount(groupPosition)) {
                val child = getChild(groupPosition, i)
                if (child.scProduct.correlationProdId != null && child.scProduct.correlationProdId == correlationProdScId) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * 商品数量点击是否可用
     */
    private fun enableQtyClick(isMaxState: Boolean, dbSCProduct: DbSCProduct): Boolean {
        // Tapping the count is refused for bundles, at the max, for rows not in STATE_NEW, for
        // gifts and for Nth-item discount rows.
        if (dbSCProduct.isBundle) {
            return false
        }
        if (isMaxState) {
            return false
        }
        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (dbSCProduct.isGift) {
            return false
        }
        return if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
            false
        } else true
    }

    /**
     * 商品增加按钮是否可用
     */
    private fun enableQtyIncrease(isMaxState: Boolean, dbSCProduct: DbSCProduct): Boolean {
        // Same checks as enableQtyClick, except that bundles may still be increased.
        if (isMaxState) {
            return false
        }
        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (dbSCProduct.isGift) {
            return false
        }
        return if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) false else true
    }

    /**
     * 商品减少按钮是否可用
     */
    private fun enableQtyReduce(dbSCProduct: DbSCProduct): Boolean {
        // Reducing ignores the max state but is still refused for rows not in STATE_NEW, for gifts
        // and for Nth-item discount rows.
        if (dbSCProduct.state != PosConstants.PsProductState.STATE_NEW) {
            return false
        }
        if (dbSCProduct.isGift) {
            return false
        }
        return if (dbSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) false else true
    }

    /**
     * 是否需要第N份折扣处理
     *
     * @param scChildProduct 列表商品基类
     * @param vipList 会员列表
     */
    private fun isNeedDealSecondDis(scChildProduct: SCChildProduct, vipList: List<DbVip>): Boolean {
        // True only for a plain, non-temp product that is not itself a discount row and has at
        // least one Nth-item mark for the bill's first member, or for no member.
        return !scChildProduct.scProduct.isBundle &&
                !scChildProduct.scProduct.isTemp && scChildProduct.scProduct.preferType != PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT &&
                !arrayIsEmpty(MarkAlgorithm.hasSecondDiscountMark(scChildProduct.scProduct.productId, scChildProduct.scProduct.standardId,
                        if (vipList.isEmpty()) null else ScProductDataHelper.bulidVip(vipList[0])))
    }

    /**
     * 保存第N份折扣
     *
     * @param scChildProduct 列表商品基类
     * @param secondDisProdCount 第N份折扣商品数量
     * @param groupPosition 组position
     * @param originalChildPosition 原子position
     * @param vipList 会员列表
     * @return 新增第N份折扣商品的价格
     */
    private fun saveSecondDisProduct(scChildProduct: SCChildProduct, secondDisProdCount: Double,
                                     groupPosition: Int, originalChildPosition: Int, vipList: List<DbVip>): Double {
        // Without a mark, the new row falls back to preference values 0 and RETAIL_PRICE, to
        // retailPrice in place of the mark's first value, and to 1.0 in place of its second.
        val secondProductBasicMark = MarkAlgorithm.getSecondProductBasicMark(scChildProduct.scProduct.productId,
                scChildProduct.scProduct.standardId, scChildProduct.scProduct.retailPrice,
                if (vipList.isEmpty()) null else ScProductDataHelper.bulidVip(vipList[0]))
        // The new row copies the base row's product data, including the base row's id, starts in
        // STATE_NEW with the split count as qty, and needs DataManager.user to be set.
        val scDisDbProduct = DbSCProduct(
                null, scChildProduct.scProduct.productId, scChildProduct.scProduct.id, scChildProduct.scProduct.code,
                scChildProduct.scProduct.name, scChildProduct.scProduct.categoryId, scChildProduct.scProduct.categoryName,
                scChildProduct.scProduct.standardId, scChildProduct.scProduct.standardName, scChildProduct.scProduct.retailPrice,
                scChildProduct.scProduct.vipPrice, scChildProduct.scProduct.isPrintLabel, scChildProduct.scProduct.departmentId,
                PosConstants.PsProductState.STATE_NEW, scChildProduct.scProduct.isBundle, scChildProduct.scProduct.isTemp,
                secondDisProdCount, scChildProduct.scProduct.billId, false,
                0, false, secondProductBasicMark?.third?.first ?: 0,
                secondProductBasicMark?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE,
                secondProductBasicMark?.first ?: scChildProduct.scProduct.retailPrice,
                secondProductBasicMark?.second ?: 1.0, DataManager.user!!.userId,
                scChildProduct.scProduct.isDiscount, scChildProduct.scProduct.isMemberDiscount,
                scChildProduct.scProduct.isPromotion, scChildProduct.scProduct.isGift,
                scChildProduct.scProduct.isBargaining)
        // The method, taste and bundle-item records below reference scDisDbProduct.id, so this
        // insert comes first.
        DbHelper.insert(scDisDbProduct)
        // Bundle items are copied under the new row, and their methods and tastes attach to each
        // copied item rather than to the row.
        if (scChildProduct.scProduct.isBundle) {
            for (product in scChildProduct.scProduct.bundleProducts) {
                val bundleProduct = DbSCBundleProduct(null, product.productId, product.name, product.standardId,
                        product.standardName, product.retailPrice, product.vipPrice, scDisDbProduct.id, product.bundlePrice,
                        product.isPrintLabel, product.departmentId, product.qty, DataManager.user!!.userId, product.groupId,
                        product.bundleProdId)
                DbHelper.insert(bundleProduct)
                if (!arrayIsEmpty(product.makeWays)) {
                    for (makeWay in product.makeWays!!) {
                        val sCProdMakeWay = DbSCProdMakeWay(null, makeWay.makeWayId, makeWay.makeWayName,
                                makeWay.extraType, makeWay.extraFee, makeWay.extraFee, null, bundleProduct.id)
                        DbHelper.insert(sCProdMakeWay)
                    }
                }
                if (!arrayIsEmpty(product.tastes)) {
                    for (taste in product.tastes!!) {
                        val sCProdTaste = DbSCProdTaste(null, taste.tasteId, taste.tasteName, taste.extraType,
                                taste.extraFee, taste.extraFee, null, bundleProduct.id)
                        DbHelper.insert(sCProdTaste)
                    }
                }
            }
        } else {
            // For plain products, methods and tastes are copied with their fees and attached
            // directly to the new row.
            if (!arrayIsEmpty(scChildProduct.scProduct.makeWays)) {
                for (makeWay in scChildProduct.scProduct.makeWays!!) {
                    val sCProdMakeWay = DbSCProdMakeWay(null, makeWay.makeWayId, makeWay.makeWayName,
                            makeWay.extraType, makeWay.extraFee, makeWay.discountFee, scDisDbProduct.id, null)
                    DbHelper.insert(sCProdMakeWay)
                }
            }
            if (!arrayIsEmpty(scChildProduct.scProduct.tastes)) {
                for (taste in scChildProduct.scProduct.tastes!!) {
                    val sCProdTaste = DbSCProdTaste(null, taste.tasteId, taste.tasteName, taste.extraType,
                            taste.extraFee, taste.discountFee, scDisDbProduct.id, null)
                    DbHelper.insert(sCProdTaste)
                }
            }
        }
        // The new list row uses the stored id and a price computed from the saved product; the
        // same price is returned for the caller's difference.
        val childProduct = SCChildProduct(scDisDbProduct.id, SCAlgorithm.calShoppingCartPrice(scDisDbProduct), false, scDisDbProduct)
        // Inserted right after the base row, which the delete dialog relies on when it checks
        // childPosition + 1.
        dataList!![groupPosition].childList?.add(originalChildPosition + 1, childProduct)
        return SCAlgorithm.calShoppingCartPrice(scDisDbProduct)
    }

    /**
     * Has the same effect as assigning mSCBillId directly; the value is passed to both edit
     * screens when a row is clicked.
     */
    fun setmSCBillId(mSCBillId: Long) {
        this.mSCBillId = mSCBillId
    }

    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    /**
     * Views are looked up once per holder and reused for every row bound to it, so each bind must
     * reset visibility, tags and listeners.
     */
    inner class SCProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        var tagLayout: ProductProTagLayout = itemView.findViewById(R.id.productTagLayout)
        var tvName: TextView = itemView.findViewById(R.id.tvProductName)
        var tvPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        var isPrinted: TextView = itemView.findViewById(R.id.isPrinted)
        var tvCount: SelectQuantityView = itemView.findViewById(R.id.tvProductCount)
        var line_click: LinearLayout = itemView.findViewById(R.id.line_main)
        var tvAttr: TextView = itemView.findViewById(R.id.tvProductAttr)

    }

    /**
     * 购物车价格改变监听器
     */
    interface TotalPriceUpdateListener {
        /**
         * 价格改变
         *
         * @param addPrice 价格变动
         * @param refreshUI 是否刷新界面
         */
        fun onAddPrice(addPrice: Double, refreshUI: Boolean)
    }
}
