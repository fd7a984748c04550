/*
 * Reads and writes the point-of-sale SQLite tables through the greenDAO session that DbConnManager
 * hands out, fetching a fresh session on every call. Catalogue lookups (products, standards,
 * make-ways, tastes, bundles, marks, printers, payments) are thin wrappers over load, loadAll or a
 * QueryBuilder. Working bills (DbSCBill) and their products, make-ways, tastes and bundle children
 * are saved and deleted row by row, because greenDAO does not cascade to-many relations. Most
 * methods that write call clearDaoSession on the manager afterwards. clearDb empties whole tables
 * and then calls DbConnManager.clear(). getTakeOutOrder pages take-out orders ten at a time,
 * newest Id first.
 */
package com.gm.grasp.pos.db

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.entity.DbDepartment
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMealSection
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.db.entity.DbPrintNumber
import com.gm.grasp.pos.db.entity.DbPrintSetting
import com.gm.grasp.pos.db.entity.DbPrinter
import com.gm.grasp.pos.db.entity.DbProdBundleDetail
import com.gm.grasp.pos.db.entity.DbProdBundleProduct
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbPublicMakeWay
import com.gm.grasp.pos.db.entity.DbPublicTaste
import com.gm.grasp.pos.db.entity.DbRemarkDict
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.db.entity.DbTakeOutDishMap
import com.gm.grasp.pos.db.entity.DbTakeOutMessageData
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.db.entity.DbZxPayWay
import com.gm.grasp.pos.db.gen.DbMarkDao
import com.gm.grasp.pos.db.gen.DbPayWayDao
import com.gm.grasp.pos.db.gen.DbPaymentDao
import com.gm.grasp.pos.db.gen.DbPrintSettingDao
import com.gm.grasp.pos.db.gen.DbPrinterDao
import com.gm.grasp.pos.db.gen.DbProdBundleDetailDao
import com.gm.grasp.pos.db.gen.DbProdMakeWayDao
import com.gm.grasp.pos.db.gen.DbProdTasteDao
import com.gm.grasp.pos.db.gen.DbPublicMakeWayDao
import com.gm.grasp.pos.db.gen.DbPublicTasteDao
import com.gm.grasp.pos.db.gen.DbSCBillDao
import com.gm.grasp.pos.db.gen.DbSCProdMakeWayDao
import com.gm.grasp.pos.db.gen.DbSCProdTasteDao
import com.gm.grasp.pos.db.gen.DbSCProductDao
import com.gm.grasp.pos.db.gen.DbTakeOutDao
import com.gm.grasp.pos.db.gen.DbTakeOutDishMapDao
import com.gm.grasp.pos.db.gen.DbTakeOutMessageDataDao
import com.gm.grasp.pos.db.gen.DbVipDao
import com.gm.grasp.pos.db.gen.DbZxPayWayDao
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty

/**
 * Has no fields of its own. Each method calls DbConnManager.getInstance().daoSession() again, so
 * it works with whatever session the manager returns at that moment, including after an earlier
 * clearDaoSession call.
 */
object DbHelper {

    /**
     * The session's generic insert finds the DAO from the object's runtime class. The
     * clearDaoSession call follows every single insert, so a loop of inserts clears the session
     * once per row.
     */
    fun <T> insert(obj: T?) {
        DbConnManager.getInstance().daoSession().insert(obj);
        DbConnManager.getInstance().clearDaoSession();
    }

    /**
     * Generic delete, found by entity class like insert. It is the building block of the bill and
     * product cascades below, so deleting a product with two tastes and one make-way clears the
     * session four times.
     */
    fun <T> delete(obj: T?) {
        DbConnManager.getInstance().daoSession().delete(obj);
        DbConnManager.getInstance().clearDaoSession();
    }

    /**
     * loadAll returns every row in the table. An empty table gives an empty list, not null, even
     * though the return type allows null.
     */
    fun getAllProduct(): MutableList<DbProduct>? {
        return DbConnManager.getInstance().daoSession().dbProductDao.loadAll()
    }
    fun getAllPublicMakeWay(): MutableList<DbPublicMakeWay>{
        return DbConnManager.getInstance().daoSession().dbPublicMakeWayDao.loadAll()
    }
    fun getAllPublicTaste(): MutableList<DbPublicTaste>{
        return DbConnManager.getInstance().daoSession().dbPublicTasteDao.loadAll()
    }

