/*
 * Loads a cart bill, changes its lines and reports the results to the cart view. Each edit
 * (refund, gift, price, discount) changes a DbSCProduct and saves it through DbHelper. Most edits
 * then call ScProductDataHelper.mergeAndSplit with the bill's first VIP, or with null when the
 * bill has none. loadBill and ReloadBill group the bill's lines by category and total them for the
 * view. loadMarketingPlanList keeps the buy-gift plans that apply to the given member at the
 * current day and time. clearShoppingCartData deletes lines on the io scheduler and closes the
 * screen on the main thread.
 */
package com.gm.grasp.pos.ui.shoppingcart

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
import com.gm.grasp.pos.manager.PosConstants.PrefPeriod
import com.gm.grasp.pos.manager.PosConstants.PrefWay
import com.gm.grasp.pos.manager.PosConstants.PsProductState
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date

/**
 * 购物车逻辑相关一般处理
 */
class ShoppingCartPresenter(private val mContext: Context, private val mShoppingCartView: ShoppingCartContract.View)
    : LoadDataPresenter(), ShoppingCartContract.Presenter {

    /**
     * Turns a line into a refund: the gift flag is cleared, the line goes back to retail pricing
     * and is saved, then a kitchen ticket is printed for this one line. A null bill remark prints
     * as an empty string. No merge is run afterwards.
     */
    override fun refundDish(scBill: DbSCBill, scProduct: DbSCProduct) {
        scProduct.isRefund = true
        scProduct.isGift = false
        scProduct.preferType = PrefWay.RETAIL_PRICE
        DbHelper.saveSCProduct(scProduct)
        PrintManager.printKitchen(true, scBill.cardNum, scBill.billNumber, arrayListOf(scProduct), scBill.remark ?: "")
    }

    /**
     * Inserts a new gift line for the product and then asks the view to refresh the bill. The bill
     * is read again by id before the insert, and only its id is used. The new line's id returned
     * by saveGiftProduct is not used here.
     */
    override fun addGiftToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        val dbScBill = DbHelper.getBillById(scBill.id)
        saveGiftProduct(product, count, scBill, standard, projectId)
        mShoppingCartView.updateScBill(dbScBill.id)
    }

    /**
     * 保存赠品到购物车 返回增加的赠品的购物车产品ID
     *
     * @param product              product
     * @param originalScProdCount  originalScProdCount 原始赠量
     * @param bill                 scBill
     * @param standard             standard
     * @param projectId            projectId
     * @return 新增的购物车商品ID
     */
    private fun saveGiftProduct(product: DbProduct, originalScProdCount: Double, bill: DbSCBill, standard: DbProdStandard, projectId: Long): Long {

        // The new line has a null id, so the insert creates a row. It is marked as a gift with
        // preferType BASIC_BUY_GIFT, is tied to the plan through markProjectId, and has
        // originSCProdId 0 because it is not split from an existing line. DataManager.getUser()!!
        // throws if no user is logged in.
        val giftSCProduct = DbSCProduct(
                null,//Long id
                product.id,//Long productId,
                null,//Long printGroupId,
                product.code,//String code,
                product.name,//String name,
                product.productCategoryId,//Long categoryId,
                product.productCategoryName,//String categoryName,
                standard.id,//Long standardId,
                standard.standard,//String standardName,
                standard.retailPrice,//Double retailPrice,
                standard.vipPrice,//Double vipPrice,
                product.isPrintLabel,//boolean isPrintLabel
                product.departmentId,//long departmentId,
                PsProductState.STATE_NEW,//int state
                product.isBundle,//boolean isBundle
                product.isTemp,//boolean isTemp
                originalScProdCount,//Double qty, 数量
                bill.id,//Long billId,
                true,//Boolean isGift, 赠
                0L,//Long originSCProdId, 原始产品ID
                false,//Boolean isRefund,
                projectId,//Long markProjectId
                PrefWay.BASIC_BUY_GIFT,//int preferType
                0.00,
                1.00,
                DataManager.getUser()!!.userId,
                product.isDiscount,
                product.isMemberDiscount,
                product.isPromotion,
                product.isGift,
                product.isBargaining
        )
        DbHelper.insert(giftSCProduct)
        // Returns whatever id the entity holds after DbHelper.insert.
        return giftSCProduct.id
    }


    /**
     * Keeps a plan only if it passes every check in order: its type is buy-gift, the member type
     * matches, today falls inside beginDate..endDate, the time of day falls inside
     * beginTime..endTime, and for week or month periods today is listed in periodDay. All bounds
     * are inclusive, because removal needs a strict < or >.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        val dbMarkList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        DbHelper.clearDbSession()
        if (!arrayIsEmpty(dbMarkList)) {
            val iterator = dbMarkList.iterator()
            while (iterator.hasNext()) {
                val mark = iterator.next()
                if (mark.projectType != PrefWay.BASIC_BUY_GIFT) {//只保留买赠方案
                    iterator.remove()
                    continue
                }
                // memberTypeIdStr exactly "All" skips the membership checks. A non-empty list
                // needs a VIP whose memberTypeId is in it.
                if (!TextUtils.equals(mark.memberTypeIdStr, "All")) {//并非适用所有会员类型
                    if (!TextUtils.isEmpty(mark.memberTypeIdStr)) {//限定了会员类型
                        if (vip == null) {//无会员身份的用户不适用此营销
                            iterator.remove()
                            continue
                        }
                        // The id string is split on commas and matched against whole ids.
                        if (!StringUtil.strToArray(mark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                            iterator.remove()
                            continue
                        }
                    }
                    // This is reached only when the string is empty or null, since a non-empty
                    // string either matched or continued. So an empty list means the plan is for
                    // customers with no VIP only.
                    if (TextUtils.isEmpty(mark.memberTypeIdStr) && vip != null) {//有会员身份的用户不适用此营销
                        iterator.remove()
                        continue
                    }
                }
                //判断当前日期和时间是否在活动范围内
                val now = Date()
                // The start of today in seconds is compared with the plan's dates in seconds, so
                // the check is by whole day. For example, an endDate that parses to the same
                // midnight still keeps the plan for all of that day.
                val todayTimeStamp = DateTimeUtil.getDayStartTimestamp(now) / 1000
                val todayTimeSec = DateTimeUtil.getTimeString(now)
                //活动的起止日期和时段
                val beginTime = DateTimeUtil.parseSecTime(mark.beginDate).time / 1000
                val endTime = DateTimeUtil.parseSecTime(mark.endDate).time / 1000
                val timeBegin = DateTimeUtil.parseStringTime(mark.beginTime)
                val timeEnd = DateTimeUtil.parseStringTime(mark.endTime)

                // Weekly plans also need a non-empty periodDay list. A plan with period WEEK or
                // MONTH and no days is always dropped.
                if (PrefPeriod.WEEK == mark.period) {
                    val todayOfWeek = DateTimeUtil.getToDayOfWeek()
                    val daysOfWeek = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(daysOfWeek)) {
                        iterator.remove()
                        continue
                    }
                    when {
                        // when removes on the first failing test only, and no continue is needed
                        // because the loop body ends here.
                        todayTimeStamp < beginTime || todayTimeStamp > endTime -> iterator.remove()
                        todayTimeSec < timeBegin || todayTimeSec > timeEnd -> iterator.remove()
                        // Today's number is turned into a string and matched against the split
                        // entries, so periodDay must use the same text form, for example "3" and
                        // not "03".
                        !daysOfWeek.contains(todayOfWeek.toString()) -> iterator.remove()
                    }
                } else if (PrefPeriod.MONTH == mark.period) {
                    // Despite its name, todayOfWeek here holds the day of the month. It is matched
                    // the same way against periodDay.
                    val todayOfWeek = DateTimeUtil.getTodayOfMonth()
                    val daysOfWeek = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(daysOfWeek)) {
                        iterator.remove()
                        continue
                    }
                    when {
                        todayTimeStamp < beginTime || todayTimeStamp > endTime -> iterator.remove()
                        todayTimeSec < timeBegin || todayTimeSec > timeEnd -> iterator.remove()
                        !daysOfWeek.contains(todayOfWeek.toString()) -> iterator.remove()
                    }
                } else {
                    // Any other period needs only the date range and the time-of-day window.
                    when {
                        todayTimeStamp < beginTime || todayTimeStamp > endTime -> iterator.remove()
                        todayTimeSec < timeBegin || todayTimeSec > timeEnd -> iterator.remove()
                    }
                }
            }
        }
        // The view gets the filtered list, which may be empty when every plan was removed.
        mShoppingCartView.setMarkPlanList(dbMarkList)
    }

    /**
     * Same check as loadBill: a missing bill or one with no lines closes the screen. The
     * difference is that the models go to reSetCategoryModelList.
     */
    override fun ReloadBill(mSCBillId: Long) {
        val mSCBill = DbHelper.getBillById(mSCBillId)
        if (mSCBill == null || arrayIsEmpty(mSCBill.scProducts)) {
            mShoppingCartView.doFinish()
        } else {
            ReparseSCProductList(mSCBill)
        }
    }

    /**
     * A missing bill or a bill with no lines closes the screen. Otherwise the lines are grouped
     * and totalled through setCategoryModelList.
     */
    override fun loadBill(scBillId: Long) {
        val mSCBill = DbHelper.getBillById(scBillId)
        if (mSCBill == null || arrayIsEmpty(mSCBill.scProducts)) {
            mShoppingCartView.doFinish()
        } else {
            parseSCProductList(mSCBill)
        }
    }

    /**
     * Runs the deletes on Schedulers.io() and the callbacks on the main thread, tied to the view's
     * lifecycle. The session is cleared only after every delete has finished, and then the screen
     * closes with a toast.
     */
    override fun clearShoppingCartData(scProductList: List<DbSCProduct>) {
        RxUtil.asyncExecute(mShoppingCartView.bindLifecycle(), Schedulers.io(), AndroidSchedulers.mainThread(),
                object : RxUtil.AsyncExeCallback<Any>() {
                    override fun onAsyncRun(emitter: ObservableEmitter<Any>) {

                        for (scProduct in scProductList) {
                            DbHelper.deleteScProductInfo(scProduct)
                        }
                        // The single emitted Any carries no data. It only marks that the delete
                        // loop finished.
                        emitter.onNext(Any())
                        emitter.onComplete()
                    }

                    override fun onSuccess(result: Any) {
                        DbHelper.clearDbSession()
                        mShoppingCartView.doFinish()
                        mShoppingCartView.showToast("清空购物车完成")
                    }

                    // A failure is ignored: the screen stays open and no message is shown.
                    override fun onFail(msg: String) {

                    }
                })
    }

    /**
     * Gifts giftCount units of a line. There are four cases. First, with no existing gift line
     * from this source and the full quantity, the line itself becomes the gift. Second, with a
     * partial quantity, a cloned gift line is inserted and the source is reduced. Third, with an
     * existing gift line, that line is increased and the source is deleted when fully gifted.
     * Fourth, otherwise the source is reduced.
     */
    override fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double) {
        val giftSCProductByOriginSCProductId = DbHelper.getGiftSCProductByOriginSCProductId(scProduct.id)
        if (giftSCProductByOriginSCProductId == null) {//如果还没有在购物车内的赠品
            // An exact Double comparison: gifting 2.0 of 2.0 flips the line, while any other
            // amount splits it.
            if (scProduct.qty == giftCount) {//如果数量相同。直接修改为赠
                scProduct.isGift = true
                // The line records its own id as its origin. No new row is created.
                scProduct.originSCProdId = scProduct.id//给赠品设置原商品ID
                DbHelper.saveSCProduct(scProduct)
                // A linked line, if there is one, is unlinked and takes this line's price,
                // discount, plan and prefer type.
                val correlationProduct = DbHelper.getCorrelationProduct(scProduct.id)
                if (correlationProduct != null) {
                    correlationProduct.correlationProdId = null
                    correlationProduct.usePrice = scProduct.usePrice
                    correlationProduct.useDiscount = scProduct.useDiscount
                    correlationProduct.markProjectId = scProduct.markProjectId
                    correlationProduct.preferType = scProduct.preferType
                    DbHelper.saveSCProduct(correlationProduct)
                }

                ScProductDataHelper.mergeProduct(scProduct.id, scProduct.billId)
            } else {//赠送数量部分的商品
                // If clone returns null, nothing is changed. Inside run, the unqualified
                // properties belong to the clone.
                val giftProduct = scProduct.clone()
                giftProduct?.run {
                    id = null
                    isGift = true
                    billId = scProduct.billId
                    originSCProdId = scProduct.id
                    qty = giftCount
                    // The clone is inserted first so that it has an id before its tastes,
                    // make-ways or bundle details are copied under it.
                    DbHelper.insert(this)
                    if (scProduct.isBundle) {
                        // This passes the source's pre-gift qty so that details are scaled per
                        // unit. For example, a detail of 6 on qty 3 with 1 gifted gives 2.00 × 1 =
                        // 2.
                        saveGiftBundleProductDetail(scProduct.qty, this)
                    } else {
                        saveProductDetail(this)
                    }

                    // Merges the new gift line within the bill. The source line is merged
                    // separately below.
                    ScProductDataHelper.mergeProduct(id, billId)
                    //修改原始商品的数量和赠送商品的数量
                    if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                        var newBundleCount: Double
                        for (bundleProduct in scProduct.bundleProducts) {
                            // Rescales bundle details to the remaining qty while scProduct.qty
                            // still holds the pre-gift amount. For example, a detail of 6 on qty 3
                            // with 1 gifted becomes 6 - 2.00 × 1 = 4.
                            newBundleCount = CalculateUtil.div(bundleProduct.qty, scProduct.qty, 2)
                            bundleProduct.qty = CalculateUtil.sub(bundleProduct.qty, CalculateUtil.mul(newBundleCount, giftCount))
                        }
                    }
                    // The source qty is reduced only after the bundle loop, because that loop
                    // divides by the pre-gift qty.
                    scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
                    DbHelper.saveSCProduct(scProduct)
                    // Despite its name, bill holds the bill's VIP list. Its first entry is used,
                    // or null when the list is empty.
                    val bill = DbHelper.getBillById(scProduct.billId).dbVip
                    ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
                }
            }
        } else {//购物车内有相同赠品
            // The existing gift's details are rescaled to the new total before qty is increased.
            // For example, a detail of 4 on gift qty 2 with 1 more gifted gives 2.00 × 3 = 6.
            if (giftSCProductByOriginSCProductId.isBundle && !arrayIsEmpty(giftSCProductByOriginSCProductId.bundleProducts)) {
                var newBundleCount: Double
                for (bundleProduct in giftSCProductByOriginSCProductId.bundleProducts) {
                    newBundleCount = CalculateUtil.div(bundleProduct.qty, giftSCProductByOriginSCProductId.qty, 2)
                    bundleProduct.qty = CalculateUtil.mul(newBundleCount, giftSCProductByOriginSCProductId.qty + giftCount)
                }
            }

            giftSCProductByOriginSCProductId.qty += giftCount
            DbHelper.saveSCProduct(giftSCProductByOriginSCProductId)
            // When the whole source is gifted, the source row is deleted and no merge is run in
            // this branch.
            if (scProduct.qty == giftCount) {//如果数量相同。直接删除购物车内的原始商品
                DbHelper.delete(scProduct)
                // The lookup still works after the delete, because it uses the id held by the
                // in-memory object.
                val correlationProduct = DbHelper.getCorrelationProduct(scProduct.id)
                if (correlationProduct != null) {
                    correlationProduct.correlationProdId = null
                    correlationProduct.usePrice = scProduct.usePrice
                    correlationProduct.useDiscount = scProduct.useDiscount
                    correlationProduct.markProjectId = scProduct.markProjectId
                    correlationProduct.preferType = scProduct.preferType
                    DbHelper.saveSCProduct(correlationProduct)
                }
            } else {
                //修改原始商品的数量和赠送商品的数量
                if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                    var newBundleCount: Double
                    for (bundleProduct in scProduct.bundleProducts) {
                        newBundleCount = CalculateUtil.div(bundleProduct.qty, scProduct.qty, 2)
                        bundleProduct.qty = CalculateUtil.sub(bundleProduct.qty, CalculateUtil.mul(newBundleCount, giftCount))
                    }
                }
                scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
                DbHelper.saveSCProduct(scProduct)
                val bill = DbHelper.getBillById(scProduct.billId).dbVip
                ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
            }
        }
    }

    /**
     * Turns the line back into a normal one by clearing the gift flag and origin id, then saves
     * and re-merges. Quantity is not moved back to any source line.
     */
    override fun cancleGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double) {
        scProduct.isGift = false
        scProduct.originSCProdId = 0
        DbHelper.saveSCProduct(scProduct)

        val bill = DbHelper.getBillById(scProduct.billId).dbVip
        ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
    }

    /**
     * 赠品同样保存 口味和 要求
     *
     * @param giftSCProduct giftSCProduct
     */
    private fun saveProductDetail(giftSCProduct: DbSCProduct) {
        //保存口味
        for (dbScProdTaste in giftSCProduct.tastes) {
            // A null id makes the insert create a copy. scProdId links it to the gift line, which
            // must already have an id.
            dbScProdTaste.id = null
            dbScProdTaste.scProdId = giftSCProduct.id
            DbHelper.insert(dbScProdTaste)
        }

        //保存要求
        for (dbScProdMakeWay in giftSCProduct.makeWays) {
            dbScProdMakeWay.id = null
            dbScProdMakeWay.scProdId = giftSCProduct.id
            DbHelper.insert(dbScProdMakeWay)
        }
    }

    /**
     * @param originalProductQty 原始组合商品数量
     * @param giftSCProduct      组合商品 selected 。
     */
    @Throws(IllegalAccessException::class)
    private fun saveGiftBundleProductDetail(originalProductQty: Double, giftSCProduct: DbSCProduct) {
        // Copies each bundle detail under the gift line with a scaled qty: the per-unit amount,
        // rounded to 2 decimals, times the gift qty. For example, 5 on an original qty of 3 with 1
        // gifted gives 1.67 × 1 = 1.67.
        for (detailProduct in giftSCProduct.bundleProducts) {
            detailProduct.id = null
            detailProduct.scProdId = giftSCProduct.id
            detailProduct.qty = CalculateUtil.mul(CalculateUtil.div(detailProduct.qty, originalProductQty, 2), giftSCProduct.qty)
            DbHelper.insert(detailProduct)
            for (tast in detailProduct.tastes) {
                tast.id = null
                // Set after the detail insert, so the detail's new id is available for its tastes
                // and make-ways.
                tast.scBundleProdId = detailProduct.id
                DbHelper.insert(tast)
            }

            for (makeWay in detailProduct.makeWays) {
                makeWay.id = null
                makeWay.scBundleProdId = detailProduct.id
                DbHelper.insert(makeWay)
            }
        }
    }

    /**
     * Calls modifyDiscount(1.0) first. That resets extra-fee discounts to full, saves and merges
     * once. The line is then saved and merged again with the new price. For example, retail 20
     * with a new price of 15 ends with retailPrice and usePrice both at 15 and MANUAL_PRICE.
     */
    override fun modifyPrice(scProduct: DbSCProduct, newPrice: Double) {
        modifyDiscount(scProduct, 1.0)
        scProduct.retailPrice = newPrice
        scProduct.usePrice = newPrice
        scProduct.useDiscount = 1.0
        scProduct.preferType = PrefWay.MANUAL_PRICE
        DbHelper.saveSCProduct(scProduct)

        val bill = DbHelper.getBillById(scProduct.billId).dbVip
        ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
    }

    /**
     * Every make-way and taste discountFee becomes extraFee × newDiscount to 4 decimals, and
     * usePrice becomes retailPrice × newDiscount. For example, extraFee 3 at 0.8 gives 2.4, and
     * retail 20 gives 16.
     */
    override fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double) {

        // A bundle with no details falls to the else branch and discounts the line's own make-ways
        // and tastes.
        if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
            for (bundleProduct in scProduct.bundleProducts) {
                if (!arrayIsEmpty(bundleProduct.makeWays)) {
                    for (makeWay in bundleProduct.makeWays) {
                        makeWay.discountFee = CalculateUtil.mul(makeWay.extraFee, newDiscount, 4)//按照新的折扣
                    }
                }
                if (!arrayIsEmpty(bundleProduct.tastes)) {
                    for (taste in bundleProduct.tastes) {
                        taste.discountFee = CalculateUtil.mul(taste.extraFee, newDiscount, 4)//按照新的折扣
                    }
                }
            }
        } else {
            if (!arrayIsEmpty(scProduct.makeWays)) {
                for (makeWay in scProduct.makeWays) {
                    makeWay.discountFee = CalculateUtil.mul(makeWay.extraFee, newDiscount, 4)//按照新的折扣
                }
            }
            if (!arrayIsEmpty(scProduct.tastes)) {
                for (taste in scProduct.tastes) {
                    taste.discountFee = CalculateUtil.mul(taste.extraFee, newDiscount, 4)//按照新的折扣
                }
            }
        }
        //商品折扣
        scProduct.usePrice = CalculateUtil.mul(scProduct.retailPrice, newDiscount, 4)
        scProduct.useDiscount = newDiscount
        // Only an exact 1.0 counts as retail price. Any other value, including 1.0001, is a manual
        // discount.
        scProduct.preferType = if (newDiscount == 1.0) PrefWay.RETAIL_PRICE else PrefWay.MANUAL_DISCOUNT
        DbHelper.saveSCProduct(scProduct)
        // Both branches run the same merge, so the result does not depend on the discount value.
        if (newDiscount == 1.0) {//如果折扣设置为1.
            val bill = DbHelper.getBillById(scProduct.billId).dbVip
            ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
        } else {
            val bill = DbHelper.getBillById(scProduct.billId).dbVip
            ScProductDataHelper.mergeAndSplit(scProduct.id, scProduct.billId, if (bill.isEmpty()) null else ScProductDataHelper.bulidVip(bill[0]))
        }
    }

    /**
     * @param mSCBill 按分类归组购物车商品，并累计总价
     */
    private fun parseSCProductList(mSCBill: DbSCBill) {
        // Groups lines by categoryId in first-seen order. Each child is priced by
        // SCAlgorithm.calShoppingCartPrice, each group sums its lines' qty and the bill sums every
        // child price. For example, A (cat 1, qty 2, price 10), B (cat 2, qty 1, price 5) and C
        // (cat 1, qty 1, price 3) give cat 1 with qty 3 [A, C], cat 2 with qty 1 [B], and a total
        // of 18.
        if (arrayIsEmpty(mSCBill.scProducts)) {
            return
        }
        var billTotalPrice = 0.0
        val modelList = ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>()
        for (scProduct in mSCBill.scProducts) {
            val model: BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>?
            model = getGroupModel(scProduct.categoryId, modelList)
            if (model == null) {
                val newModel = BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>()
                newModel.group = SCGroupCategory(scProduct.categoryId, scProduct.categoryName, 0.0)
                newModel.childList = ArrayList()
                val childProduct = SCChildProduct(scProduct.id, SCAlgorithm.calShoppingCartPrice(scProduct), false, scProduct)
                newModel.childList!!.add(childProduct)
                newModel.group!!.qty = newModel.group!!.qty + scProduct.qty
                modelList.add(newModel)
                billTotalPrice = CalculateUtil.add(billTotalPrice, childProduct.totalPrice)
            } else {
                val childProduct = SCChildProduct(scProduct.id, SCAlgorithm.calShoppingCartPrice(scProduct), false, scProduct)
                model.childList!!.add(childProduct)
                model.group!!.qty = model.group!!.qty + scProduct.qty
                billTotalPrice = CalculateUtil.add(billTotalPrice, childProduct.totalPrice)
            }

        }
        mShoppingCartView.setCategoryModelList(mSCBill, billTotalPrice, modelList)
    }

    /**
     * Does the same grouping and totals as parseSCProductList, but hands the result to
     * reSetCategoryModelList.
     */
    private fun ReparseSCProductList(mSCBill: DbSCBill) {
        if (arrayIsEmpty(mSCBill.scProducts)) {
            return
        }
        var billTotalPrice = 0.0
        val modelList = ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>()
        for (scProduct in mSCBill.scProducts) {
            val model: BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>?
            model = getGroupModel(scProduct.categoryId, modelList)
            if (model == null) {
                val newModel = BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>()
                newModel.group = SCGroupCategory(scProduct.categoryId, scProduct.categoryName, 0.0)
                newModel.childList = ArrayList()
                val childProduct = SCChildProduct(scProduct.id, SCAlgorithm.calShoppingCartPrice(scProduct), false, scProduct)
                newModel.childList!!.add(childProduct)
                newModel.group!!.qty = newModel.group!!.qty + scProduct.qty
                modelList.add(newModel)
                billTotalPrice = CalculateUtil.add(billTotalPrice, childProduct.totalPrice)
            } else {
                val childProduct = SCChildProduct(scProduct.id, SCAlgorithm.calShoppingCartPrice(scProduct), false, scProduct)
                model.childList!!.add(childProduct)
                model.group!!.qty = model.group!!.qty + scProduct.qty
                billTotalPrice = CalculateUtil.add(billTotalPrice, childProduct.totalPrice)
            }

        }
        mShoppingCartView.reSetCategoryModelList(mSCBill, billTotalPrice, modelList)
    }

    /**
     * Only saves the bill. The view is not told.
     */
    override fun updateBill(bill: DbSCBill) {
        DbHelper.saveBill(bill)
    }

    /**
     * Linear search by typeId that returns the first match, or null when no group has this
     * category. Every model passed in here has its group set, so group!! holds.
     */
    private fun getGroupModel(groupId: Long, modelList: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>): BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>? {
        for (model in modelList) {
            if (groupId == model.group!!.typeId) {
                return model
            }
        }
        return null
    }

}
