/*
 * Presenter for a local bill's shopping cart. It reads and writes bills, cart items and their
 * taste, make-way and bundle rows through DbHelper, and passes results back to the view. Loading a
 * bill groups its items by category and sends the groups and a grand total to the view. Gift
 * handling moves quantity from an original row to a gift row and returns the remaining quantity
 * and the price change. Price and discount edits recompute the row total with SCAlgorithm and
 * return the new total and the change. Suspending a bill confirms new items and sends only those
 * to the kitchen and label printers.
 */
package com.gm.grasp.pos.ui.localbillshoppingcart

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PosConstants.LocalBillState
import com.gm.grasp.pos.manager.PosConstants.PrefWay
import com.gm.grasp.pos.manager.PosConstants.PsProductState
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * 本地单的购物车Presenter层
 *
 */
class LocalBillShoppingCartPresenter(private val mContext: Context,
                                     private val mLocalBillShoppingCartView: LocalBillShoppingCartContract.View) :
        LoadDataPresenter(), LocalBillShoppingCartContract.Presenter {
    /**
     * Adds a buy-gift promotion product to the bill as a new cart row, then asks the view to
     * refresh the bill by its id.
     */
    override fun addGiftToShoppingCart(scBill: DbSCBill,
                                       product: DbProduct,
                                       count: Double,
                                       standard: DbProdStandard,
                                       projectId : Long) {
        // The bill is read before the insert, and only its id is used, for the view refresh.
        val scBillTemp = DbHelper.getBillById(scBill.id)
        saveGiftProduct(product, count, scBill, standard, projectId)
        mLocalBillShoppingCartView.updateScBill(scBillTemp.id)
    }

    /**
     * 保存赠品商品,返回新增的购物车商品id
     */
    private fun saveGiftProduct(product: DbProduct,
                                originalScProdCount: Double,
                                bill: DbSCBill,
                                standard: DbProdStandard,
                                projectId : Long): Long {
        // Builds the row from positional arguments in DbSCProduct constructor order. The id is
        // null, so the insert creates a new row. The state is STATE_NEW, the prefer type is
        // BASIC_BUY_GIFT with the given projectId, and the prices come from the chosen standard.
        // DataManager.user must be non-null, or the !! throws.
        val scDbProduct = DbSCProduct(
                null,
                product.id,
                null,
                product.code,
                product.name,
                product.productCategoryId,
                product.productCategoryName,
                standard.id,
                standard.standard,
                standard.retailPrice,
                standard.vipPrice,
                product.isPrintLabel,
                product.departmentId,
                PsProductState.STATE_NEW,
                product.isBundle,
                product.isTemp,
                originalScProdCount,
                bill.id,
                true,
                0L,
                false,
                projectId,
                PrefWay.BASIC_BUY_GIFT,
                0.0,
                1.0,
                DataManager.user!!.userId,
                product.isDiscount,
                product.isMemberDiscount,
                product.isPromotion,
                product.isGift,
                product.isBargaining
        )

        // The id returned below is read from the entity after this insert, so it is whatever value
        // the insert leaves in it.
        DbHelper.insert(scDbProduct)
        return scDbProduct.id
    }

    /**
     * Keeps only buy-gift plans that apply to this member, or to no member, and are active now by
     * date, time and weekly or monthly day list. The filtered list goes to the view.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // The list is loaded before the DB session is cleared. Later removals change only this
        // in-memory list.
        val markList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        DbHelper.clearDbSession()
        // resultList is the same list object as markList, not a copy.
        val resultList = markList as MutableList<DbMark>
        // An empty list goes straight to the view, and no filtering runs.
        if (arrayIsEmpty(resultList)) {
            mLocalBillShoppingCartView.setMarkPlanList(resultList)
            return
        }
        // An explicit iterator lets plans be removed while looping without a
        // concurrent-modification error.
        val iterator = markList.iterator()
        while (iterator.hasNext()) {
            val mark = iterator.next()
            //只保留买赠的促销方案,过滤其他促销方案
            if (mark.projectType != PrefWay.BASIC_BUY_GIFT) {
                iterator.remove()
                continue
            }
            //不是全部会员
            if (!TextUtils.equals(mark.memberTypeIdStr, "All")) {
                //会员类型不为空(有会员类型)
                if (!TextUtils.isEmpty(mark.memberTypeIdStr)) {
                    //会员为空
                    if (vip == null) {
                        iterator.remove()
                        continue
                    } else {
                        //保留VIP可使用的方案
                        if (!StringUtil.strToArray(mark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                            iterator.remove()
                            continue
                        }
                    }
                }
                //方案无会员类型 && 有会员信息
                if (TextUtils.isEmpty(mark.memberTypeIdStr) && vip != null) {
                    iterator.remove()
                    continue
                }
            }
            //当前日期和时间
            val currentDate = Date()
            // Today is represented by its day-start timestamp in seconds, so the date check asks
            // whether that instant lies in the plan's inclusive date range.
            val currDateTime = DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
            val currTime = DateTimeUtil.getTimeString(currentDate)
            //方案生效开始日期和结束日期
            val beginDate = DateTimeUtil.parseSecTime(mark.beginDate)
            // The plan's begin and end dates are also converted from milliseconds to seconds, so
            // both sides of the range check use the same unit.
            val beginDateTime = beginDate.time / 1000
            val endDate = DateTimeUtil.parseSecTime(mark.endDate)
            val endDateTime = endDate.time / 1000
            //方案生效开始时间和结束时间
            val beginTime = DateTimeUtil.parseStringTime(mark.beginTime)
            // The time-of-day window is checked separately from the date window, and its range is
            // inclusive too.
            val endTime = DateTimeUtil.parseStringTime(mark.endTime)

            // Weekly plans must also list today's weekday number among the comma-separated
            // periodDay values.
            if (PosConstants.PrefPeriod.WEEK == mark.period) {
                //周期方案判断周几
                //今天星期
                val todayWeek = DateTimeUtil.getToDayOfWeek()
                //方案生效的周
                val periodDays = StringUtil.strToArray(mark.periodDay, ",")
                // A periodic plan with no day list can never match, so it is dropped.
                if (arrayIsEmpty(periodDays)) {
                    iterator.remove()
                    continue
                }

                if (!(currDateTime in beginDateTime..endDateTime &&
                        currTime in beginTime..endTime &&
                        periodDays.contains(todayWeek.toString()))) {
                    iterator.remove()
                    continue
                }
            } else if (PosConstants.PrefPeriod.MONTH == mark.period) {
                //方案生效的月
                val todayMonth = DateTimeUtil.getTodayOfMonth()
                // Monthly plans use the same rule as weekly ones, matched against today's day of
                // month.
                val periodDays = StringUtil.strToArray(mark.periodDay, ",")
                if (arrayIsEmpty(periodDays)) {
                    iterator.remove()
                    continue
                }
                if (!(currDateTime in beginDateTime..endDateTime &&
                        currTime in beginTime..endTime &&
                        periodDays.contains(todayMonth.toString()))) {
                    iterator.remove()
                    continue
                }
            } else {
                // Plans with any other period need only the date window and the time window.
                if (!(currDateTime in beginDateTime..endDateTime &&
                        currTime in beginTime..endTime)) {
                    iterator.remove()
                    continue
                }
            }
        }
        // markList now holds only the plans that passed every check.
        mLocalBillShoppingCartView.setMarkPlanList(markList)
    }

    /**
     * Closes the screen when the bill is missing or has no items. Otherwise it builds the grouped
     * list.
     */
    override fun loadBill(scBillId: Long) {
        val bill = DbHelper.getBillById(scBillId)
        if (bill == null || arrayIsEmpty(bill.scProducts)) {
            mLocalBillShoppingCartView.doFinish()
            return
        }

        parseSCProductList(bill)
    }

    /**
     * 清空购物车数据
     */
    override fun clearShoppingCartData() {
        // The background task only emits a placeholder value. The real work runs in onSuccess on
        // the main thread: it clears the DB session, shows a toast and finishes the screen.
        RxUtil.asyncExecute(mLocalBillShoppingCartView.bindLifecycle(),
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                object : RxUtil.AsyncExeCallback<Any>() {
                    override fun onAsyncRun(emitter: ObservableEmitter<Any>) {
                        emitter.onNext(Any())
                        emitter.onComplete()
                    }

                    override fun onSuccess(result: Any) {
                        DbHelper.clearDbSession()
                        mLocalBillShoppingCartView.showToast("清空购物车完成")
                        mLocalBillShoppingCartView.doFinish()
                    }

                    override fun onFail(msg: String) {
                    }
                })
    }

    /**
     * 赠送数量渐变
     * @param giftCount 赠送的数量
     * @param scProduct 点击的确定后的新SCProduct
     * @param oriSCProdTotalPrice 原SCProduct的金额
     * @return Triple<赠品的SCProduct, 原商品剩余数量, 增减金额>
     */
    @Throws(IllegalAccessException::class)
    override fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double): Triple<DbSCProduct, Double, Double> {
        // An existing gift row is the one whose originSCProdId points at this row. Three cases
        // follow: whole conversion, partial split, or merge into the existing gift. The returned
        // price change is always measured against oriSCProdTotalPrice.
        val giftSCProduct = DbHelper.getGiftSCProductByOriginSCProductId(scProduct.id)
        //无赠品: 转换SCProduct类型
        if (giftSCProduct == null) {
            //全部的变成赠品
            if (scProduct.qty == giftCount) {
                //修改原本的isGift字段为true,并作为赠品返回
                scProduct.isGift = true
                // The row points to itself as its origin, so a later saveGift on it finds it as
                // the existing gift row.
                scProduct.originSCProdId = scProduct.id
                DbHelper.saveSCProduct(scProduct)
                //增减数量坐标 0
                val reduceValue = 0.0
                //增减的金额为当前SCProduct的金额
                val reducePrice = CalculateUtil.sub(SCAlgorithm.calShoppingCartPrice(scProduct), oriSCProdTotalPrice)

                return Triple(scProduct, reduceValue, reducePrice)

            } else {
                //部分数量的变成赠品
                //独立出来一个SCProduct,数量为 giftCount, isGift为true
                /*原则: 赠品SCProduct数据都是新增的, 原有的SCProduct都是更新*/
                val product = scProduct.clone()
                if (product == null) {
                    val reduceValue = scProduct.qty
                    val reducePrice = 0.0
                    return Triple(product, reduceValue, reducePrice)
                }
                // Clearing the id makes the insert create a separate gift row instead of
                // overwriting the original.
                product.id = null
                product.isGift = true
                product.billId = scProduct.billId

                product.originSCProdId = scProduct.id
                product.qty = giftCount
                // The gift row is inserted before its detail rows, because those rows take the
                // gift row's id as their parent id.
                DbHelper.insert(product)
                //有且仅有套餐商品会导致在new不同的实体时需要对其属性做额外处理
                if (product.isBundle) {
                    //若是套餐,对此 BundleProduct 所有属性进行重新 new
                    saveGiftBundleProductDetail(scProduct.qty, product)
                } else {
                    //克隆详情数据
                    saveProductDetail(product)
                }
                //原有的数量和价钱都变化
                if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                    // The remaining bundle items scale the same way with the kept quantity. In the
                    // same example, 2 × (3 − 1) gives 4.
                    for (bundleProduct in scProduct.bundleProducts) {
                        // 套餐内商品数量按原数量比例折算为剩余数量
                        bundleProduct.qty = CalculateUtil.mul(
                                CalculateUtil.div(
                                        bundleProduct.qty,
                                        scProduct.qty,
                                        2
                                ),
                                CalculateUtil.sub(
                                        scProduct.qty,
                                        giftCount
                                )
                        )
                    }
                }
                // The original row is reduced only after both scaling steps have used its old
                // quantity.
                scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
                DbHelper.saveSCProduct(scProduct)
                //增减数量坐标
                val reduceValue = scProduct.qty
                //增减的金额为新加的SCProduct和原来的SCProduct的总金额
                val reducePrice = CalculateUtil.sub(CalculateUtil.add(SCAlgorithm.calShoppingCartPrice(scProduct), SCAlgorithm.calShoppingCartPrice(product)), oriSCProdTotalPrice)
                return Triple(product, reduceValue, reducePrice)
            }
        } else {
            //有赠品: 数量累加,返回赠品SCProduct,若原有商品数量为0,则删除原有商品
            val giftPriceBeforeAdd = SCAlgorithm.calShoppingCartPrice(giftSCProduct)
            // Merges into the gift row that already exists. Its price is measured before and
            // after, so only the added part counts.
            giftSCProduct.qty = giftSCProduct.qty + giftCount
            DbHelper.saveSCProduct(giftSCProduct)
            val giftPriceAfterAdd = SCAlgorithm.calShoppingCartPrice(giftSCProduct)
            //数量为0,则删除原有的SCProduct
            if (scProduct.qty == giftCount) {
                //删除原来的SCProduct
                DbHelper.delete(scProduct)

                //增减数量坐标 0
                val reduceValue = 0.0
                //增减的金额为原本SCProduct与新加后的金额
                val reducePrice = CalculateUtil.sub(CalculateUtil.sub(giftPriceAfterAdd, giftPriceBeforeAdd), oriSCProdTotalPrice)

                return Triple(giftSCProduct, reduceValue, reducePrice)
            } else {
                // Partial merge: the original row keeps qty − giftCount. The change is remaining
                // price plus gift growth minus the old total.
                scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
                DbHelper.saveSCProduct(scProduct)
                val scProductPriceAfter = SCAlgorithm.calShoppingCartPrice(scProduct)

                //增减数量坐标
                val reduceValue = scProduct.qty
                //增减的金额为原来SCProduct和赠品SCProduct的总金额的前后变化值
                val reducePrice = CalculateUtil.sub(CalculateUtil.sub(CalculateUtil.add(scProductPriceAfter, giftPriceAfterAdd), giftPriceBeforeAdd), oriSCProdTotalPrice)

                return Triple(giftSCProduct, reduceValue, reducePrice)
            }
        }
    }

    /**
     * 克隆详情数据
     */
    private fun saveProductDetail(giftSCProduct: DbSCProduct) {
        // Copies tastes and make-ways onto the gift row. Clearing each id and setting scProdId to
        // the gift's id makes each insert create a new child row.
        giftSCProduct.tastes.forEach {
            it.id = null
            it.scProdId = giftSCProduct.id
            DbHelper.insert(it)
        }
        giftSCProduct.makeWays.forEach {
            it.id = null
            it.scProdId = giftSCProduct.id
            DbHelper.insert(it)
        }
    }


    /**
     * For each bundle item, inserts a new row scaled to the gift quantity, then re-inserts that
     * item's tastes and make-ways. These point at the new bundle row's id, which exists only after
     * its own insert.
     */
    @Throws(IllegalAccessException::class)
    private fun saveGiftBundleProductDetail(originalProductQty: Double, giftSCProduct: DbSCProduct) {
        giftSCProduct.bundleProducts.forEach {
            it.id = null
            it.scProdId = giftSCProduct.id
            it.qty = CalculateUtil.mul(CalculateUtil.div(it.qty, originalProductQty, 2), giftSCProduct.qty)
            DbHelper.insert(it)
            it.tastes.forEach { taste ->
                taste.id = null
                taste.scBundleProdId = it.id
                DbHelper.insert(taste)
            }
            it.makeWays.forEach { way ->
                way.id = null
                way.scBundleProdId = it.id
                DbHelper.insert(way)
            }
        }
    }

    /**
     * 挂单
     */
    override fun doSuspendBill(scBill: DbSCBill) {
        // Reloads the bill from the DB, so the changes apply to the stored rows rather than the
        // passed object.
        val bill = DbHelper.getBillById(scBill.id)
        bill.state = LocalBillState.SUSPEND
        //需要通知后厨挂单的SCProduct列表
        val needNotifySCProductList = ArrayList<DbSCProduct>()
        bill.scProducts.forEach {
            // Only STATE_NEW items are confirmed and collected. Items confirmed earlier are not
            // printed again.
            if (it.state == PsProductState.STATE_NEW) {
                needNotifySCProductList.add(it)
                it.state = PsProductState.STATE_DECIDE
                // 挂单变成确定
                DbHelper.saveSCProduct(it)
            }

        }

        // The bill is saved before printing. A null or empty remark is passed to the kitchen print
        // as "".
        DbHelper.saveBill(bill)
        PrintManager.printKitchen(false, bill.cardNum, bill.billNumber, needNotifySCProductList, if(bill.remark.isNullOrEmpty()) "" else bill.remark)
        PrintManager.LablePrint(false, bill.cardNum, needNotifySCProductList)
    }

    override fun deleteBill(scBill: DbSCBill) {
        // Deletes the given bill entity through DbHelper.delete.
        DbHelper.delete(scBill)
    }

    /**
     * 修改价格
     * @param scProduct 购物车中某一项的SCProduct
     * @param newPrice 新价格
     */
    override fun modifyPrice(scProduct: DbSCProduct, newPrice: Double): Pair<Double, Double> {
        //记录总金额
        val oldPrice = SCAlgorithm.calShoppingCartPrice(scProduct)
        //将折算的参数还原
        modifyDiscount(scProduct, 1.0)
        //赋予价格
        scProduct.retailPrice = newPrice
        // The total is recorded first. Then modifyDiscount(…, 1.0) resets extra fees and saves
        // with MANUAL_DISCOUNT, and here the price and discount are overwritten. The returned
        // change therefore covers both the reset and the new price.
        scProduct.usePrice = newPrice
        scProduct.useDiscount = 1.0

        // This overrides the MANUAL_DISCOUNT type set by the reset call above.
        scProduct.preferType = PrefWay.MANUAL_PRICE
        //计算总金额
        DbHelper.saveSCProduct(scProduct)
        val newTotalPrice = SCAlgorithm.calShoppingCartPrice(scProduct)
        //返回总金额以及总金额变化量
        return Pair(newTotalPrice, CalculateUtil.sub(newTotalPrice, oldPrice))
    }

    /**
     * 修改折扣
     * @param scProduct 购物车中某一项的SCProduct
     * @param newDiscount 新折扣
     */
    override fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double): Pair<Double, Double> {
        //记录总金额
        val oldPrice = SCAlgorithm.calShoppingCartPrice(scProduct)

        // For a bundle, only the inner items' make-ways and tastes are re-priced. The bundle row's
        // own lists are left as they are.
        if (scProduct.isBundle) {
            //赋予套餐及其套餐内容品的折扣
            scProduct.bundleProducts.forEach {
                if (!arrayIsEmpty(it.makeWays)) {
                    it.makeWays.forEach { way ->
                        //修改折算费用
                        way.discountFee = CalculateUtil.mul(way.extraFee, newDiscount, 4)
                    }
                }
                if (!arrayIsEmpty(it.tastes)) {
                    it.tastes.forEach { taste ->
                        //修改折算费用
                        taste.discountFee = CalculateUtil.mul(taste.extraFee, newDiscount, 4)
                    }
                }
            }
        } else {
            //赋予折扣
            if (!arrayIsEmpty(scProduct.makeWays)) {
                scProduct.makeWays.forEach {
                    //修改折算费用
                    it.discountFee = CalculateUtil.mul(it.extraFee, newDiscount, 4)
                }
            }
            //修改折算费用
            if (!arrayIsEmpty(scProduct.tastes)) {
                scProduct.tastes.forEach {
                    //修改折算费用
                    it.discountFee = CalculateUtil.mul(it.extraFee, newDiscount, 4)
                }
            }
        }

        // usePrice is derived from retailPrice, so 20 at discount 0.8 gives 16. modifyPrice
        // depends on this when it resets with 1.0.
        scProduct.usePrice = CalculateUtil.mul(scProduct.retailPrice, newDiscount, 4)
        scProduct.useDiscount = newDiscount

        scProduct.preferType = PrefWay.MANUAL_DISCOUNT

        //计算总金额
        DbHelper.saveSCProduct(scProduct)
        // Returns the new row total and its change from the total captured before any field
        // changed.
        val newTotalPrice = SCAlgorithm.calShoppingCartPrice(scProduct)
        //返回总金额以及总金额变化量
        return Pair(newTotalPrice, CalculateUtil.sub(newTotalPrice, oldPrice))
    }

    /**
     *  根据SCBill对象,将数据重新组装成符合要求的参数，并刷新列表
     */
    private fun parseSCProductList(mSCBill: DbSCBill) {
        if (arrayIsEmpty(mSCBill.scProducts)) {
            return
        }


        // Each category becomes one expandable group. Groups appear in the order their first item
        // appears in the bill.
        val modelList = ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>()
        var totalPrice = 0.0
        mSCBill.scProducts.forEach {
            //不显示挂单之前的商品
            if (it.state == PosConstants.PsProductState.STATE_DECIDE) {
                // Skips only this item. Confirmed items stay out of the list and out of the total.
                return@forEach
            }

            //检索分组参数是否已经存在，存在则直接添加到此组里
            val groupId = it.categoryId
            // Groups are matched by categoryId through a linear search of the groups built so far.
            val groupModel = getGroupModel(groupId, modelList)
            if (groupModel == null) {
                //不存在则new出一组到model中且添加product的childModel
                val model = BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>().also { newModel ->
                    newModel.group = SCGroupCategory(it.categoryId, it.categoryName, 0.0)
                    newModel.childList = ArrayList()
                }

                val childModel = SCChildProduct(
                        it.id,
                        SCAlgorithm.calShoppingCartPrice(it),
                        false,
                        it
                )
                model.childList!!.add(childModel)
                // The group's qty accumulates the quantities of every visible item in that
                // category.
                model.group!!.qty += it.qty
                modelList.add(model)

                //部分金额赋予到总金额中
                totalPrice = CalculateUtil.add(totalPrice, childModel.totalPrice)
            } else {
                val childModel = SCChildProduct(
                        it.id,
                        SCAlgorithm.calShoppingCartPrice(it),
                        false,
                        it
                )
                groupModel.childList!!.add(childModel)
                groupModel.group!!.qty += it.qty

                //部分金额赋予到总金额中
                totalPrice = CalculateUtil.add(totalPrice, childModel.totalPrice)
            }
        }//重组后的参数,传递到view层进行UI逻辑处理

        // The view receives the bill, the total and the groups together, even when every item was
        // skipped and the list is empty.
        mLocalBillShoppingCartView.setCategoryModelList(
                mSCBill,
                totalPrice,
                modelList
        )
    }

    /**
     * 获取分组信息
     * @param groupId 当前商品的groupId
     * @param modelList model队列
     */
    private fun getGroupModel(groupId: Long, modelList: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>): BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>? {
        // Returns the first group whose typeId equals groupId, or null if none matches. Every
        // group built in parseSCProductList has its group field set, so the !! holds for them.
        modelList.forEach {
            if (groupId == it.group!!.typeId) {
                return it
            }
        }
        return null
    }

    /**
     * 更新单据
     */
    override fun updateBill(bill: DbSCBill) {
        // Saves the bill exactly as passed, with no reload or recalculation.
        DbHelper.saveBill(bill)
    }

}