    /**
     * load looks up the primary key and returns null when no row has it.
     */
    fun getProductById(productId: Long): DbProduct? {
        return DbConnManager.getInstance().daoSession().dbProductDao.load(productId);
    }

    fun getStandById(standardId: Long):DbProdStandard? {
        return DbConnManager.getInstance().daoSession().dbProdStandardDao.load(standardId)
    }

    /**
     * 通过规格id的到规格详情
     */
    fun getDbProdStandardById(id: Long): DbProdStandard? {
        // Runs the same primary-key load as getStandById.
        return DbConnManager.getInstance().daoSession().dbProdStandardDao.load(id)
    }

    /**
     * 获取商品做法
     */
    fun getDbProdMakeWayById(makeWayId: Long,productId: Long): DbProdMakeWay? {
        // Consecutive where calls are combined with AND, so a row must match both the make-way id
        // and the product id. No ordering is set, so when several rows match, the one returned is
        // the first in database order. No match gives null.
        val list = DbConnManager.getInstance().daoSession().dbProdMakeWayDao.queryBuilder()
                .where(DbProdMakeWayDao.Properties.MakeWayId.eq(makeWayId))
                .where(DbProdMakeWayDao.Properties.ProductId.eq(productId))
                .list()
        return if (arrayIsEmpty(list)) {
            null
        } else {
            list[0]
        }
    }

    /**
     * 获取商品口味
     */
    fun getDbProdTasteById(tasteId: Long,productId: Long): DbProdTaste? {
        // Same pattern as getDbProdMakeWayById, on the taste table: TasteId AND ProductId, first
        // match or null.
        val list = DbConnManager.getInstance().daoSession().dbProdTasteDao.queryBuilder()
                .where(DbProdTasteDao.Properties.TasteId.eq(tasteId))
                .where(DbProdTasteDao.Properties.ProductId.eq(productId))
                .list()
        return if (arrayIsEmpty(list)) {
            null
        } else {
            list[0]
        }
    }
    /**
     * 获取全局做法
     */
    fun getDbPublicMakeWayById(makeWayId: Long):DbPublicMakeWay?{
        // Filters only on MakeWayId, because public make-ways are not tied to a product. It
        // returns the first match, or null when the list is empty.
        val list = DbConnManager.getInstance()
                .daoSession()
                .dbPublicMakeWayDao
                .queryBuilder()
                .where(DbPublicMakeWayDao.Properties.MakeWayId.eq(makeWayId))
                .list()
        return if (arrayIsEmpty(list)){
            null
        }else{
            list[0]
        }
    }
    /**
     * 获取全局口味
     */
    fun getDbPublicTasteById(tasteId: Long):DbPublicTaste?{
        // Taste counterpart of getDbPublicMakeWayById: filter on TasteId, first match or null.
        val list = DbConnManager.getInstance()
                .daoSession()
                .dbPublicTasteDao
                .queryBuilder()
                .where(DbPublicTasteDao.Properties.TasteId.eq(tasteId))
                .list()
        return if (arrayIsEmpty(list)){
            null
        }else{
            list[0]
        }
    }

    /**
     * 通过组合商品的id获取组合商品信息
     */
    fun getBundleProductById(bundleProductId: Long): DbProdBundleProduct? {
        // Primary-key load on the bundle-product table. It gives null when the key is absent.
        return DbConnManager.getInstance().daoSession().dbProdBundleProductDao.load(bundleProductId)
    }

    /**
     * Despite taking one id, it returns every detail row whose ProductId equals it. That is all
     * component lines of one bundle, and an empty list when there are none.
     */
    fun getBundleDetailById(productId: Long): MutableList<DbProdBundleDetail>? {
        return DbConnManager.getInstance()
                .daoSession()
                .dbProdBundleDetailDao
                .queryBuilder()
                .where(DbProdBundleDetailDao.Properties.ProductId.eq(productId))
                .list()
    }


    /**
     * 保存新增的订单
     */
    fun saveBill(bill: DbSCBill) {

        // greenDAO save inserts when the entity has no key yet and updates the row otherwise. The
        // same call therefore serves both new and edited bills. The session is cleared afterwards.
        DbConnManager.getInstance()
                .daoSession()
                .dbSCBillDao
                .save(bill)

        DbConnManager.getInstance()
                .clearDaoSession()
    }


