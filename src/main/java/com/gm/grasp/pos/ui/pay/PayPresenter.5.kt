package com.gm.grasp.pos.ui.pay

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.BillManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.AbsHttpResult
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.MemberPayParam
import com.gm.grasp.pos.net.http.param.RefundPayParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class PayPresenter(context: Context, repository: BusinessRepository, private val mPayView: PayContract.View) : LoadDataPresenter(), PayContract.Presenter {

    private val mContext: Context = context
    private var mBusinessRepository: BusinessRepository = repository


    private fun uploadAndPrint(scBill : PayScBill, scBillRequest: UploadBillParam, totalAmount : Double,
                               chargeAmount : Double, mVip: Vip?, plateNumber : String, payWays: List<DbPayWay>, couponMap: HashMap<String, String>){

        mBusinessRepository.saveBill(scBillRequest, mPayView.bindLifecycle(), object : UploadAndPrintObserver(scBill,mVip,plateNumber,chargeAmount,totalAmount,payWays,couponMap){
            override fun getBillId(scBillId: Long) {
                // After the server accepts the bill, the local copy is marked finished using the
                // returned id.
                finishBill(scBillId)
            }
        })

    }

    /**
     * 订单状态改成完成
     */
    private fun finishBill(scBillId: Long) {
        val dbSCBill = DbHelper.getBillById(scBillId)
        // If no local bill has that id, nothing is changed.
        if (dbSCBill != null) {
            Log.d("finishBill", "订单上传成功，更改为完成状态")
            dbSCBill.state = PosConstants.LocalBillState.FIINISH
            DbHelper.saveBill(dbSCBill)
            val session = DbConnManager.instance.daoSession()
            // Clearing the session drops cached entities, so later reads load the new state from
            // the database.
            session.clear()
        }
    }

    /**
     * 打印订单
     */
    private fun print(chooseStr: Boolean,scBill: PayScBill, plateNumber: String, mVip: Vip?, chargeAmount: Double, totalAmount: Double, isSuspend: Boolean,payWays: List<DbPayWay>,couponMap: HashMap<String,String>) {

        DateTimeUtil.getFormatMillisecondDateTime(Date())

            PrintManager.printBill(chooseStr,scBill.billNumber, plateNumber, mVip, chargeAmount, totalAmount,BillManager.createBillCodeString(PosConstants.PickUpState.TYPE_FINISHED, scBill.billNumber), scBill.scProducts, payWays, scBill.remark,couponMap)

    }



    /**
     * 根据paymentWayName获取本地数据表里paymentWayId
     */
    private fun getPaymentWayIdByName(paymentWayName: String): Long {
        // The first payment whose name matches wins. If none matches, 0 is returned.
        val dbPayments = DbConnManager.instance.daoSession().dbPaymentDao.loadAll()
        for (payment in dbPayments) {
            if (paymentWayName == payment.name) {
                return payment.id
            }
        }
        return 0
    }




    /**
     * 加载营销方案
     *
     * @param vip
     */
    override fun loadMarketingPlanList(vip: Vip?) {

        RxUtil.asyncExecute(mPayView.bindLifecycle(),Schedulers.io(),AndroidSchedulers.mainThread(),object :RxUtil.AsyncExeCallback<List<DbMarkPlan>>{
            override fun onAsyncRun(emitter: ObservableEmitter<List<DbMarkPlan>>) {
                val result : MutableList<DbMarkPlan> = DbHelper.marketingPlan
                // An empty plan list is reported as an error, so the view receives null rather
                // than an empty list.
                if (!arrayIsEmpty(result)) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    // onFail passes null to the view, which covers both read failures and an empty
                    // table.
                    emitter.onError(Exception("数据出错"))
                }
            }

            override fun onSuccess(result: List<DbMarkPlan>) {
                // The plans are filtered in place through this iterator, so the list emitted by
                // onAsyncRun must be an ArrayList; the cast throws otherwise.
                result as ArrayList<DbMarkPlan>
                val iterator = result.iterator()
                while (iterator.hasNext()){
                    val dbMarkPlan = iterator.next()
                    // "All" keeps the plan for every customer, member or not, and skips the
                    // member-type checks.
                    if (!(TextUtils.equals(dbMarkPlan.memberTypeIdStr,"All") )){
                        // A non-empty type list needs a member whose memberTypeId occurs in that
                        // string; this is a substring check, not a match against split ids.
                        if (!TextUtils.isEmpty(dbMarkPlan.memberTypeIdStr) ) {
                            if (vip == null) {
                                iterator.remove()
                                continue
                            }
                            if (!( dbMarkPlan.memberTypeIdStr.contains(vip.memberTypeId))) {
                                iterator.remove()
                                continue
                            }
                        }
                        // An empty type list keeps the plan only when no member is attached.
                        if (TextUtils.isEmpty(dbMarkPlan.memberTypeIdStr) && vip != null) {
                            iterator.remove()
                            continue
                        }
                    }

                    val currentDate = Date()
                    // Both sides are seconds: today is taken at its day start, so a plan whose
                    // endDate is today still matches for the whole day.
                    val currentMillis = DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                    val currentTimeStr = DateTimeUtil.getTimeString(currentDate)
                    val beginMillis = DateTimeUtil.parseSecTime(dbMarkPlan.beginDate).time / 1000
                    val endMillis = DateTimeUtil.parseSecTime(dbMarkPlan.endDate).time / 1000
                    // Time-of-day values are compared as strings, so the check relies on a
                    // fixed-width format. A window with begin later than end forms an empty range
                    // and never matches.
                    val beginTimeStr = DateTimeUtil.parseStringTime(dbMarkPlan.beginTime)
                    val endTimeStr = DateTimeUtil.parseStringTime(dbMarkPlan.endTime)
                    // 先判断是否在有效期，再判断是否符合周期性
                    if (PosConstants.PrefPeriod.WEEK == dbMarkPlan.period) {
                        val currentWeek = DateTimeUtil.getToDayOfWeek()
                        // periodDay holds comma-separated day numbers, compared as text with
                        // today's weekday. A missing or empty list drops the plan.
                        val weeks: MutableList<String> = StringUtil.strToArray(dbMarkPlan.periodDay, ",")
                        if (arrayIsEmpty(weeks)) {
                            iterator.remove()
                            continue
                        }
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr) && weeks.contains(currentWeek.toString())) {
                            continue
                        }
                        iterator.remove()
                    } else if (PosConstants.PrefPeriod.MONTH == dbMarkPlan.period) {
                        val currentMonth = DateTimeUtil.getTodayOfMonth()
                        // Same rule as the weekly case, using the day of the month.
                        val months: MutableList<String> = StringUtil.strToArray(dbMarkPlan.periodDay, ",")
                        if (arrayIsEmpty(months)) {
                            iterator.remove()
                            continue
                        }
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr) && months.contains(currentMonth.toString())) {
                            continue
                        }
                        iterator.remove()
                    } else {
                        // 非周期性
                        if (currentMillis in beginMillis..endMillis && (currentTimeStr in beginTimeStr..endTimeStr)) {
                            continue
                        }
                        iterator.remove()
                    }
                }
                mPayView.setMarkPlanList(result)

            }

            override fun onFail(errorMessage: String) {
                mPayView.setMarkPlanList(null)

            }

        })
    }

    /**
     * 从scProductList中获取加价的总额
     *
     * @param scProductList
     * @return
     */
    private fun getSCAddTotalPrice(scProductList: List<DbSCProduct>?): Double {
        // A null or empty list gives 0.0.
        if (arrayIsEmpty(scProductList)) {
            return 0.0
        }
        var addTotalPrice = 0.0
        for (product in scProductList!!) {
            addTotalPrice = CalculateUtil.add(addTotalPrice, AddPriceAlgorithm.calProductAddPrice(product))
        }
        return addTotalPrice
    }

    /**
     * 会员支付
     *
     * @param paymentWayId        支付方式id
     * @param paymentWayName      支付方式名称
     * @param vip                 会员信息
     * @param copuerCode          抵用券id
     */
    override fun memberPay( payType: Int,paymentWayId: Long, paymentWayName: String, payAmount : Double, vip: Vip?, graspPay: MemberPayParam.BillPayInfoBean.GraspPay,
                            copuerCode: String, projectId: Long, creditUserId: Long) {

        val request = MemberPayParam()
        // Throws if no store has been loaded into DataManager.
        request.storeId = DataManager.store!!.storeId
        request.channelType = 0
        request.total = payAmount
        // Without a member, 0 is sent as the card id, both here and in billPayInfo.
        request.memberCardId = (vip?.memberCardId ?: 0L)
        request.machineName = (DevicesUtil.getDeviceName())

        val billPayInfo = MemberPayParam.BillPayInfoBean()
        billPayInfo.paymentWayId = paymentWayId
        billPayInfo.paymentWayName = paymentWayName
        billPayInfo.memberCardId = vip?.memberCardId ?: 0L
        billPayInfo.projectId = projectId

        billPayInfo.copuerCode = copuerCode
        billPayInfo.payAmount = payAmount

        billPayInfo.creditUserId = creditUserId
        billPayInfo.graspPay = graspPay
        request.billPayInfo = billPayInfo


        mBusinessRepository.memberPay(request, mPayView.bindLifecycle(), object : MemberPayObserver(payType,payAmount,copuerCode,mContext){

            override fun pageOnResume() {
                mPayView.onFinish(true)
            }

            override fun updateVipData(vip: Vip) {
                mPayView.updateVipData(vip)
            }

            override fun fastPayClick() {
                mPayView.fastPayClick()
            }

            override fun pageOnStop() {
                mPayView.finishPage()
            }

        })

    }

    /**
     * 储值支付开卡并生成凭证
     *           @param billNUmber
     * @param oldVip  原卡会员信息
     */
    public override fun doVipPayPrint(billNUmber: String, payAmount: Double, oldVip: Vip?) {
        // Nothing is requested when oldVip is null. Otherwise the card is fetched by the old
        // member's number, and this@run passes the old member to the observer.
        oldVip?.run {

                Injection.providerMemberRepository(PosApp.app!!).getMemberCard(this.number, mPayView.bindLifecycle(), object : VipPayObserver(billNUmber,payAmount,this@run,mContext){
                    override fun initData() {
                        mPayView.onFinish(true)
                    }

                })

        }
    }


    /**
     * 退款
     */
    override fun refundPay(payType : Int,payDetailId: Long, copuerCode: String, memberPointId : Long,callback: RefundPayCallBack?) {
        // The card id is always sent as 0, and memberPointId goes out as billCreditDetailId.
        val param = RefundPayParam(payDetailId, copuerCode, memberCardId = 0, billCreditDetailId = memberPointId)
        mBusinessRepository.refundPay(param, mPayView.bindLifecycle(), object : LoadingObserver<AbsHttpResult<Any>>(mContext) {

            override fun onSuccess(result: AbsHttpResult<Any>) {

                // A reply whose success flag is false is reported with a fixed message instead of
                // the server's text. With a null callback, both outcomes are dropped.
                if (result.success){
                    callback?.onSuccess(payType)
                }else{
                    callback?.onFailed("应用券退款失败，请重试")
                }
            }

            override fun onFail(errorMessage: String) {
                callback?.onFailed(errorMessage)
            }
        })
    }
    interface RefundPayCallBack {
        fun onSuccess(payType: Int)

        fun onFailed(errorMessage : String)
    }

}
