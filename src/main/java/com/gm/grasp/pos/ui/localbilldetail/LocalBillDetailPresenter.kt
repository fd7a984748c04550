/*
 * Presenter behind the local bill detail screen. It loads a stored bill, groups its products by
 * category into expandable-list models with a running total for the view, and edits single
 * products for refunds, gifts, manual prices and manual discounts. Each edit changes the
 * DbSCProduct passed in, writes it through DbHelper and, where a value is returned, reports the
 * new line total and its difference from the old one. Gift and refund splits clone the product and
 * insert the clone as a new row, together with new rows for its make-ways, tastes or bundle
 * children.
 */
package com.gm.grasp.pos.ui.localbilldetail

import android.content.Context

import com.gm.grasp.pos.adapter.model.LocalBillChild
import com.gm.grasp.pos.adapter.model.LocalBillGroup
import com.gm.grasp.pos.algorithm.SCAlgorithm.calShoppingCartPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants.PrefWay
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

class LocalBillDetailPresenter(private val mContext: Context, private val mLocalBillDetailView: LocalBillDetailContract.View) : LocalBillDetailContract.Presenter {

    /**
     * Returns whatever DbHelper finds for the id, so callers must handle null.
     */
    override fun loadSCBillById(scBillId: Long): DbSCBill? {
        return DbHelper.getBillById(scBillId)
    }

    /**
     * Groups products by categoryId in the order each category first appears. For example, qty 2
     * and qty 1 in category 5 plus qty 4 in category 7 give two groups with counts 3 and 4. An
     * empty product list still calls the view, with 0.0 and an empty list.
     */
    override fun createProductListModel(scBill: DbSCBill) {
        // 组装数据
        val groupData = ArrayList<ExDataModel<LocalBillGroup, LocalBillChild>>()
        // Running bill total, summed with CalculateUtil.add from each child's calShoppingCartPrice
        // result.
        var totalSCBillPrice = 0.0

        if (!scBill.scProducts.arrayIsEmpty()) {
            for (scProd in scBill.scProducts) {
                val groupId = scProd.categoryId
                // Linear search through the groups built so far; null means this category has not
                // been seen yet.
                var group = getGroupModel(groupId, groupData)
                if (group == null) {
                    group = ExDataModel()
                    group.group = LocalBillGroup(groupId, scProd.categoryName, 0.0)
                    group.childList = ArrayList<LocalBillChild>()
                    // The two Boolean flags after qty record whether preferType is
                    // BASIC_MARK_SPE_PRICE or BASIC_MARK_DISCOUNT.
                    val product = LocalBillChild(scProd.id, scProd, false, scProd.isGift, scProd.qty, scProd.preferType == PrefWay.BASIC_MARK_SPE_PRICE, scProd.preferType == PrefWay.BASIC_MARK_DISCOUNT, calShoppingCartPrice(scProd), scProd.makeWays, scProd.tastes)
                    group.childList!!.add(product)
                    group.group!!.count += scProd.qty
                    groupData.add(group)
                    totalSCBillPrice = CalculateUtil.add(totalSCBillPrice, product.totalPrice)
                    // The product is already added and counted, so the shared append path below is
                    // skipped.
                    continue
                }
                val product = LocalBillChild(scProd.id, scProd, false, scProd.isGift, scProd.qty, scProd.preferType == PrefWay.BASIC_MARK_SPE_PRICE, scProd.preferType == PrefWay.BASIC_MARK_DISCOUNT, calShoppingCartPrice(scProd), scProd.makeWays, scProd.tastes)
                group.childList!!.add(product)
                group.group!!.count += scProd.qty

                totalSCBillPrice = CalculateUtil.add(totalSCBillPrice, product.totalPrice)
            }
        }

        mLocalBillDetailView.setCategoryModelList(totalSCBillPrice, groupData)
    }