    /**
     * 清除所有的草台订单
     */
    fun deleteSelectingScBill() {
        // Only bills in the SELECTING state that are not flagged IsDelete are collected, because
        // getLocalBillListByState applies both conditions.
        val selectingBills: MutableList<DbSCBill> = getLocalBillListByState(PosConstants.LocalBillState.SELECTING)
        if (!arrayIsEmpty(selectingBills)) {
            // For each bill, its products are removed through deleteScProductInfo first, which
            // also removes their make-ways, tastes and bundle children. Only then is the bill row
            // itself deleted.
            selectingBills.forEach { dbSCBill ->
                //删除商品
                if (!arrayIsEmpty(dbSCBill.scProducts)){
                    dbSCBill.scProducts?.forEach {dbSCProduct ->
                        deleteScProductInfo(dbSCProduct)
                    }
                }
                //删除bill
                delete(dbSCBill)
            }
        }
        // This clearDaoSession call also runs when no bills were found.
        DbConnManager.getInstance()
                .clearDaoSession()
    }

    fun getBillById(billId: Long): DbSCBill {
        // Primary-key load of a bill. It may come from the session's identity scope if that bill
        // is already cached there.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCBillDao
                .load(billId)
    }

    /**
     * 根据订单状态查找所有的订单列表
     */
    fun getLocalBillListByState(billState: Int): MutableList<DbSCBill> {
        // Passing both conditions to one where call ANDs them. A bill in the requested state whose
        // IsDelete is true is left out.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCBillDao
                .queryBuilder()
                .where(DbSCBillDao.Properties.State.eq(billState), DbSCBillDao.Properties.IsDelete.eq(false))
                .list()
    }

    /**
     * 根据订单的牌号查找未结账的订单
     */
    fun getLocalBillByCardNum(cardNum: Int, billState: Int): MutableList<DbSCBill>? {
        // State, card number and IsDelete = false are all ANDed. Two open bills sharing a card
        // number both come back in the list.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCBillDao
                .queryBuilder()
                .where(DbSCBillDao.Properties.State.eq(billState)
                        , DbSCBillDao.Properties.CardNum.eq(cardNum)
                        , DbSCBillDao.Properties.IsDelete.eq(false))
                .list()
    }

    /**
     * 根据商品的id查找临时数据
     */
    fun getSCProductById(id: Long): DbSCProduct? {
        // Primary-key load of a working product. Null when absent.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCProductDao
                .load(id)
    }

    /**
     * 根据原对比商品的id查找商品的临时数据
     */
    fun getCorrelationProduct(correlationProdId: Long): DbSCProduct? {
        // unique() returns null when nothing matches. It throws a greenDAO DaoException when more
        // than one row shares the CorrelationProdId.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCProductDao
                .queryBuilder()
                .where(DbSCProductDao.Properties.CorrelationProdId.eq(correlationProdId))
                .unique()
    }

    /**
     * 保存商品的所有信息
     * @param scProduct 商品主要信息
     */
    fun saveSCProduct(scProduct: DbSCProduct) {
        // The head product row is saved first, so that it exists before its dependent rows. Each
        // dependent row is then saved one by one, because save on the parent does not write its
        // lists.
        DbConnManager.getInstance()
                .daoSession()
                .dbSCProductDao
                .save(scProduct)
        // The isBundle flag picks the branch. For a bundle, only the make-ways and tastes hanging
        // off each bundle child are written, and any lists on the head product itself are not
        // touched here. For a plain product, only the head's own make-ways and tastes are written.
        if (scProduct.isBundle) {
            //保存多商品的信息
            if (!arrayIsEmpty(scProduct.bundleProducts)) {
                // Each bundle child row is saved before that child's own make-ways and tastes.
                scProduct.bundleProducts?.forEach { dbScBundleProduct ->
                    DbConnManager.getInstance()
                            .daoSession()
                            .dbSCBundleProductDao
                            .save(dbScBundleProduct)
                    //保存多商品中的子商品做法口味
                    if (!arrayIsEmpty(dbScBundleProduct.makeWays)) {
                        dbScBundleProduct.makeWays?.forEach { dbScProdMakeWay ->
                            DbConnManager.getInstance()
                                    .daoSession()
                                    .dbSCProdMakeWayDao
                                    .save(dbScProdMakeWay)
                        }
                    }
                    if (!arrayIsEmpty(dbScBundleProduct.tastes)) {
                        dbScBundleProduct.tastes?.forEach { dbScProdTaste ->
                            DbConnManager.getInstance()
                                    .daoSession()
                                    .dbSCProdTasteDao
                                    .save(dbScProdTaste)
                        }
                    }
                }
            }
        } else {
            //保存做法口味的信息
            if (!arrayIsEmpty(scProduct.makeWays)) {
                // Non-bundle path. Every make-way and then every taste of the product is saved,
                // and an empty or null list is skipped.
                scProduct.makeWays?.forEach { dbScProdMakeWay ->
                    DbConnManager.getInstance()
                            .daoSession()
                            .dbSCProdMakeWayDao
                            .save(dbScProdMakeWay)
                }
            }
            if (!arrayIsEmpty(scProduct.tastes)) {
                scProduct.tastes?.forEach { dbScProdTaste ->
                    DbConnManager.getInstance()
                            .daoSession()
                            .dbSCProdTasteDao
                            .save(dbScProdTaste)
                }
            }
        }
        //清楚缓存的插入数据
        DbConnManager.getInstance()
                .clearDaoSession()
    }

