/*
 * Downloads a store's base data from either a local PC server or the remote service, rebuilds the
 * local database from it, and reports the outcome through DownLoadCallback. downloadData zips nine
 * requests. When all of them answer with code 2000, it suspends bills being edited, clears the
 * database, keeps the non-empty results and hands them to parseData. parseData writes each list on
 * an IO thread, choosing the save helper by the runtime type of the list's first element. After
 * that, the remote path starts downloadPrintBaseData and the takeout dish map chain, and the local
 * path starts downloadPrintNumberData and the meal section download. Each save helper maps server
 * entities to database entities and returns false on a null element, which turns into a failure
 * message.
 */
package com.gm.grasp.pos.manager

import android.text.TextUtils

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbDepartment
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbMarkPlanStandardId
import com.gm.grasp.pos.db.entity.DbMealSection
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.db.entity.DbPrintNumber
import com.gm.grasp.pos.db.entity.DbPrintSetting
import com.gm.grasp.pos.db.entity.DbPrintSettingDetail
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
import com.gm.grasp.pos.db.entity.DbTakeOutDishMap
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Department
import com.gm.grasp.pos.net.http.entity.Estimated
import com.gm.grasp.pos.net.http.entity.Marketing
import com.gm.grasp.pos.net.http.entity.MarketingPlan
import com.gm.grasp.pos.net.http.entity.MealSection
import com.gm.grasp.pos.net.http.entity.Payment
import com.gm.grasp.pos.net.http.entity.PrintNumber
import com.gm.grasp.pos.net.http.entity.PrintSetting
import com.gm.grasp.pos.net.http.entity.Printer
import com.gm.grasp.pos.net.http.entity.Product
import com.gm.grasp.pos.net.http.entity.PublicMakeWay
import com.gm.grasp.pos.net.http.entity.PublicTaste
import com.gm.grasp.pos.net.http.entity.RemarkDict
import com.gm.grasp.pos.net.http.entity.SystemConfig
import com.gm.grasp.pos.net.http.entity.TakeoutDishMap
import com.gm.grasp.pos.net.http.observer.BaseHttpObserver
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.BaseInfoService
import com.gm.grasp.pos.net.http.service.BusinessService
import com.gm.grasp.pos.net.http.service.SystemService
import com.gm.grasp.pos.net.http.service.pcservice.PcBaseInfoService
import com.gm.grasp.pos.net.http.service.pcservice.PcBusinessService
import com.gm.grasp.pos.net.http.service.pcservice.PcSystemService
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.config.PrintModel
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.functions.Function9
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 *基础信息下载管理器
 */