    /**
     * A refund of the whole quantity (exact Double equality) marks the row itself as refunded. A
     * smaller count splits it: for qty 3 and refundCount 1, the original row drops to 2 and a new
     * refunded row of 1 is inserted. In both cases only the refunded row is sent to the kitchen
     * printer.
     */
    override fun refundDishAndPrint(scBill: DbSCBill, scProduct: DbSCProduct, refundCount: Double) {
        if (refundCount == scProduct.qty) {
            scProduct.isRefund = true
            scProduct.isGift = false
            scProduct.preferType = PrefWay.RETAIL_PRICE
            DbHelper.saveSCProduct(scProduct)
            // A null or empty remark is passed to the printer as an empty string.
            PrintManager.printKitchen(true, scBill.cardNum, scBill.billNumber, arrayListOf(scProduct), if (scBill.remark.isNullOrEmpty()) "" else scBill.remark)
        } else {
            // calProductQty gets the old and the new quantity (qty minus refundCount), and the
            // shrunken row is saved before cloning.
            ScProductDataHelper.calProductQty(scProduct, scProduct.qty, CalculateUtil.sub(scProduct.qty, refundCount))
            DbHelper.saveSCProduct(scProduct)
            // The clone is taken after the reduction, so its qty starts at the remaining count and
            // is then changed from that to refundCount.
            val refundProduct = scProduct.clone()
            ScProductDataHelper.calProductQty(refundProduct, refundProduct.qty, refundCount)
            refundProduct.isRefund = true
            refundProduct.isGift = false
            refundProduct.preferType = PrefWay.RETAIL_PRICE
            insertSplitProduct(refundProduct)
            PrintManager.printKitchen(true, scBill.cardNum, scBill.billNumber, arrayListOf(refundProduct), if (scBill.remark.isNullOrEmpty()) "" else scBill.remark)
        }
    }

    /*
     * 插入菜品（挂单，拆单数据）
     */
    private fun insertSplitProduct(dbSCProduct: DbSCProduct) {
        // Clearing the id lets the clone insert as its own row. The child rows below read
        // dbSCProduct.id after this insert, so the insert has to come first.
        dbSCProduct.id = null
        DbHelper.insert(dbSCProduct)
        // For a bundle, only the make-ways and tastes of its bundle products are copied, linked by
        // scBundleProdId. A plain product copies its own make-ways and tastes, linked by scProdId.
        if (dbSCProduct.isBundle) {
            // 如果套餐主商品
            if (!dbSCProduct.bundleProducts.arrayIsEmpty()) {
                for (bundleProd in dbSCProduct.bundleProducts) {
                    bundleProd.id = null
                    bundleProd.scProdId = dbSCProduct.id
                    DbHelper.insert(bundleProd)

                    // 从商品 已选择的 做法，口味
                    if (!bundleProd.makeWays.arrayIsEmpty()) {
                        // 保存做法
                        for (prodMakeWay in bundleProd.makeWays) {
                            prodMakeWay.id = null
                            prodMakeWay.scBundleProdId = bundleProd.id
                            DbHelper.insert(prodMakeWay)
                        }
                    }

                    if (!bundleProd.tastes.arrayIsEmpty()) {
                        // 保存口味
                        for (prodTaste in bundleProd.tastes) {
                            prodTaste.id = null
                            prodTaste.scBundleProdId = bundleProd.id
                            DbHelper.insert(prodTaste)
                        }
                    }
                }
            }
        } else {
            // 从商品 已选择的 做法，口味
            if (!dbSCProduct.makeWays.arrayIsEmpty()) {
                // 保存做法
                for (prodMakeWay in dbSCProduct.makeWays) {
                    prodMakeWay.id = null
                    prodMakeWay.scProdId = dbSCProduct.id
                    DbHelper.insert(prodMakeWay)
                }
            }

            if (!dbSCProduct.tastes.arrayIsEmpty()) {
                // 保存口味
                for (prodTaste in dbSCProduct.tastes) {
                    prodTaste.id = null
                    prodTaste.scProdId = dbSCProduct.id
                    DbHelper.insert(prodTaste)
                }
            }
        }
    }

