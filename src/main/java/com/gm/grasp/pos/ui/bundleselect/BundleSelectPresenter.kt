/*
 * Turns a bundle product and the choices made inside it into bill lines. loadDbProduct pushes the
 * product to the view. buildUploadBillBundleProd builds an in-memory BillProductInfo tree for
 * upload, and saveBundleProList writes the same choices as database rows. Both builders price only
 * the bundle's first standard through MarkAlgorithm.getProductBasicMark, skip entries whose
 * bundleCount is 0.0, and multiply each entry's per-bundle count by the bundle count. The upload
 * path takes the member from its vip argument, while the save path takes the first member stored
 * on the bill.
 */
package com.gm.grasp.pos.ui.bundleselect

import android.content.Context

import com.gm.grasp.pos.adapter.BundleElvAdapter
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbSCBundleProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam.BillProductInfo
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

import java.util.HashMap
import java.util.UUID

/**
 * 套餐内商品选择
 *
 */
class BundleSelectPresenter constructor(
    val mContext: Context,
    val mBundleSelectView: BundleSelectContract.View
) : LoadDataPresenter(),
        BundleSelectContract.Presenter {

    /**
     * Starts loadSelectionBill tied to the view's lifecycle, then hands the view the local product
     * row. That row may be null for an unknown id.
     */
    override fun loadDbProduct(dbProductId: Long) {
        loadSelectionBill(mBundleSelectView.bindLifecycle())
        //本地商品数据
        mBundleSelectView.setDbProduct(DbHelper.getProductById(dbProductId))

    }


    /**
     * 套餐内商品
     * @productId:    套餐的productId
     * @count
     * @bundleProList 套餐内商品
     */
    override fun buildUploadBillBundleProd(
        productId: Long,
        count: Double,
        bundleProList: HashMap<Long, BundleElvAdapter.SelectBundleData>,
        vip: Vip?
    ): BillProductInfo {

        // The bundle product must exist locally, and only standards[0] is priced; any other
        // standards are ignored.
        val dbProduct = DbHelper.getProductById(productId)!!
        //商品基础小计
        val dbProdStandard = dbProduct.standards[0] as DbProdStandard
        // As used below, first is the marked unit price, second is a rate given as a fraction, and
        // third.first is the marketing project id.
        val basicMark = MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id, dbProdStandard.retailPrice, vip)

        val billProInfo = BillProductInfo()
        // For a count of 0 or below, an empty BillProductInfo with its default field values is
        // returned.
        if (count > 0) {
            billProInfo.productId = productId //商品Id
            billProInfo.productGUID = UUID.randomUUID().toString()
            billProInfo.productName = dbProduct.name //商品名称
            billProInfo.standardId = dbProdStandard.id    //规格编码
            billProInfo.standardName = dbProdStandard.standard //规格名称
            billProInfo.categoryId = dbProduct.productCategoryId
            billProInfo.categoryName = dbProduct.productCategoryName
            billProInfo.bundleProductId = dbProduct.id    //套餐编码
            billProInfo.productCode = dbProduct.code    //商品编码
            billProInfo.marketingProjectId = if (basicMark?.third != null) basicMark.third.first else 0    //商品营销
            billProInfo.qty = count    // 商品数量
            billProInfo.originalPrice = dbProdStandard.retailPrice    //商品售价
            // The rate is scaled to the range 0 to 100: a fraction of 0.9 gives 90.0, and with no
            // mark it is 100.0.
            billProInfo.handChangeValue = if (basicMark != null) (100 * basicMark.second) else 100.0    //手改折扣率，取值为0~100
            // Example: a retail price of 30.0 and a marked price of 27.0 give a discount of 3.0.
            // Without a mark the discount is 0.0.
            billProInfo.discountPrice = if (basicMark != null) CalculateUtil.sub(dbProdStandard.retailPrice, basicMark.first!!) else 0.0    //商品折扣小计，商品小计 = 商品原价 - 商品折扣额 + 加料总计
            //商品小计 = (商品单价（跟随操作类型变化） + 所有附加信息的小计)*商品数量    因此商品小计-加料总计 就是商品折扣小计
            billProInfo.price = if (basicMark != null && basicMark.first != null) basicMark.first!! else dbProdStandard.retailPrice //商品单价，跟随操作类型变化。如操作为退单时，变为负值
            billProInfo.additionalTotal = 0.0    //加料总计
            // The total covers only price times count, for example 27.0 × 2 = 54.0. Extras
            // gathered into additionalTotal below are not added to it.
            billProInfo.total = CalculateUtil.mul(billProInfo.price, count)    //商品总价
            billProInfo.oldOrderDetailId = 0    //老订单时，订单详细
            billProInfo.presen = false    //是否赠送商品
            billProInfo.bundle = dbProduct.isBundle    //是否是套餐
            billProInfo.productState = PosConstants.PsProductState.STATE_NEW    //商品的状态
            billProInfo.waiterId = DataManager.getUser()!!.userId   //经手人Id
            billProInfo.tasteInfo = mutableListOf()
            billProInfo.makeWayInfo = mutableListOf()
            billProInfo.discount = dbProduct.isDiscount   //商品是否可打折

            // Only bundle products get details; a non-bundle product is returned without any
            // bundleProductDetails entries.
            if (dbProduct.isBundle) {
                if (billProInfo.bundleProductDetails == null)
                    billProInfo.bundleProductDetails = mutableListOf()
                //套餐分组商品
                for ((key, value) in bundleProList) {
                    if (value.bundleCount == 0.0)
                        continue
                    val dbCpProduct = DbHelper.getProductById(value.dbBundleProId)


                    //一个套餐内商品
                    val bundleProInfo = BillProductInfo()
                    // Product fields are filled only when the item's product row is found. Tastes
                    // and make ways below are attached either way.
                    if (dbCpProduct != null) {
                        //sc_bill_product.sc_product_id
                        bundleProInfo.rowId = key
                        //商品Id
                        bundleProInfo.productId = dbCpProduct.id
                        //商品名称
                        bundleProInfo.productName = value.name
                        bundleProInfo.standardId = value.standard.id    //规格编码
                        bundleProInfo.standardName = value.standard.standard //规格名称
                        bundleProInfo.categoryId = dbCpProduct.productCategoryId //分类编码
                        bundleProInfo.categoryName = dbCpProduct.productCategoryName //分类名称
                        bundleProInfo.bundleGroupId = value.bundleId //套餐组ID
                        // Inside a bundle, bundleProductId holds the group id, whereas on the
                        // parent line it holds the bundle's product id.
                        bundleProInfo.bundleProductId = bundleProInfo.bundleGroupId //套餐Id
                        bundleProInfo.productCode = dbCpProduct.code    //商品编码
                        bundleProInfo.marketingProjectId = PosConstants.MarketingProjectId.NONE    //商品营销
                        // The quantity is the per-bundle count times the bundle count: 1.5 per
                        // bundle with 2 bundles gives a qty of 3.0.
                        bundleProInfo.qty = CalculateUtil.mul(count, value.bundleCount)    // 商品数量
                        bundleProInfo.originalPrice = value.standard.retailPrice    //商品售价
                        // Items inside a bundle get no marketing discount, so price stays at
                        // retail and total equals retail times qty.
                        bundleProInfo.discountPrice = 0.0    //商品折扣小计，商品小计 = 商品原价 - 商品折扣额 + 加料总计
                        //商品小计 = (商品单价（跟随操作类型变化） + 所有附加信息的小计)*商品数量    因此商品小计-加料总计 就是商品折扣小计
                        bundleProInfo.price = value.standard.retailPrice //商品单价，跟随操作类型变化。如操作为退单时，变为负值
                        bundleProInfo.additionalTotal = 0.0    //加料总计
                        bundleProInfo.total = CalculateUtil.mul(bundleProInfo.price, bundleProInfo.qty)    //商品总价
                        bundleProInfo.oldOrderDetailId = 0    //老订单时，订单详细
                        bundleProInfo.presen = false    //是否赠送商品
                        bundleProInfo.bundle = true    //是否是套餐
                        bundleProInfo.printLabel = value.isPrintLabel    //是否打印标签
                        // departmentId must be non-null for every selected item.
                        bundleProInfo.departmentId = value.departmentId!!
                        bundleProInfo.waiterId = billProInfo.waiterId   //经手人Id
                    }

                    if (bundleProInfo.tasteInfo == null)
                        bundleProInfo.tasteInfo = mutableListOf()
                    //套餐商品口味信息
                    if (!arrayIsEmpty(value.tastes)) {
                        for (selectTaste in value.tastes!!) {
                            val tastes = BillProductInfo.TasteInfo()
                            tastes.tasteId = selectTaste.tasteId
                            tastes.tasteName = selectTaste.tasteName
                            tastes.tastePrice = selectTaste.extraFee
                            tastes.originalPrice = selectTaste.extraFee
                            // FIXED extras are charged once per line, while other types scale with
                            // the item qty. Example: a fee of 2.0 with a qty of 3.0 gives 6.0, or
                            // 2.0 when FIXED.
                            tastes.tasteQty = if (selectTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProInfo.qty
                            // The product is passed through NumFormatUtil.getBigDecimal and back
                            // to Double before it is summed.
                            tastes.tasteTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(tastes.tastePrice, tastes.tasteQty)).toDouble()
                            bundleProInfo.additionalTotal += tastes.tasteTotal
                            bundleProInfo.tasteInfo!!.add(tastes)
                        }
                    }

                    if (bundleProInfo.makeWayInfo == null)
                        bundleProInfo.makeWayInfo = mutableListOf()
                    //套餐商品做法信息
                    if (!arrayIsEmpty(value.makeWays)) {
                        for (selectMakeWay in value.makeWays!!) {
                            val makeWays = BillProductInfo.MakeWayInfo()
                            makeWays.makeWayId = selectMakeWay.makeWayId
                            makeWays.makeWayName = selectMakeWay.makeWayName
                            makeWays.makeWayPrice = selectMakeWay.extraFee
                            makeWays.originalPrice = selectMakeWay.extraFee
                            // Follows the same quantity rule as tastes: FIXED means 1.0, otherwise
                            // the item's qty.
                            makeWays.makeWayQty = if (selectMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProInfo.qty
                            makeWays.makeWayTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(makeWays.makeWayPrice, makeWays.makeWayQty)).toDouble()

                            bundleProInfo.additionalTotal += makeWays.makeWayTotal
                            bundleProInfo.makeWayInfo!!.add(makeWays)
                        }
                    }

                    // Each item's extras are rolled into the bundle line's additionalTotal. The
                    // bundle's total is left as price times count.
                    billProInfo.additionalTotal += bundleProInfo.additionalTotal
                    billProInfo.bundleProductDetails!!.add(bundleProInfo)
                }
            }
        }
        return billProInfo
    }


    /**
     * Writes the bundle line and its selections to the local bill. Unlike the upload builder, it
     * does not check that count is above 0.
     */
    override fun saveBundleProList(
        dbScBillId: Long,
        productId: Long,
        count: Double,
        bundleProList: HashMap<Long, BundleElvAdapter.SelectBundleData>
    ): Long {
        val dbProduct = DbHelper.getProductById(productId)!!
        //商品基础小计
        val dbProdStandard = dbProduct.standards[0] as DbProdStandard

        val dbSCBill = DbHelper.getBillById(dbScBillId)
        // The member comes from the bill itself. An empty dbVip list means no member pricing;
        // otherwise only the first stored DbVip is converted and used.
        val basicMark = if (dbSCBill.dbVip.isEmpty())
            MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id, dbProdStandard.retailPrice)
        else
            MarkAlgorithm.getProductBasicMark(productId, dbProdStandard.id, dbProdStandard.retailPrice, ScProductDataHelper.bulidVip(dbSCBill.dbVip[0] as DbVip))

        // Missing mark parts fall back to marketing id 0, RETAIL_PRICE as the preference way, the
        // retail price as the unit price and 1.0 as the rate. This rate is a fraction, unlike the
        // 0 to 100 value in the upload builder.
        val scbillProduct = DbSCProduct(
            null,
            productId,
            null,
            dbProduct.code,
            dbProduct.name,
            dbProduct.productCategoryId,
            dbProduct.productCategoryName,
            dbProdStandard.id,
            dbProdStandard.standard,
            dbProdStandard.retailPrice,
            dbProdStandard.vipPrice,
            dbProduct.isPrintLabel,
            dbProduct.departmentId,
            PosConstants.PsProductState.STATE_NEW,
            dbProduct.isBundle,
            dbProduct.isTemp,
            count,
            dbScBillId,
            false,//0默认,1是特价商品
            0,
            false,    //是否赠送商品
            basicMark?.third?.first ?: 0,
            basicMark?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE,
            basicMark?.first ?: dbProdStandard.retailPrice,
            basicMark?.second ?: 1.0,
            DataManager.getUser()!!.userId, //经手人Id
            dbProduct.isDiscount,    //商品是否可打折
            dbProduct.isMemberDiscount, //是否可用会员折扣
            dbProduct.isPromotion,   //是否可用特殊折扣
            dbProduct.isGift,
            dbProduct.isBargaining
        )
        // scbillProduct.id is read only after this insert, both as the parent key of every bundle
        // row and as the return value, so the insert must come before the loop.
        DbHelper.insert(scbillProduct)

        //套餐内商品
        for ((key, value) in bundleProList) {
            // Zero-count selections are skipped, matching the upload builder.
            if (value.bundleCount == 0.0) continue

            // The quantity is bundleCount times count, as in the upload path. The map key is
            // stored last; the upload path puts that same key into rowId.
            val bundleProInfo = DbSCBundleProduct(
                null,
                value.dbBundleProId,
                value.name,
                value.standard.id,
                value.standard.standard,
                value.standard.retailPrice,
                value.standard.vipPrice,
                scbillProduct.id,
                value.bundlePrice,
                value.isPrintLabel,
                value.departmentId,
                CalculateUtil.mul(value.bundleCount, count),
                DataManager.getUser()!!.userId,
                value.bundleId,
                key
            )

            // Inserted before its make ways and tastes, which use bundleProInfo.id as their parent
            // key.
            DbHelper.insert(bundleProInfo)
            //套餐商品做法信息
            if (!arrayIsEmpty(value.makeWays)) {
                for (selectMakeWay in value.makeWays!!) {
                    // extraFee fills two price fields, and the last argument links the row to its
                    // bundle item. Only the fee and extraType are stored here, with no quantity or
                    // total.
                    val makeWays = DbSCProdMakeWay(
                        null,
                        selectMakeWay.makeWayId,
                        selectMakeWay.makeWayName,
                        selectMakeWay.extraType,
                        selectMakeWay.extraFee,
                        selectMakeWay.extraFee,
                        null,
                        bundleProInfo.id
                    )
                    DbHelper.insert(makeWays)
                }
            }

            //套餐商品口味信息
            if (!arrayIsEmpty(value.tastes)) {
                for (selectTaste in value.tastes!!) {
                    // Built the same way as the make way rows, linked by bundleProInfo.id, with
                    // only the fee and extraType stored.
                    val tastes = DbSCProdTaste(
                        null,
                        selectTaste.tasteId,
                        selectTaste.tasteName,
                        selectTaste.extraType,
                        selectTaste.extraFee,
                        selectTaste.extraFee,
                        null,
                        bundleProInfo.id
                    )
                    DbHelper.insert(tastes)
                }
            }
        }

        // Returns the id of the bundle line inserted above.
        return scbillProduct.id
    }


}