    /**
     * 根据商品的id查找商品是否存在赠送的商品
     */
    fun getGiftSCProductByOriginSCProductId(originSCProductId: Long): DbSCProduct? {
        // Looks for a row pointing back at the given product through OriginSCProdId that also has
        // IsGift = true. It is null when there is no gift line and throws when there are several.
        return DbConnManager.getInstance()
                .daoSession()
                .dbSCProductDao
                .queryBuilder()
                .where(DbSCProductDao.Properties.OriginSCProdId.eq(originSCProductId),
                        DbSCProductDao.Properties.IsGift.eq(true))
                .unique()
    }


    /**
     * 将订单和订单下的商品进行删除处理
     */
    fun deleteFinishBill(dbSCBill: DbSCBill) {
        // Same order as deleteSelectingScBill, for a single bill: products with their dependents
        // first, then the bill through delete(), which clears the session.
        if (!arrayIsEmpty(dbSCBill.scProducts)){
            dbSCBill.scProducts?.forEach { dbScProduct ->
                deleteScProductInfo(dbScProduct)
            }
        }
        delete(dbSCBill)
    }

    /**
     * 删除商品信息包括口味 做法 商品
     * 1.单一商品 2.传递过来的的主商品信息
     */
    fun deleteScProductInfo(dbScProduct: DbSCProduct) {
        //原商品的数据删除
        delete(dbScProduct)
        // The head row is already deleted at this point. Its make-way and taste lists are then
        // walked, then each bundle child and that child's own make-ways and tastes, and every row
        // is removed through delete().
        if (!arrayIsEmpty(dbScProduct.makeWays)) {
            dbScProduct.makeWays?.forEach {
                delete(it)
            }
        }
        if (!arrayIsEmpty(dbScProduct.tastes)) {
            dbScProduct.tastes?.forEach {
                delete(it)
            }
        }
        if (!arrayIsEmpty(dbScProduct.bundleProducts)) {
            dbScProduct.bundleProducts?.forEach { dbBundleProduct ->
                delete(dbBundleProduct)
                //在删除套餐下面的做法跟口味
                if (!arrayIsEmpty(dbBundleProduct.makeWays)) {
                    dbBundleProduct.makeWays?.forEach {
                        delete(it)
                    }
                }
                if (!arrayIsEmpty(dbBundleProduct.tastes)) {
                    dbBundleProduct.tastes?.forEach {
                        delete(it)
                    }
                }
            }
        }
        //清楚缓存的插入数据
        DbConnManager.getInstance()
                .clearDaoSession()
    }