    override fun deleteTheBillAndPrint(scBill: DbSCBill) {
        DbHelper.delete(scBill)
    }


    /**
     * Returns the gift product, the quantity left on the original row, and the change in total
     * against oriSCProdTotalPrice. There is at most one gift row per original: a new one is
     * created, or an existing one (looked up by origin id) absorbs giftCount.
     */
    override fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double): Triple<DbSCProduct, Double, Double> {
        // 当原商品有赠送商品时，原商品与赠送商品合并为一个商品，依次类推， 因此一个原商品只有一个赠送商品
        var giftSCProduct = DbHelper.getGiftSCProductByOriginSCProductId(scProduct.id)

        if (giftSCProduct == null) {
            // Gifting the whole quantity turns the original row itself into the gift;
            // originSCProdId points at its own id and the remaining quantity is 0.
            if (scProduct.qty == giftCount) {
                // 原数量 = 赠送数量 // oriSCProdTotalPrice 购物车原总价
                scProduct.isGift = true
                scProduct.originSCProdId = scProduct.id
                DbHelper.saveSCProduct(scProduct)
                val scProdTotalPrice = calShoppingCartPrice(scProduct)

                return Triple(scProduct, 0.0, CalculateUtil.sub(scProdTotalPrice, oriSCProdTotalPrice))
            }
            // 原数量 > 赠送数量
            giftSCProduct = scProduct.clone()
            // If cloning gives null, the result has no gift, the unchanged quantity and a zero
            // delta.
            giftSCProduct ?: return Triple(giftSCProduct, scProduct.qty, 0.0)

            giftSCProduct.id = null
            giftSCProduct.isGift = true
            giftSCProduct.billId = scProduct.billId
            giftSCProduct.originSCProdId = scProduct.id
            giftSCProduct.qty = giftCount       // 赠送商品数量
            DbHelper.insert(giftSCProduct)

            if (scProduct.isBundle) {
                // Bundle children are scaled from the original quantity to the gift quantity. For
                // example, a child qty of 6 under an original of 5 becomes 6/5 = 1.2 per unit (div
                // to 2 places), times a gift of 2 = 2.4.
                saveGiftBundleProductDetail(originalProductQty = scProduct.qty, giftSCProduct = giftSCProduct)
            } else {
                saveProductDetail(giftSCProduct)
            }

            if (scProduct.isBundle) {
                if (!scProduct.bundleProducts.arrayIsEmpty()) {
                    for (scBundleProd in scProduct.bundleProducts) {
                        // The per-unit child quantity is computed with the old scProduct.qty, so
                        // this must run before that qty is reduced below. With qty 5, gift 2 and
                        // child 6, the child becomes 1.2 × 3 = 3.6.
                        scBundleProd.qty = CalculateUtil.mul(CalculateUtil.div(scBundleProd.qty, scProduct.qty, 2), CalculateUtil.sub(scProduct.qty, giftCount))
                    }
                }
            }

            scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
            DbHelper.saveSCProduct(scProduct)

            // 重新计算购物车中的总价
            val scProdTotalPrice = CalculateUtil.add(calShoppingCartPrice(scProduct), calShoppingCartPrice(giftSCProduct))
            // Delta = price of the remaining row + price of the new gift row − the caller's
            // original total.
            return Triple(giftSCProduct, scProduct.qty, CalculateUtil.sub(scProdTotalPrice, oriSCProdTotalPrice))
        } else {
            // The gift's price before merging is kept so that its increase, not its full price,
            // goes into the delta.
            val giftSCProdTotalPrice = calShoppingCartPrice(giftSCProduct)

            if (giftSCProduct.isBundle) {
                if (!giftSCProduct.bundleProducts.arrayIsEmpty()) {
                    for (scBundleProd in giftSCProduct.bundleProducts) {
                        // Children are rescaled before gift qty grows, since the divisor must be
                        // the old gift quantity.
                        scBundleProd.qty = CalculateUtil.mul(CalculateUtil.div(scBundleProd.qty, giftSCProduct.qty, 2), (giftSCProduct.qty + giftCount))
                    }
                }
            }

            // giftSCProduct != null
            giftSCProduct.qty += giftCount
            DbHelper.saveSCProduct(giftSCProduct)
            val newGiftSCProdTotalPrice = calShoppingCartPrice(giftSCProduct)

            // If the whole original moves into the gift, the original row is deleted. Delta = gift
            // price increase − original total, and 0.0 is returned as the remaining quantity.
            if (scProduct.qty == giftCount) {
                DbHelper.delete(scProduct)
                return Triple(giftSCProduct, 0.0, CalculateUtil.sub(CalculateUtil.sub(newGiftSCProdTotalPrice, giftSCProdTotalPrice), oriSCProdTotalPrice))
            }

            if (scProduct.isBundle) {
                if (!scProduct.bundleProducts.arrayIsEmpty()) {
                    for (scBundleProd in scProduct.bundleProducts) {
                        scBundleProd.qty = CalculateUtil.mul(CalculateUtil.div(scBundleProd.qty, scProduct.qty, 2), CalculateUtil.sub(scProduct.qty, giftCount))
                    }
                }
            }

            scProduct.qty = CalculateUtil.sub(scProduct.qty, giftCount)
            DbHelper.saveSCProduct(scProduct)
            val scProdTotalPrice = CalculateUtil.add(calShoppingCartPrice(scProduct), newGiftSCProdTotalPrice)

            // Delta = (remaining original + enlarged gift) − old gift price − original total.
            return Triple(giftSCProduct, scProduct.qty, CalculateUtil.sub(CalculateUtil.sub(scProdTotalPrice, giftSCProdTotalPrice), oriSCProdTotalPrice))
        }
    }


    /**
     * Acts only when giftCount equals the row's whole quantity: the gift flag is cleared and
     * originSCProdId is reset to 0. Any other count leaves the row unchanged.
     */
    override fun cancleGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double) {
        if (giftCount == scProduct.qty) {
            scProduct.isGift = false
            scProduct.originSCProdId = 0
            DbHelper.saveSCProduct(scProduct)
        }
    }

    /**
     * Matches on categoryId; every group built in createProductListModel has group set, so the
     * non-null assertion holds for that list.
     */
    private fun getGroupModel(groupId: Long, data: ArrayList<ExDataModel<LocalBillGroup, LocalBillChild>>): ExDataModel<LocalBillGroup, LocalBillChild>? {
        for (group in data) {
            if (groupId == group.group!!.categoryId) {
                return group
            }
        }
        return null
    }


    /**
     * 保存商品的做法与口味
     */
    private fun saveProductDetail(giftSCProduct: DbSCProduct) {
        // 保存口味
        for (dbSCProdTaste in giftSCProduct.tastes) {
            // Cleared ids make each taste and make-way insert as a new row linked to the gift
            // product's id, set by its earlier insert.
            dbSCProdTaste.id = null
            dbSCProdTaste.scProdId = giftSCProduct.id
            DbHelper.insert(dbSCProdTaste)
        }

        // 保存做法
        for (dbSCProdMakeWay in giftSCProduct.makeWays) {
            dbSCProdMakeWay.id = null
            dbSCProdMakeWay.scProdId = giftSCProduct.id
            DbHelper.insert(dbSCProdMakeWay)
        }
    }

    /**
     * 保存赠送套餐的每个商品对应的做法，口味
     */
    @Throws(IllegalAccessException::class)
    private fun saveGiftBundleProductDetail(originalProductQty: Double, giftSCProduct: DbSCProduct) {
        // Each bundle child of the gift is inserted as a new row under the gift, and its tastes
        // and make-ways are then linked to the child's new id.
        for (bundleProd in giftSCProduct.bundleProducts) {
            bundleProd.id = null
            bundleProd.scProdId = giftSCProduct.id
            // Per-unit quantity (child qty ÷ original qty, 2 decimals) times the gift quantity;
            // see the worked example in saveGift.
            bundleProd.qty = CalculateUtil.mul(CalculateUtil.div(bundleProd.qty, originalProductQty, 2), giftSCProduct.qty)
            DbHelper.insert(bundleProd)

            // 保存做法，口味
            for (prodTaste in bundleProd.tastes) {
                prodTaste.id = null
                prodTaste.scBundleProdId = bundleProd.id
                DbHelper.insert(prodTaste)
            }
            for (prodMakeWay in bundleProd.makeWays) {
                prodMakeWay.id = null
                prodMakeWay.scBundleProdId = bundleProd.id
                DbHelper.insert(prodMakeWay)
            }

        }
    }

    /**
     * The old total is captured first. modifyDiscount(1.0) then resets make-way and taste
     * discountFee to extraFee. The price, discount and preferType it saves are overwritten here,
     * and its return value is ignored.
     */
    override fun modifyPrice(scProduct: DbSCProduct, newPrice: Double): Pair<Double, Double> {
        // 购物车原总价
        val oriSCProductTotalPrice = calShoppingCartPrice(scProduct)
        modifyDiscount(scProduct, 1.0)

        // 重新设值
        scProduct.retailPrice = newPrice
        // usePrice equals newPrice and useDiscount is 1.0, so the manual price is charged
        // undiscounted.
        scProduct.usePrice = newPrice
        scProduct.useDiscount = 1.0
        scProduct.preferType = PrefWay.MANUAL_PRICE
        DbHelper.saveSCProduct(scProduct)

        val scProdTotalPrice = calShoppingCartPrice(scProduct)
        // Returns the new line total and its difference from the total before the change.
        return Pair(scProdTotalPrice, CalculateUtil.sub(scProdTotalPrice, oriSCProductTotalPrice))
    }

    /**
     * Returns the new line total and its change. For a bundle, only its bundle products' make-ways
     * and tastes get discountFee. For a plain product, its own do.
     */
    override fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double): Pair<Double, Double> {
        // 购物车原总价
        val oriSCProductTotalPrice = calShoppingCartPrice(scProduct)

        if (scProduct.isBundle) {
            for (bundleProd in scProduct.bundleProducts) {
                if (!bundleProd.makeWays.arrayIsEmpty()) {
                    // 计算做法
                    for (make in bundleProd.makeWays) {
                        // discountFee = extraFee × discount, rounded to 4 places; for example 3.0
                        // × 0.8 = 2.4.
                        make.discountFee =  CalculateUtil.mul(make.extraFee, newDiscount, 4)
                    }
                }
                if (!bundleProd.tastes.arrayIsEmpty()) {
                    // 计算口味
                    for (taste in bundleProd.tastes) {
                        taste.discountFee =  CalculateUtil.mul(taste.extraFee, newDiscount,4)
                    }
                }
            }
        } else {
            if (!scProduct.makeWays.arrayIsEmpty()) {
                // 计算做法
                for (make in scProduct.makeWays) {
                    make.discountFee = CalculateUtil.mul(make.extraFee, newDiscount, 4)
                }
            }

            if (!scProduct.tastes.arrayIsEmpty()) {
                // 计算口味
                for (taste in scProduct.tastes) {
                    taste.discountFee = CalculateUtil.mul(taste.extraFee, newDiscount,4)
                }
            }
        }
        // usePrice is always derived from retailPrice, not from the current usePrice, so repeated
        // discounts do not compound; for example retail 20 × 0.85 = 17.0.
        scProduct.usePrice = CalculateUtil.mul(scProduct.retailPrice, newDiscount, 4)
        scProduct.useDiscount = newDiscount
        scProduct.preferType = PrefWay.MANUAL_DISCOUNT
        DbHelper.saveSCProduct(scProduct)

        val scProdTotalPrice = calShoppingCartPrice(scProduct)
        return Pair(scProdTotalPrice, CalculateUtil.sub(scProdTotalPrice, oriSCProductTotalPrice))
    }

}