object BasicDataDownloadManager {
    /**
     * Entry point for the full base-data sync. The lifecycle transformer is composed into the
     * zipped stream and passed on to every later stage, so it governs each step of the chain.
     * DataManager.getStore() must be non-null, because every request line uses !! on it.
     * SettingsManager.isLocalServer() is also unwrapped with !!, so a null from either throws
     * NullPointerException before any request is built.
     */
    fun downloadData(lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        val retrofitManager = RetrofitManager.getInstance()
        var systemService: SystemService? = null
        var pcSystemService: PcSystemService? = null
        // Exactly one service of each PC/remote pair is created here and the other stays null. The
        // request lines below read the same flag again and unwrap the matching service with !!, so
        // the flag has to give the same answer across all of these reads.
        if (SettingsManager.isLocalServer()!!) {
            pcSystemService = retrofitManager.createService<PcSystemService>(PcSystemService::class.java)
        } else {
            systemService = retrofitManager.createService<SystemService>(SystemService::class.java)
        }
        var baseInfoService: BaseInfoService? = null
        var pcBaseInfoService: PcBaseInfoService? = null
        if (SettingsManager.isLocalServer()!!) {
            pcBaseInfoService = retrofitManager.createService<PcBaseInfoService>(PcBaseInfoService::class.java)
        } else {
            baseInfoService = retrofitManager.createService<BaseInfoService>(BaseInfoService::class.java)
        }
        var businessService: BusinessService? = null
        var pcBusinessService: PcBusinessService? = null
        if (SettingsManager.isLocalServer()!!) {
            pcBusinessService = retrofitManager.createService<PcBusinessService>(PcBusinessService::class.java)
        } else
            businessService =retrofitManager.createService<BusinessService>(BusinessService::class.java)

        // These Retrofit Observables are only built here. No request goes out until Observable.zip
        // subscribes to them below.
        val productList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getStoreProductList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId()) else baseInfoService!!.getStoreProductList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        val paymentList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getPayment(TokenManager.getToken()) else baseInfoService!!.getPayment(TokenManager.getToken())
        val marketingList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getMarketingList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId()) else baseInfoService!!.getMarketingList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        val markPlanList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getMarketingPlanList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId()) else baseInfoService!!.getMarketingPlanList(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        // Stock data comes from the business service, not the base info service, which is why the
        // business service pair is created as well.
        val estimatedList = if (SettingsManager.isLocalServer()!!) pcBusinessService!!.getProductStockByStoreId(TokenManager.getToken(), DataManager.getStore()!!.getStoreId()) else businessService!!.getProductStockByStoreId(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        // The system config request is the only one of the nine that sends neither the token nor
        // the store id.
        val systemConfigList = if (SettingsManager.isLocalServer()!!) pcSystemService!!.getSystemConfig() else systemService!!.getSystemConfig()
        val publicMakeWayList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getMakeWayList("") else baseInfoService!!.getMakeWayList("")
        val publicTasteList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getTasteList("") else baseInfoService!!.getTasteList("")
        val remarkDictList = if (SettingsManager.isLocalServer()!!) pcBaseInfoService!!.getBillDict("") else baseInfoService!!.getBillDict("")

        // zip waits for one emission from each of the nine sources and passes them together to the
        // function below. If any source errors, the whole zip errors and onFail receives that
        // error, so a single failed request ends the download before clearData runs.
        Observable.zip(
                productList, paymentList, marketingList, markPlanList, estimatedList,
                systemConfigList, publicMakeWayList, publicTasteList, remarkDictList,
                Function9<HttpResult<List<Product>>, HttpResult<List<Payment>>, HttpResult<List<Marketing>>, HttpResult<List<MarketingPlan>>, HttpResult<List<Estimated>>, HttpResult<List<SystemConfig>>, HttpResult<List<PublicMakeWay>>, HttpResult<List<PublicTaste>>, HttpResult<List<RemarkDict>>, List<HttpResult<*>>> { t1, t2, t3, t4, t5, t6, t7, t8, t9 ->
                    if (t1.code != 2000 || t2.code != 2000 || t3.code != 2000 || t4.code != 2000 || t5.code != 2000 ||
                            t6.code != 2000 || t7.code != 2000 || t8.code != 2000 || t9.code != 2000)
                        // The empty list returned here still reaches onSuccess as a normal result.
                        // There it fails the emptiness check and the callback gets
                        // dataDownloadFail(-100, ...).
                        return@Function9 arrayListOf<HttpResult<*>>()
                    // clearData runs inside the zip function, so it runs on the IO scheduler
                    // chosen by subscribeOn and before parseData saves anything. Example: if all
                    // nine answer code 2000 but every list is empty, the database is still
                    // cleared, downList stays empty, and the callback then receives -100.
                    clearData()

                    // clearData() runs only when all nine responses carry code 2000; otherwise an
                    // empty list is returned and nothing is cleared. Only results with
                    // code 2000 and a non-empty list go on. Empty lists are dropped silently
                    // rather than treated as failures.
                    val downList = arrayListOf<HttpResult<*>>()

                    // The code check here repeats the guard above, which every result has already
                    // passed at this point. The emptiness check is what actually filters results
                    // out.
                    if (t1.code == 2000 && !arrayIsEmpty(t1.getData()))
                        downList.add(t1)
                    if (t2.code == 2000 && !arrayIsEmpty(t2.getData()))
                        downList.add(t2)
                    if (t3.code == 2000 && !arrayIsEmpty(t3.getData()))
                        downList.add(t3)
                    if (t4.code == 2000 && !arrayIsEmpty(t4.getData()))
                        downList.add(t4)
                    if (t5.code == 2000 && !arrayIsEmpty(t5.getData()))
                        downList.add(t5)
                    if (t6.code == 2000 && !arrayIsEmpty(t6.getData()))
                        downList.add(t6)
                    if (t7.code == 2000 && !arrayIsEmpty(t7.getData()))
                        downList.add(t7)
                    if (t8.code == 2000 && !arrayIsEmpty(t8.getData()))
                        downList.add(t8)
                    if (t9.code == 2000 && !arrayIsEmpty(t9.getData()))
                        downList.add(t9)
                    // downList keeps the t1 to t9 order. parseData therefore saves products first,
                    // then payments, and so on through remark dictionaries, skipping any result
                    // that was dropped.
                    return@Function9 downList
                }
        ).compose(lt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseHttpObserver<Any>() {
                    // Any error from the zipped stream lands here. The observer's code is passed
                    // through, and a null message becomes an empty string.
                    override fun onFail(errorCode: Int, message: String?) {
                        downloadCallback.dataDownloadFail(errorCode, message ?: "")
                    }

                    // result is typed Any because the observer is declared over Any. The unchecked
                    // cast to a list of HttpResult holds for what the zip function above returns.
                    override fun onSuccess(result: Any?) {
                        var data: ArrayList<HttpResult<*>>? = null
                        if (result != null && result is ArrayList<*>)
                            data = result as ArrayList<HttpResult<*>>
                        // An empty list means either that some response was not code 2000 or that
                        // all nine lists were empty. Both cases report -100 with the same fixed
                        // message.
                        if (!arrayIsEmpty(data))
                            parseData(lt, data!!, downloadCallback)
                        else
                            downloadCallback.dataDownloadFail(-100, "下载数据失败")
                    }

                    override fun onEnd() {}

                    override fun onStart() {}
                })
    }

    /**
     * 下载打印数量设置数据
     */
    fun downloadPrintNumberData(lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        // Runs on the local-server path after parseData and is the call that reports success on
        // that path. It always uses the PC base info service, whatever the server flag says. The
        // print number settings arrive as one object, not a list.
        val pcBaseInfoService = RetrofitManager.getInstance().createService<PcBaseInfoService>(PcBaseInfoService::class.java)
        // RetrofitManager.asyncCall runs the request with the lifecycle transformer applied. Its
        // HttpResultObserver receives the typed HttpResult, unlike the BaseHttpObserver over Any
        // used by the zipped downloads.
        RetrofitManager.getInstance().asyncCall(lt, pcBaseInfoService.getStorePrintNumbers(TokenManager.getToken(), DataManager.getStore()!!.getStoreId()), object : HttpResultObserver<PrintNumber>() {
            override fun onSuccess(result: HttpResult<PrintNumber>?) {
                // result is unwrapped with !!, so a null result throws here. Success is reported
                // only after savePrintNumber has inserted its single DbPrintNumber row.
                if (!savePrintNumber(result!!.getData())) {
                    downloadCallback.dataDownloadFail(-1, "下载打印数量设置数据失败")
                    return
                }
                downloadCallback.dataDownloadSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                // Any request failure is reported with code -1 and a fixed message. The server's
                // own code and message are not passed on.
                downloadCallback.dataDownloadFail(-1, "下载打印数量设置数据失败")
            }

            override fun onStart() {}
            override fun onEnd() {}
        })
    }

    /**
     * 下载餐段
     */
    private fun downloadEatTime(lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        // Fetches meal sections from the PC service on the local-server path. It reports failures
        // only. On this path success comes from downloadPrintNumberData, which parseData starts
        // right before this, and the two requests finish in no fixed order.
        val pcBaseInfoService = RetrofitManager.getInstance().createService<PcBaseInfoService>(PcBaseInfoService::class.java)
        RetrofitManager.getInstance().asyncCall(lt, pcBaseInfoService.GetMealSection(), object : HttpResultObserver<MutableList<MealSection>>() {
            override fun onSuccess(result: HttpResult<MutableList<MealSection>>?) {
                // result may be null here. saveMealSection treats a null or empty list as nothing
                // to save and returns true, so neither case reports a failure.
                if (!saveMealSection(result?.getData())) {
                    downloadCallback.dataDownloadFail(-1, "下载打印数量设置数据失败")
                    return
                }
            }
            override fun onFail(errorCode: Int, message: String?) {
                // A request failure reports code -1 with the meal section message, dropping the
                // server's code and message.
                downloadCallback.dataDownloadFail(-1, "下载餐段数据失败")
            }

            override fun onStart() {
            }

            override fun onEnd() {
            }
        })
    }

    /**
     * 下载外卖映射表
     */
    private fun downloadTakeOutDishMap(platform: String,lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        // Remote-path dish map download for the platform passed in; parseData calls it with
        // ELEME_ORDER. It always uses the remote BaseInfoService.
        val pcBaseInfoService = RetrofitManager.getInstance().createService<BaseInfoService>(BaseInfoService::class.java)
        // The platform is sent together with the token and store id. Each saved row takes its
        // platform value from the returned dish, not from this argument.
        RetrofitManager.getInstance().asyncCall(lt, pcBaseInfoService.getTakeoutDishMapp(TokenManager.getToken(),DataManager.getStore()!!.getStoreId(),platform), object : HttpResultObserver<MutableList<TakeoutDishMap>>() {
            override fun onStart() {
            }

            // The MEITUAN_ORDER map is requested only after this request has ended, so the two
            // platform downloads never overlap. Neither step reports success; that comes from
            // downloadPrintBaseData, which parseData starts alongside this.
            override fun onEnd() {
                downloadMeituanTakeOutDishMap(PosConstants.TakeOutType.MEITUAN_ORDER,lt,downloadCallback)
            }

            override fun onFail(errorCode: Int, message: String?) {
                downloadCallback.dataDownloadFail(-1, "下载外卖映射表失败")
            }

            override fun onSuccess(result: HttpResult<MutableList<TakeoutDishMap>>?) {
                // result is unwrapped with !!. Rows are only inserted, so the maps for both
                // platforms end up side by side in the same table after the chained second
                // request.
                if (!saveTakeOutDishMap(result!!.getData())) {
                    downloadCallback.dataDownloadFail(-1, "下载打印数量设置数据失败")
                    return
                }
            }
        })
    }


    /**
     * 下载外卖映射表
     */
    private fun downloadMeituanTakeOutDishMap(platform: String,lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        // Same request and save as downloadTakeOutDishMap, but for the platform passed in, which
        // is MEITUAN_ORDER when called from that chain. Its onFail and onEnd do nothing, so only a
        // failed save reaches the callback from here, and no further step follows this request.
        val pcBaseInfoService = RetrofitManager.getInstance().createService<BaseInfoService>(BaseInfoService::class.java)
        RetrofitManager.getInstance().asyncCall(lt, pcBaseInfoService.getTakeoutDishMapp(TokenManager.getToken(),DataManager.getStore()!!.getStoreId(),platform), object : HttpResultObserver<MutableList<TakeoutDishMap>>() {
            override fun onStart() {
            }

            override fun onEnd() {
            }

            override fun onFail(errorCode: Int, message: String?) {
            }

            override fun onSuccess(result: HttpResult<MutableList<TakeoutDishMap>>?) {
                if (!saveTakeOutDishMap(result!!.getData())) {
                    downloadCallback.dataDownloadFail(-1, "下载外卖映射表失败")
                    return
                }
            }
        })
    }



    /**
     * Second stage on the remote path; it is also public and callable on its own. It zips
     * departments, print settings, printers and print numbers, and parsePrintBaseData then saves
     * them and reports success. Unlike downloadData, it clears nothing first and does not require
     * all four codes to be 2000; each result is kept or dropped on its own.
     */
    fun downloadPrintBaseData(lt: LifecycleTransformer<Any>, downloadCallback: DownLoadCallback) {
        val baseInfoService = RetrofitManager.getInstance().createService<BaseInfoService>(BaseInfoService::class.java)
        val departmentList = baseInfoService.getDepartments(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        val printSetList = baseInfoService.getPrintSets(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        val printerList = baseInfoService.getStorePrints(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())
        // This request returns a single PrintNumber rather than a list, which is why its filter
        // below checks for non-null instead of emptiness.
        val printNumberList = baseInfoService.getStorePrintNumbers(TokenManager.getToken(), DataManager.getStore()!!.getStoreId())

        // Example: departments answer code 2000 with an empty list and the other three are valid.
        // downList then holds three results and only those three are saved. If all four are
        // dropped, the list is empty and onSuccess reports -100.
        Observable.zip(
                departmentList, printSetList, printerList, printNumberList,
                Function4<HttpResult<List<Department>?>, HttpResult<List<PrintSetting>?>, HttpResult<List<Printer>?>, HttpResult<PrintNumber>, List<HttpResult<*>>> { t1, t2, t3, t4 ->
                    val downList = arrayListOf<HttpResult<*>>()
                    if (t1.code == 2000 && !arrayIsEmpty(t1.getData()))
                        downList.add(t1)
                    if (t2.code == 2000 && !arrayIsEmpty(t2.getData()))
                        downList.add(t2)
                    if (t3.code == 2000 && !arrayIsEmpty(t3.getData()))
                        downList.add(t3)
                    if (t4.code == 2000 && null != t4.getData())
                        downList.add(t4)
                    return@Function4 downList
                }
        ).compose(lt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseHttpObserver<Any>() {
                    override fun onFail(errorCode: Int, message: String?) {
                        downloadCallback.dataDownloadFail(errorCode, message ?: "")
                    }

                    override fun onSuccess(result: Any?) {
                        var data: ArrayList<HttpResult<*>>? = null
                        if (result != null && result is ArrayList<*>)
                            data = result as ArrayList<HttpResult<*>>
                        // parsePrintBaseData receives the filtered list. An empty or non-list
                        // result fails with -100 instead.
                        if (!arrayIsEmpty(data))
                            parsePrintBaseData(lt, data!!, downloadCallback)
                        else
                            downloadCallback.dataDownloadFail(-100, "下载数据失败")
                    }

                    override fun onEnd() {}

                    override fun onStart() {}
                })

    }

    /**
     * Every bill in SELECTING state is switched to SUSPEND and saved before
     * DbHelper.clearDb(false) runs. Those bills therefore leave the state that
     * deleteSelectingBills looks for later in parseData.
     */
    private fun clearData() {
        val selectingBills = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING)
        if (!arrayIsEmpty(selectingBills)) {
            for (bill in selectingBills) {
                bill.state = PosConstants.LocalBillState.SUSPEND
                DbHelper.saveBill(bill)
            }
        }
        DbHelper.clearDb(false)
    }

    /**
     * Saves every downloaded list on the IO scheduler through RxUtil.asyncExecute and reports on
     * the main thread. The kind of each list comes from the runtime type of its first element. A
     * list whose first element matches none of the nine types is skipped without error.
     */
    private fun parseData(lt: LifecycleTransformer<*>, dataList: ArrayList<HttpResult<*>>, downloadCallback: DownLoadCallback) {
        // The transformer cast to a Boolean type is unchecked. Generics are erased at runtime, so
        // the same transformer object serves this stream.
        RxUtil.asyncExecute(lt as LifecycleTransformer<Boolean>, Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<Boolean>() {
            @Throws(Exception::class)
            override fun onAsyncRun(emitter: ObservableEmitter<Boolean>) {
                for (result in dataList) {
                    val data = result.data
                    // A result that is not code 2000, not an ArrayList, empty, or has a null first
                    // element fails the whole parse with a generic message. Lists saved before it
                    // stay in place, since this method does not undo earlier saves.
                    if (2000 == result.code && data is ArrayList<*> && !arrayIsEmpty(data) && data[0] != null) {
                        //商品列表
                        if (data is ArrayList<*> && data[0] is Product) {
                            // Each save helper returns false when it meets a null element.
                            // emitter.onError then ends this run, and onFail receives that message
                            // with code -100.
                            if (!saveProductList(data as ArrayList<Product>)) {
                                emitter.onError(Exception("下载基础商品数据失败"))
                                return
                            }
                            //支付列表
                        } else if (data is ArrayList<*> && data[0] is Payment) {
                            if (!savePayment(data as ArrayList<Payment>)) {
                                emitter.onError(Exception("下载支付列表数据失败"))
                                return
                            }
                            //基础促销列表
                        } else if (data is ArrayList<*> && data[0] is Marketing) {
                            if (!saveMarketing(data as ArrayList<Marketing>)) {
                                emitter.onError(Exception("下载基础促销数据失败"))
                                return
                            }
                            //满减促销列表
                        } else if (data is ArrayList<*> && data[0] is MarketingPlan) {
                            if (!saveMarketingPlan(data as ArrayList<MarketingPlan>)) {
                                emitter.onError(Exception("下载满减促销数据失败"))
                                return
                            }
                            //商品库存清数据
                        } else if (data is ArrayList<*> && data[0] is Estimated) {
                            if (!saveEstimated(data as ArrayList<Estimated>)) {
                                emitter.onError(Exception("下载沽清数据失败"))
                                return
                            }
                            //系统参数配置数据
                        } else if (data is ArrayList<*> && data[0] is SystemConfig) {
                            if (!saveSystemConfig(data as ArrayList<SystemConfig>)) {
                                emitter.onError(Exception("下载系统配置数据失败"))
                                return
                            }
                            //公共做法列表
                        } else if (data is List<*> && data[0] is PublicMakeWay) {
                            if (!savePublicMakeWay(data as List<PublicMakeWay>)) {
                                emitter.onError(Exception("下载公共做法数据失败"))
                                return
                            }
                            //公共口味列表
                        } else if (data is List<*> && data[0] is PublicTaste) {
                            if (!savePublicTaste(data as List<PublicTaste>)) {
                                emitter.onError(Exception("下载公共口味数据失败"))
                                return
                            }
                            //字典列表
                        } else if (data is List<*> && data[0] is RemarkDict) {
                            if (!saveRemarkDict(data as List<RemarkDict>)) {
                                emitter.onError(Exception("下载备注字典数据失败"))
                                return
                            }
                        }
                    } else {
                        emitter.onError(Exception("下载数据失败"))
                        return
                    }
                }
                // deleteSelectingBills runs only after every list has been saved. It acts only on
                // bills that are in SELECTING state at that moment, since clearData already moved
                // the earlier ones to SUSPEND.
                deleteSelectingBills()
                // Emitting true and then completing lets onSuccess start the second stage on the
                // main thread.
                emitter.onNext(true)
                emitter.onComplete()
            }

            override fun onSuccess(result: Boolean) {
                if (result) {
                    // The remote path starts print base data and the Eleme dish map together; the
                    // local path starts print numbers and meal sections. dataDownloadSuccess comes
                    // only from downloadPrintBaseData or downloadPrintNumberData. The other call
                    // of each pair reports only failures, which may arrive before or after that
                    // success.
                    if (!SettingsManager.isLocalServer()!!) {
                        downloadPrintBaseData(lt as LifecycleTransformer<Any>, downloadCallback)
                        downloadTakeOutDishMap(PosConstants.TakeOutType.ELEME_ORDER, lt as LifecycleTransformer<Any>, downloadCallback)
                    } else {
                        downloadPrintNumberData(lt as LifecycleTransformer<Any>, downloadCallback)
                        downloadEatTime(lt as LifecycleTransformer<Any>, downloadCallback)
                    }
                } else {
                    downloadCallback.dataDownloadFail(-100, "下载数据失败")
                }

            }

            // The failure message is passed on with code -100, the same code used for an empty
            // download.
            override fun onFail(msg: String) {
                downloadCallback.dataDownloadFail(-100, msg)
            }
        })
    }

    /**
     * Saves the print lists by the type of their first element and the print number by its own
     * type, then reports the final result. Data that is neither an ArrayList nor a PrintNumber is
     * skipped without error.
     */
    private fun parsePrintBaseData(lt: LifecycleTransformer<*>, dataList: ArrayList<HttpResult<*>>, downloadCallback: DownLoadCallback) {
        RxUtil.asyncExecute(lt as LifecycleTransformer<Boolean>, Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<Boolean>() {
            @Throws(Exception::class)
            override fun onAsyncRun(emitter: ObservableEmitter<Boolean>) {
                for (result in dataList) {
                    val printListData: Any?
                    if (result.data is ArrayList<*>) {
                        printListData = result.data
                        // Lists that reach here already passed the code and emptiness filter in
                        // downloadPrintBaseData. The else branch covers lists that come here by
                        // another route.
                        if (2000 == result.code && !arrayIsEmpty(printListData as List<*>)) {
                            //部门列表
                            if (printListData is ArrayList<*> && printListData[0] is Department) {
                                if (!saveDepartments(printListData as ArrayList<Department>)) {
                                    emitter.onError(Exception("下载部门基础数据失败"))
                                    return
                                }
                                //打印设置列表
                            } else if (printListData is ArrayList<*> && printListData[0] is PrintSetting) {
                                if (!savePrintSets(printListData as ArrayList<PrintSetting>)) {
                                    emitter.onError(Exception("下载打印设置基础数据失败"))
                                    return
                                }
                                //打印机列表
                            } else if (printListData is ArrayList<*> && printListData[0] is Printer) {
                                if (!savePrinter(printListData as ArrayList<Printer>)) {
                                    emitter.onError(Exception("下载打印机基础数据失败"))
                                    return
                                }
                            }
                        } else {
                            emitter.onError(Exception("下载打印基础数据失败"))
                            return
                        }
                    } else if (result.data is PrintNumber) {
                        if (!savePrintNumber(result.getData() as PrintNumber)) {
                            emitter.onError(Exception("下载打印数量设置数据失败"))
                            return
                        }
                    }

                }
                emitter.onNext(true)
                emitter.onComplete()
            }

            override fun onSuccess(result: Boolean) {
                if (result)
                    // downloadCallback has a non-null type, so the safe call behaves as a plain
                    // call.
                    downloadCallback?.dataDownloadSuccess()
                else
                    downloadCallback?.dataDownloadFail(-100, "下载数据失败")
            }

            override fun onFail(msg: String) {
                downloadCallback?.dataDownloadFail(-100, msg)
            }
        })
    }

    /**
     * 删除正在操作中的订单
     */
    private fun deleteSelectingBills() {
        // Bills in SELECTING state with cardNum zero or below are flagged isDelete and saved, not
        // removed from the database. Bills with a positive cardNum stay in SELECTING state
        // unchanged.
        val selectingBills = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING)
        if (!arrayIsEmpty(selectingBills)) {
            for (bill in selectingBills) {
                if (bill.cardNum <= 0) {
                    bill.isDelete = true
                    DbHelper.saveBill(bill)
                }
            }
        }
    }

    /**
     * Inserts one DbProduct per product plus child rows for make ways, tastes, standards and, for
     * bundles, bundle groups and their products. Each child row is tied to its parent by
     * product.id. A null element at any level returns false at once, and rows inserted before that
     * point stay in the database.
     */
    private fun saveProductList(productList: ArrayList<Product>): Boolean {
        for (product in productList) {
            if (product == null)
                return false
            val dbProduct = DbProduct()
            dbProduct.id = product.id
            dbProduct.code = product.code
            dbProduct.name = product.name
            dbProduct.productCategoryId = product.productCategoryId
            dbProduct.productCategoryGroupId = product.productCategoryGroupId
            dbProduct.productCategoryName = product.productCategoryName
            dbProduct.productCategoryGroupName = product.productCategoryGroupName
            dbProduct.productPrintId = product.productPrintId
            dbProduct.isPrintLabel = product.isPrintLabel
            dbProduct.departmentId = product.departmentId
            dbProduct.isBundle = product.isBundle
            dbProduct.isSign = product.isSign
            dbProduct.isNew = product.isNew
            dbProduct.isTemp = product.isTemp
            dbProduct.isWeight = product.isWeight
            dbProduct.isInputMakeWay = product.isInputMakeWay
            dbProduct.isInputTaste = product.isInputTaste
            dbProduct.isDiscount = product.isDiscount
            dbProduct.isMemberDiscount = product.isMemberDiscount
            dbProduct.isPromotion = product.isPromotion
            dbProduct.isGift = product.isGift
            dbProduct.isBargaining = product.isBargaining
            DbHelper.insert(dbProduct)

            //做法
            if (!arrayIsEmpty(product.makeWayList)) {
                for (makeWay in product.makeWayList) {
                    if (makeWay == null)
                        return false
                    // The extra type is kept only when extraFee is above zero; otherwise
                    // AddPriceType.NO is stored. Example: a make way with extraFee 0 is saved with
                    // type NO and fee 0, whatever extraType it carried.
                    val dbMakeWay = DbProdMakeWay(makeWay.id, makeWay.makeWayId, makeWay.productMakeWayName,
                            if (makeWay.extraFee > 0) makeWay.extraType else PosConstants.AddPriceType.NO, makeWay.extraFee, product.id)
                    DbHelper.insert(dbMakeWay)
                }
            }
            //口味
            if (!arrayIsEmpty(product.tasteList)) {
                for (taste in product.tasteList) {
                    if (taste == null)
                        return false
                    // Tastes follow the same rule as make ways: the extra type is stored only when
                    // extraFee is positive.
                    val dbProdTaste = DbProdTaste(taste.id, taste.tasteId, taste.productTasteName,
                            if (taste.extraFee > 0) taste.extraType else PosConstants.AddPriceType.NO, taste.extraFee, product.id)
                    DbHelper.insert(dbProdTaste)
                }
            }
            //规格
            if (!arrayIsEmpty(product.standardList)) {
                for (standard in product.standardList) {
                    if (standard == null)
                        return false
                    val dbStandard = DbProdStandard(standard.id, standard.productStandardName, standard.retailPrice, standard.vipPrice, product.id)
                    DbHelper.insert(dbStandard)
                }
            }
            //套餐
            if (product.isBundle && !arrayIsEmpty(product.bundleDetail)) {
                for (bundleDetail in product.bundleDetail) {
                    if (bundleDetail == null)
                        return false
                    val dbProdBundleDetail = DbProdBundleDetail()
                    dbProdBundleDetail.bundleGroupId = bundleDetail.bundleGroupId
                    dbProdBundleDetail.bundleGroupName = bundleDetail.bundleGroupName
                    dbProdBundleDetail.bundleGroupType = bundleDetail.bundleGroupType
                    dbProdBundleDetail.bundleGroupCount = bundleDetail.bundleGroupCount
                    dbProdBundleDetail.productId = product.id
                    DbHelper.insert(dbProdBundleDetail)

                    if (!arrayIsEmpty(bundleDetail.bundleGroupProduct)) {
                        for (bundleProduct in bundleDetail.bundleGroupProduct) {
                            if (bundleProduct == null)
                                return false
                            val dbProdBundleProduct = DbProdBundleProduct()
                            // Bundle product rows link to their group through bundleGroupId, and
                            // the group row carries the owning product id. productId here is the
                            // product inside the bundle.
                            dbProdBundleProduct.bundleGroupId = bundleDetail.bundleGroupId
                            dbProdBundleProduct.productId = bundleProduct.productId
                            dbProdBundleProduct.name = bundleProduct.name
                            dbProdBundleProduct.standardId = bundleProduct.standardId
                            dbProdBundleProduct.bundlePrice = bundleProduct.bundlePrice
                            DbHelper.insert(dbProdBundleProduct)
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * One DbPayment row per payment method. A null element returns false, and earlier rows stay
     * inserted.
     */
    private fun savePayment(paymentList: ArrayList<Payment>): Boolean {
        for (payment in paymentList) {
            if (payment == null)
                return false
            val dbPayment = DbPayment(payment.id, payment.paymentWayType, payment.code, payment.name)
            DbHelper.insert(dbPayment)
        }
        return true
    }

    /**
     * Copies each promotion into one DbMark row. When buyGiftsInfo is present, its buy and give
     * lists are flattened into strings on the same row. buyList and giveList are iterated without
     * null checks, so they must be non-null whenever buyGiftsInfo is.
     */
    private fun saveMarketing(arrayList: ArrayList<Marketing>): Boolean {
        for (marketing in arrayList) {
            if (marketing == null)
                return false
            val dbMark = DbMark()
            dbMark.projectId = marketing.projectId
            dbMark.projectType = marketing.projectType
            dbMark.projectName = marketing.projectName
            dbMark.projectCode = marketing.projectCode
            dbMark.standardId = marketing.standardId
            dbMark.standardName = marketing.standardName
            dbMark.productId = marketing.productId
            dbMark.productName = marketing.productName
            dbMark.specialPrice = marketing.specialPrice
            dbMark.discount = marketing.discount
            dbMark.beginDate = marketing.beginDate
            dbMark.endDate = marketing.endDate
            dbMark.beginTime = marketing.beginTime
            dbMark.endTime = marketing.endTime
            dbMark.period = marketing.period
            dbMark.periodDay = marketing.periodDay
            dbMark.marketingNum = marketing.marketingNum
            dbMark.memberTypeIdStr = marketing.memberTypeIdStr

            //买赠配置详情
            if (marketing.buyGiftsInfo != null) {
                val buyList = marketing.buyGiftsInfo.buyList
                var productStandardIdStr = ""
                for (bean in buyList) {
                    // Each pair is written as productId,standardId followed by '#'. Example: the
                    // pairs (10, 1) and (12, 3) give "10,1#12,3#", which is trimmed below to
                    // "10,1#12,3".
                    productStandardIdStr += bean.productId.toString() + "," + bean.standardId + "#"
                }
                val giveList = marketing.buyGiftsInfo.giveList
                var giveIdStr = ""
                for (bean in giveList) {
                    giveIdStr += bean.productId.toString() + "," + bean.standardId + "#"
                }
                //买赠商品
                if (productStandardIdStr.length > 0) {
                    // Drops the trailing '#'. An empty buy list leaves buyProduct as an empty
                    // string.
                    productStandardIdStr = productStandardIdStr.substring(0, productStandardIdStr.length - 1)
                    dbMark.buyProduct = productStandardIdStr
                } else {
                    dbMark.buyProduct = ""
                }
                if (giveIdStr.length > 0) {
                    giveIdStr = giveIdStr.substring(0, giveIdStr.length - 1)
                    dbMark.giftProduct = giveIdStr
                } else {
                    dbMark.giftProduct = ""
                }
                //买赠数
                dbMark.buyCount = marketing.buyGiftsInfo.buyCount
                //赠送数
                dbMark.giftCount = marketing.buyGiftsInfo.giveCount
            }
            DbHelper.insert(dbMark)
        }
        return true
    }

    /**
     * Inserts a DbMarkPlan row for each plan, then its reduction details and standard ids. The
     * children read dbMarkPlan.id after DbHelper.insert, so they carry whatever id the entity
     * holds once it has been inserted.
     */
    private fun saveMarketingPlan(markPlanList: ArrayList<MarketingPlan>): Boolean {
        for (markPlan in markPlanList) {
            if (markPlan == null)
                return false
            //满减基础信息
            val dbMarkPlan = DbMarkPlan()
            // The id is set to null so the row gets its id on insert. The server's identifier is
            // kept in projectId instead.
            dbMarkPlan.id = null
            dbMarkPlan.projectId = markPlan.projectId
            dbMarkPlan.projectType = markPlan.projectType
            dbMarkPlan.projectName = markPlan.projectName
            dbMarkPlan.projectCode = markPlan.projectCode
            dbMarkPlan.beginDate = markPlan.beginDate
            dbMarkPlan.endDate = markPlan.endDate
            dbMarkPlan.beginTime = markPlan.beginTime
            dbMarkPlan.endTime = markPlan.endTime
            dbMarkPlan.period = markPlan.period
            dbMarkPlan.periodDay = markPlan.periodDay
            dbMarkPlan.productId = markPlan.productId
            dbMarkPlan.productName = markPlan.productName
            dbMarkPlan.isAllStandard = markPlan.isAllStandard
            dbMarkPlan.memberTypeIdStr = markPlan.memberTypeIdStr
            DbHelper.insert(dbMarkPlan)
            //满减配置详情
            if (!arrayIsEmpty(markPlan.marketingPlanDetails)) {
                for (markPlanDetail in markPlan.marketingPlanDetails) {
                    if (markPlanDetail == null)
                        return false
                    // Each detail row links to the plan both by the local plan row id and by the
                    // plan's projectId.
                    val dbMarkPlanDetail = DbMarkPlanDetail(null, dbMarkPlan.id, markPlanDetail.marketingPlanDetailId, markPlanDetail.amount, markPlanDetail.reduction, dbMarkPlan.projectId)
                    DbHelper.insert(dbMarkPlanDetail)
                }
            }
            //规格列表
            if (!arrayIsEmpty(markPlan.projectStandardIds)) {
                for (standardId in markPlan.projectStandardIds) {
                    if (standardId == null)
                        return false
                    // Standard ids link only to the local plan row id, not to projectId.
                    val dbMarkPlanStandardId = DbMarkPlanStandardId(null, standardId, dbMarkPlan.id)
                    DbHelper.insert(dbMarkPlanStandardId)
                }
            }
        }
        return true
    }

    /**
     * Writes no database rows. Each entry is passed to EstimatedManager.setEstimate, keyed by
     * product id and standard id with its count.
     */
    private fun saveEstimated(estimatedList: ArrayList<Estimated>): Boolean {
        for (estimated in estimatedList) {
            if (estimated == null)
                return false
            EstimatedManager.setEstimate(estimated.productId, estimated.standardId, estimated.count)
        }
        return true
    }

    /**
     * Reads only three config texts into DataManager fields, and any other entry is ignored. A
     * later entry with the same text overwrites an earlier one.
     */
    private fun saveSystemConfig(configList: ArrayList<SystemConfig>): Boolean {
        for (config in configList) {
            if (config == null)
                return false
            val textCode = config.text
            if (textCode == PosConstants.SystemConfig.APPKEY) {
                val value = config.value
                DataManager.eleme_appKey = value
            } else if (textCode == PosConstants.SystemConfig.APPSECRET) {
                val value = config.value
                DataManager.eleme_sercret = value
            } else if (textCode == PosConstants.SystemConfig.IS_ALLOW_ANY_DEPOSIT) {
                val allowAnyDeposit = config.value
                // TextUtils.equals is case-sensitive, so only the exact value "TRUE" sets the
                // flag. "true" or a null value give false.
                DataManager.isAllowAntDeposit = TextUtils.equals(allowAnyDeposit,"TRUE")
            }
        }
        return true
    }

    /**
     * The local row id is null and the server id is stored in a separate column, the same layout
     * savePublicTaste uses.
     */
    private fun savePublicMakeWay(makeWayList: List<PublicMakeWay>): Boolean {
        for (makeWay in makeWayList) {
            if (makeWay == null)
                return false
            val dbMakeWay = DbPublicMakeWay(null, makeWay.id, makeWay.code, makeWay.name, makeWay.extraType, makeWay.extraFee)
            DbHelper.insert(dbMakeWay)
        }
        return true
    }

    private fun savePublicTaste(tasteList: List<PublicTaste>): Boolean {
        for (taste in tasteList) {
            if (taste == null)
                return false
            val dbTaste = DbPublicTaste(null, taste.id, taste.code, taste.name, taste.extraType, taste.extraFee)
            DbHelper.insert(dbTaste)
        }
        return true
    }

    /**
     * Returns true for null input, for empty input and after any non-empty list. Items are
     * inserted without a null check, and the server id is used as the row id.
     */
    private fun saveMealSection(mealSecList: List<MealSection>?): Boolean {

        if (null==mealSecList)
            return true
        if (mealSecList.size <=0 )
            return true
        for (item in mealSecList) {
            var section=DbMealSection(item.id,item.beginTime,item.endTime,item.code,item.name)
            DbHelper.insert(section)
        }

        return true
    }
    /**
     * Each remark is stored with its type id, code, name and the value of getPYCode(). A null
     * element returns false.
     */
    private fun saveRemarkDict(remarkList: List<RemarkDict>): Boolean {
        for (remark in remarkList) {
            if (remark == null)
                return false
            val dbRemark = DbRemarkDict(null, remark.dicValueTypeId, remark.code, remark.name, remark.getPYCode())
            DbHelper.insert(dbRemark)
        }
        return true
    }

    /**
     * Inserts every dish without a null check and always returns true. The platform column comes
     * from each dish.
     */
    private fun saveTakeOutDishMap(dishList: List<TakeoutDishMap>): Boolean {
        for (dish in dishList) {
            val dbDish=DbTakeOutDishMap(null,dish.dishId,dish.dishName,dish.dishSkuId,dish.price,dish.spec,dish.productId,dish.productCode,dish.productName,dish.productStandardId,dish.productStandardName,dish.retailPrice,dish.getVIPPrice(),dish.platform)
            DbHelper.insert(dbDish)
        }
        return true
    }

    /**
     * Keeps the server department id as the row id and always returns true.
     */
    private fun saveDepartments(departmentList: ArrayList<Department>): Boolean {
        for (department in departmentList) {
            val departmentId = department.id
            val departmentCode = department.code
            val departmentName = department.name
            val dbDepartment = DbDepartment(departmentId, departmentCode, departmentName)
            DbHelper.insert(dbDepartment)
        }
        return true
    }

    /**
     * Inserts each setting and then its details. The details read dbPrintSetting.id after the
     * insert to link back to their setting row.
     */
    private fun savePrintSets(printSettingList: ArrayList<PrintSetting>): Boolean {
        for (printSetting in printSettingList) {
            val dbPrintSetting = DbPrintSetting(null, printSetting.tableAreaId, printSetting.departmentId)
            DbHelper.insert(dbPrintSetting)
            if (!arrayIsEmpty(printSetting.printSets)) {
                for (setDetail in printSetting.printSets) {
                    val dbPrintSettingDetail = DbPrintSettingDetail(null, dbPrintSetting.id, setDetail.isIsPrintMakeOrder, setDetail.makeOrderStorePrintId, setDetail.makeOrderPrintType, setDetail.makeOrderPrintNumber, setDetail.isIsPrintPassOrder,
                            setDetail.passOrderStorePrintId, setDetail.passOrderPrintType, setDetail.passOrderPrintNumber)
                    DbHelper.insert(dbPrintSettingDetail)
                }
            }
        }
        return true
    }

    /**
     * Merges server printers with the locally stored print config. Printers whose id appears in
     * kitPrintConfig get address, Bluetooth, type and paper width from it; the rest are saved with
     * only id, code and name. The first printer's id becomes TakeOutKitchenPrinterId, or -1 when
     * the list is empty.
     */
    private fun savePrinter(printerList: ArrayList<Printer>): Boolean {
        val printConfig = PrintConfigManager.loadPrintConfig()
        var printMap: HashMap<Long, PrintModel>? = null
        if (printConfig != null) {
            printMap = printConfig.kitPrintConfig
        }

        if (printerList!!.isNotEmpty()) {
            val takeOutPrinterId = printerList!!.get(0)
            DataManager.TakeOutKitchenPrinterId = takeOutPrinterId.id
        }else{
            DataManager.TakeOutKitchenPrinterId = -1
        }

        for (printer in printerList) {
            val printerId = printer.id
            val dbPrinter = DbPrinter()
            dbPrinter.printerId = printerId
            dbPrinter.code = printer.code
            dbPrinter.name = printer.name

            if (printMap != null && printMap.containsKey(printerId) && printMap.get(printerId) != null) {
                dbPrinter.ip = (printMap.get(printerId) as PrintModel).ip
                dbPrinter.port = (printMap.get(printerId) as PrintModel).port
                dbPrinter.printQrCode = (printMap.get(printerId) as PrintModel).isPrintQrCode
                dbPrinter.bluetoothAddress = (printMap.get(printerId) as PrintModel).bleAddress
                // A null Bluetooth name is stored as an empty string, while the Bluetooth address
                // is copied as it is.
                dbPrinter.bluetoothName = if ((printMap.get(printerId) as PrintModel).blueName == null) "" else (printMap.get(printerId) as PrintModel).blueName
                dbPrinter.type = (printMap.get(printerId) as PrintModel).type
                // Paper width is 80 when is80mm() is true and 58 otherwise. A configured printer
                // never gets any other width.
                dbPrinter.paperWidth = if ((printMap.get(printerId) as PrintModel).is80mm()) 80 else 58
            }

            DbHelper.insert(dbPrinter)
        }
        return true
    }

    /**
     * Copies the print count fields into one DbPrintNumber row and always returns true.
     */
    private fun savePrintNumber(printNumber: PrintNumber): Boolean {
        val dbPrintNumber = DbPrintNumber(printNumber.id, printNumber.consumeOrder, printNumber.dishOrder, printNumber.unDishOrder, printNumber.tag, printNumber.takeOutOrder,
                printNumber.settleOrder, printNumber.shiftOrder, printNumber.memberDepositOrder, printNumber.memberPayOrder)
        DbHelper.insert(dbPrintNumber)
        return true
    }


    /**
     * Callback for the whole download. Success is reported once, by the second stage. Failure can
     * be reported more than once, because the requests of that stage run in parallel and each one
     * reports its own failures.
     */
    interface DownLoadCallback {
        fun dataDownloadSuccess()
        fun dataDownloadFail(code: Int, msg: String)
    }
}