    /**
     * 删除商品的做法和口味数据
     */
    fun deleteScTasteMakeWay(scProdId: Long) {
        // Bulk SQL delete of every make-way row with this ScProdId, without loading the rows.
        // executeDeleteWithoutDetachingEntities leaves any copies already cached in the identity
        // scope untouched.
        DbConnManager.getInstance()
                .daoSession()
                .dbSCProdMakeWayDao
                .queryBuilder()
                .where(DbSCProdMakeWayDao.Properties.ScProdId.eq(scProdId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        // Same bulk delete for the taste rows of the product.
        DbConnManager.getInstance()
                .daoSession()
                .dbSCProdTasteDao
                .queryBuilder()
                .where(DbSCProdTasteDao.Properties.ScProdId.eq(scProdId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
        // The session is cleared once both bulk deletes have run.
        DbConnManager.getInstance()
                .clearDaoSession()
    }


    /**
     * 获取所有的支付方式
     */
    fun getPayWay(): MutableList<DbPayment> {
        DbConnManager.getInstance()
                .daoSession()
                .dbPaymentDao.loadAll()
        // Returns every payment row, in the order loadAll gives.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPaymentDao
                .loadAll()

    }

    /**
     * 根据商品的id获取商品所有的营销活动
     */
    fun loadDbMarkListByProdIdAndStandId(productId: Long, standardId: Long): MutableList<DbMark> {
        // Marks must match both the product id and the standard id. A product with marks on two
        // standards needs two calls.
        return DbConnManager.getInstance()
                .daoSession()
                .dbMarkDao
                .queryBuilder()
                .where(DbMarkDao.Properties.ProductId.eq(productId), DbMarkDao.Properties.StandardId.eq(standardId))
                .list()
    }

    fun loadDbMarkListByProjectId(projectId: Long): MutableList<DbMark> {
        // Runs the same query as loadDbMarkByProjectId: every mark whose ProjectId equals the
        // argument.
        return DbConnManager.getInstance()
                .daoSession()
                .dbMarkDao
                .queryBuilder()
                .where(DbMarkDao.Properties.ProjectId.eq(projectId))
                .list()
    }

    fun loadDbMarkList(): MutableList<DbMark> {
        // A queryBuilder with no where clause, so it returns every mark row.
        return DbConnManager.getInstance()
                .daoSession()
                .dbMarkDao
                .queryBuilder()
                .list()
    }

    /**
     * 根据营销活动方案id获取营销活动详情
     */
    fun loadDbMarkByProjectId(projectId: Long): MutableList<DbMark> {
        return DbConnManager.getInstance()
                .daoSession()
                .dbMarkDao
                .queryBuilder()
                .where(DbMarkDao.Properties.ProjectId.eq(projectId))
                .list()
    }

    /**
     * 获取所有的营销活动方案
     */
    fun getMarketingPlan(): MutableList<DbMarkPlan> {
        // Every marketing plan row, unfiltered.
        return DbConnManager.getInstance()
                .daoSession()
                .dbMarkPlanDao
                .loadAll()
    }

    val marketingPlan: MutableList<DbMarkPlan>
        @JvmName("marketingPlanProp") get() = getMarketingPlan()


    fun loadDbDepartmentById(id: Long): DbDepartment {
        // Primary-key load of a department.
        return DbConnManager.getInstance()
                .daoSession()
                .dbDepartmentDao
                .load(id)
    }

    fun loadDbPrintNumber(): DbPrintNumber? {
        // Loads the whole print-number table and keeps only the first row, in database order. An
        // empty table gives null.
        val loadAll = DbConnManager.getInstance()
                .daoSession()
                .dbPrintNumberDao
                .loadAll()
        return if (arrayIsEmpty(loadAll)) {
            null
        } else {
            loadAll[0]
        }
    }


    fun loadDbPrinterList(): MutableList<DbPrinter> {
        // Every configured printer.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrinterDao
                .loadAll()
    }

    fun loadDbPrinterSetList(): MutableList<DbPrintSetting> {
        // Print settings whose TableAreaId equals 1. The next two methods run the same query with
        // the values 2 and 3.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrintSettingDao
                .queryBuilder()
                .where(DbPrintSettingDao.Properties.TableAreaId.eq(1L))
                .list()
    }

    fun loadElemeDbPrinterSetList(): MutableList<DbPrintSetting> {
        // TableAreaId equals 2.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrintSettingDao
                .queryBuilder()
                .where(DbPrintSettingDao.Properties.TableAreaId.eq(2L))
                .list()
    }
    fun loadMeituanDbPrinterSetList():MutableList<DbPrintSetting>{
        // TableAreaId equals 3.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrintSettingDao
                .queryBuilder()
                .where(DbPrintSettingDao.Properties.TableAreaId.eq(3L))
                .list()
    }

    fun loadDbPrinterById(printerId: Long): DbPrinter? {
        // Filters the PrinterId column through unique(), not the primary key. The result is null
        // when none match, and the call throws when two rows share a PrinterId.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrinterDao
                .queryBuilder()
                .where(DbPrinterDao.Properties.PrinterId.eq(printerId))
                .unique()
    }

    fun savePrinter(dbPrinter: DbPrinter) {
        // Inserts or updates the printer. No clearDaoSession call follows here.
        DbConnManager.getInstance()
                .daoSession()
                .dbPrinterDao
                .save(dbPrinter)
    }

    fun getPrintSetsByDepartmentId(departmentId: Long): DbPrintSetting? {
        // Expects at most one setting per department. unique() throws if there are several and
        // gives null if there are none.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPrintSettingDao
                .queryBuilder()
                .where(DbPrintSettingDao.Properties.DepartmentId.eq(departmentId))
                .unique()
    }


    /**
     * 清空数据
     */
    fun clearDb(isClearScData: Boolean) {
        // When DbConnManager.checkDatabaseFileExists reports no database file, the method returns
        // before any session is requested. The !! on PosApp.app throws if the application
        // reference is null.
        if (!DbConnManager.checkDatabaseFileExists(PosApp.app!!)) {
            return;
        }
        // Product catalogue tables are always emptied: products, make-ways, tastes, standards and
        // bundle data.
        DbConnManager.getInstance().daoSession().dbProductDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbProdMakeWayDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbProdTasteDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbProdStandardDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbProdBundleDetailDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbProdBundleProductDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbPublicMakeWayDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbPublicTasteDao.deleteAll()
        //美团点餐口味与餐品的映射信息表
        DbConnManager.getInstance().daoSession().dbTakeOutDishMapDao.deleteAll()
        //美团订单的消息与订单的对照表
        DbConnManager.getInstance().daoSession().dbTakeOutMessageDataDao.deleteAll()
        //餐段信息
        DbConnManager.getInstance().daoSession().dbMealSectionDao.deleteAll()
        //备注字典
        DbConnManager.getInstance().daoSession().dbRemarkDictDao.deleteAll()
        //指信支付方式映射
        DbConnManager.getInstance().daoSession().dbZxPayWayDao.deleteAll()

        // The working bill, product, make-way, taste and bundle-child tables are emptied only when
        // isClearScData is true. Otherwise bills in progress survive a catalogue reset.
        if (isClearScData) {
            //点餐时存储的草台数据
            DbConnManager.getInstance().daoSession().dbSCBillDao.deleteAll()
            DbConnManager.getInstance().daoSession().dbSCProductDao.deleteAll()
            DbConnManager.getInstance().daoSession().dbSCProdMakeWayDao.deleteAll()
            DbConnManager.getInstance().daoSession().dbSCProdTasteDao.deleteAll()
            DbConnManager.getInstance().daoSession().dbSCBundleProductDao.deleteAll()
        }

        // The mark, mark-plan, payment, department, printer-setting, printer and print-number
        // tables are always emptied, whatever the flag is.
        DbConnManager.getInstance().daoSession().dbMarkDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbMarkPlanDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbMarkPlanDetailDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbMarkPlanStandardIdDao.deleteAll()
        //支付方式
        DbConnManager.getInstance().daoSession().dbPaymentDao.deleteAll()
        //部门
        DbConnManager.getInstance().daoSession().dbDepartmentDao.deleteAll()
        //打印机出品部门设置
        DbConnManager.getInstance().daoSession().dbPrintSettingDao.deleteAll()
        //与商品的映射关系
        DbConnManager.getInstance().daoSession().dbPrintSettingDetailDao.deleteAll()
        DbConnManager.getInstance().daoSession().dbPrinterDao.deleteAll()
        //打印机小票打印张数
        DbConnManager.getInstance().daoSession().dbPrintNumberDao.deleteAll()
        //在清空数据库后需要清空缓存的数据
        DbConnManager.clear()
    }


    /**
     * Lets callers clear the session themselves, for example after working with entities directly.
     */
    fun clearDbSession() {
        DbConnManager.getInstance()
                .clearDaoSession()
    }


    //*******************************外卖相关******************************************

    /**
     * 获取外卖订单列表
     * @param offset 当前页
     * @param orderType 订单的类型
     * @param orderState 订单的状态
     */
    fun getTakeOutOrder(offset: Int, orderType: Int, orderState: Int): ArrayList<DbTakeOut> {
        // offset is a page number, not a row offset. Each query skips offset * 10 rows and takes
        // 10, newest Id first. For example, offset 2 returns rows 21 to 30 of the descending list.
        val list = ArrayList<DbTakeOut>()
        // The branch is chosen by orderType (0 means no type filter) and by the sign of orderState
        // (negative means no state filter). This first branch applies no filter at all.
        if (orderType == 0 && orderState < 0) {
            list.addAll(DbConnManager.getInstance()
                    .daoSession()
                    .dbTakeOutDao
                    .queryBuilder()
                    .offset(offset * 10)
                    .limit(10)
                    .orderDesc(DbTakeOutDao.Properties.Id)
                    .list())
        } else if (orderType != 0 && orderState < 0) {
            // Type 1 filters on the ELEME_ORDER platform. Types 2 and 3 both require the
            // WECHAT_ORDER platform plus the SELF_MENTION or TAKEOUT transfer type. Type 4 filters
            // on MEITUAN_ORDER. Any other non-zero type adds nothing, so the list stays empty.
            when (orderType) {
                1 -> {
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.ELEME_ORDER))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
                2 -> {//自提
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.TransferType.eq(PosConstants.WeChatOrderType.SELF_MENTION))
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.WECHAT_ORDER))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
                3 -> {//微信外卖
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.TransferType.eq(PosConstants.WeChatOrderType.TAKEOUT))
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.WECHAT_ORDER))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }

                4->{
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.MEITUAN_ORDER))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
            }
        } else if (orderType == 0 && orderState > 0) {
            // No type filter; only rows whose BillState equals orderState.
            list.addAll(DbConnManager.getInstance()
                    .daoSession()
                    .dbTakeOutDao
                    .queryBuilder()
                    .where(DbTakeOutDao.Properties.BillState.eq(orderState))
                    .offset(offset * 10)
                    .limit(10)
                    .orderDesc(DbTakeOutDao.Properties.Id)
                    .list())
        } else if (orderType != 0 && orderState > 0) {
            // Same type mapping as the branch above, each with BillState = orderState ANDed on.
            when (orderType) {
                1 -> {
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.ELEME_ORDER))
                            .where(DbTakeOutDao.Properties.BillState.eq(orderState))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
                2 -> {
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.TransferType.eq(PosConstants.WeChatOrderType.SELF_MENTION))
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.WECHAT_ORDER))
                            .where(DbTakeOutDao.Properties.BillState.eq(orderState))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
                3 -> {
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.TransferType.eq(PosConstants.WeChatOrderType.TAKEOUT))
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.WECHAT_ORDER))
                            .where(DbTakeOutDao.Properties.BillState.eq(orderState))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }

                4 -> {//美团
                    list.addAll(DbConnManager.getInstance()
                            .daoSession()
                            .dbTakeOutDao
                            .queryBuilder()
                            .where(DbTakeOutDao.Properties.Platform.eq(PosConstants.TakeOutType.MEITUAN_ORDER))
                            .where(DbTakeOutDao.Properties.BillState.eq(orderState))
                            .offset(offset * 10)
                            .limit(10)
                            .orderDesc(DbTakeOutDao.Properties.Id)
                            .list())
                }
            }
        }
        // An orderState of exactly 0 matches none of the four branches, so the list comes back
        // empty.
        return list
    }

    /**
     * 根据orderId获取订单信息
     */
    fun getTakeOutOrderByOrderId(orderId: String): DbTakeOut? {
        // Looks up by the OrderId string column. Null when absent; throws if the id appears twice.
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDao
                .queryBuilder()
                .where(DbTakeOutDao.Properties.OrderId.eq(orderId))
                .unique()
    }

    /**
     * 根据订单Id获取订单信息
     */
    fun getTakeOutOrderByBillId(billId: Long): DbTakeOut? {
        // Same unique lookup, on the BillId column.
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDao
                .queryBuilder()
                .where(DbTakeOutDao.Properties.BillId.eq(billId))
                .unique()
    }

    /**
     * Same unique lookup, on the BillNumber column.
     */
    fun getTakeOutOrderByBillNumber(billNumber: String): DbTakeOut? {
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDao
                .queryBuilder()
                .where(DbTakeOutDao.Properties.BillNumber.eq(billNumber))
                .unique()
    }


    fun saveTakeOutOrder(takeOut: DbTakeOut) {
        // Inserts a new take-out order or updates an existing one by key, then clears the session.
        DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDao
                .save(takeOut)
        DbConnManager.getInstance()
                .clearDaoSession()
    }

    /**
     * 通过外卖点菜口味的id获取映射的详情
     */
    fun getElemeDishMapByDishId(dishId: String, skuId: String, platform: String): DbTakeOutDishMap? {
        // DishId, DishSkuId and Platform are ANDed. The same dish can therefore map differently
        // per platform, but one platform may hold only one row per dish and sku pair, or unique()
        // throws.
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDishMapDao
                .queryBuilder()
                .where(DbTakeOutDishMapDao.Properties.DishId.eq(dishId))
                .where(DbTakeOutDishMapDao.Properties.DishSkuId.eq(skuId))
                .where(DbTakeOutDishMapDao.Properties.Platform.eq(platform))
                .unique()
    }

    /**
     * 通过美团口味的id获取映射的详情
     */
    fun getMeituanDishMapByDishId(skuId: String, platform: String): DbTakeOutDishMap? {
        // The skuId argument is matched against the ProductStandardId column together with
        // Platform. It does not use the DishSkuId column that the method above uses.
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutDishMapDao
                .queryBuilder()
                .where(DbTakeOutDishMapDao.Properties.ProductStandardId.eq(skuId))
                .where(DbTakeOutDishMapDao.Properties.Platform.eq(platform))
                .unique()
    }

    fun getTakeoutMsgData(data: String): DbTakeOutMessageData? {
        // Exact string equality on the Data column, with at most one row expected.
        return DbConnManager.getInstance()
                .daoSession()
                .dbTakeOutMessageDataDao
                .queryBuilder()
                .where(DbTakeOutMessageDataDao.Properties.Data.eq(data))
                .unique()
    }

    /**
     * 根据用的billId获取是否有在使用整单优惠
     */
    fun getDbVipById(billId: Long): DbVip? {
        // At most one DbVip row is expected per bill. Null means none is stored for that bill.
        return DbConnManager.getInstance()
                .daoSession()
                .dbVipDao
                .queryBuilder()
                .where(DbVipDao.Properties.BillId.eq(billId))
                .unique()
    }

    /**
     * 根据用的billId取消整单优惠
     */
    fun deleteDbVip(billId: Long) {
        // Bulk delete by BillId without detaching cached entities. Unlike deleteScTasteMakeWay, it
        // is not followed by clearDaoSession.
        DbConnManager.getInstance()
                .daoSession()
                .dbVipDao
                .queryBuilder()
                .where(DbVipDao.Properties.BillId.eq(billId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }


    /**
     * 根据订单id获取支付列表
     */
    fun getPayWayByBillId(billId: Long): MutableList<DbPayWay> {
        // Every pay row recorded against the bill; empty when there are none.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPayWayDao
                .queryBuilder()
                .where(DbPayWayDao.Properties.BillId.eq(billId))
                .list()
    }

    /**
     * 根据订单id和时间戳获取支付方式的数据
     */
    fun getPayWayByBillIdADTime(billId: Long, timeStamp: Long): DbPayWay? {
        // BillId and Timestamp are ANDed to single out one payment line of a bill that has
        // several.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPayWayDao
                .queryBuilder()
                .where(DbPayWayDao.Properties.BillId.eq(billId))
                .where(DbPayWayDao.Properties.Timestamp.eq(timeStamp))
                .unique()
    }


    /**
     * 根据id获取支付方式的名称跟类型
     */
    fun getPayMentById(id: Long): DbPayment? {
        // Filters on the Id column through unique() rather than load(). No match gives null.
        return DbConnManager.getInstance()
                .daoSession()
                .dbPaymentDao
                .queryBuilder()
                .where(DbPaymentDao.Properties.Id.eq(id))
                .unique()
    }

    /**
     * 获取所有的餐段信息
     */
    fun getMealSection(): MutableList<DbMealSection>? {
        // Every meal-section row. An empty table gives an empty list.
        return DbConnManager.getInstance()
                .daoSession()
                .dbMealSectionDao
                .loadAll()
    }


    /**
     * 获取所有的备注字典
     */
    fun getRemarkDict(): MutableList<DbRemarkDict> {
        // Every remark-dictionary row.
        return DbConnManager.getInstance()
                .daoSession()
                .dbRemarkDictDao
                .loadAll()
    }


    /**
     * 获取所有的指信支付对应关系
     */
    fun getZxPayment(): MutableList<DbZxPayWay> {
        // Every ZxPayWay mapping row.
        return DbConnManager.getInstance()
                .daoSession()
                .dbZxPayWayDao
                .loadAll()
    }

    fun getZxPaymentById(id: Long): DbZxPayWay {
        // Same unique() lookup on the Id column as getPayMentById, against the ZxPayWay table.
        return DbConnManager.getInstance()
                .daoSession()
                .dbZxPayWayDao
                .queryBuilder()
                .where(DbZxPayWayDao.Properties.Id.eq(id))
                .unique()
    }

}
