/*
 * Routes member and stored-value-card requests to one of two Retrofit service interfaces. The PC
 * service is used when SettingsManager reports a local server, and the other service is used
 * otherwise. A single instance, reached through getInstance, builds both services once from the
 * shared RetrofitManager and keeps them for its lifetime. Each overridden method reads the
 * server-mode flag, builds the matching call on the chosen service, and passes it with the
 * caller's lifecycle transformer and observer to RetrofitManager.asyncCall. Results reach callers
 * only through those observers, because the methods return nothing and store no response.
 */
package com.gm.grasp.pos.net.http.datasource

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.RetrofitManager
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.DepositReqEntity
import com.gm.grasp.pos.net.http.entity.PointGift
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.VipLevelAdjustParam
import com.gm.grasp.pos.net.http.param.VipPointAdjustParam
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.net.http.service.MemberService
import com.gm.grasp.pos.net.http.service.pcservice.PcMemberService
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * The constructor is private, so instances come only from getInstance in the companion object.
 */
class MemberRepository private constructor(context: Context) : MemberDataSource {

    /**
     * Stores the application context rather than the context passed in, so the long-lived
     * singleton does not keep whatever shorter-lived context first created it.
     */
    private val mContext: Context = context.applicationContext
    private val mRetrofitManager: RetrofitManager
    private val mMemberService: MemberService
    private val mPcMemberService: PcMemberService

    /**
     * Both service proxies are created up front, whatever the current mode. The per-call switch
     * between them therefore never needs to build a service or recreate the repository.
     */
    init {
        this.mRetrofitManager = RetrofitManager.getInstance()
        this.mMemberService = mRetrofitManager.createService(MemberService::class.java)
        this.mPcMemberService = mRetrofitManager.createService(PcMemberService::class.java)
    }

    /** 查询会员储值卡充值返利列表  **/
    override fun getMemberDepositList(memberCardId: Long, storeId: Long, lt: LifecycleTransformer<HttpResult<List<DepositReqEntity.DepositItemsBean>>>, loadingObserver: LoadingObserver<List<DepositReqEntity.DepositItemsBean>>) {
        // The mode flag is read again on every call rather than cached. If the setting changes,
        // the next request goes to the other service without rebuilding this singleton.
        if (SettingsManager.isLocalServer()!!){
            // asyncCall receives the lifecycle transformer, so the request's stream is tied to the
            // caller's lifecycle. The loading observer receives the list of deposit items.
            mRetrofitManager.asyncCall(lt, mPcMemberService.getMemberDepositList("",memberCardId,storeId), loadingObserver)
        }else{
            mRetrofitManager.asyncCall(lt, mMemberService.getMemberDepositList("",memberCardId,storeId), loadingObserver)
        }
    }

    /** 会员储值卡充值返利  **/
    override fun memberDeposit(depositReqEntity: DepositReqEntity, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        // Same routing as the deposit list. Only the request entity is forwarded, unchanged, to
        // whichever service is active.
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberDeposit("", depositReqEntity), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberDeposit("", depositReqEntity), loadingObserver)
        }
    }


    /** 移动端查询用户有效的优惠券   **/
    override fun memberCouponCodeList(memberUserId: Long, lt: LifecycleTransformer<HttpResult<List<Coupon>>>, loadingObserver: LoadingObserver<List<Coupon>>) {
        // Only the member user id is needed to select the coupons. The observer receives the
        // coupon list from whichever backend answered.
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCouponCodeList("", memberUserId), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCouponCodeList("", memberUserId), loadingObserver)
        }
    }

    /** 查询可兑换礼品列表  **/
    override fun getMembershipPointExchangeGifts(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<List<PointGift>>>, loadingObserver: LoadingObserver<List<PointGift>>) {
        // The ParamMap is passed through as built by the caller, so this method adds no filtering
        // of its own.
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.getMembershipPointExchangeGifts("",paramMap), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.getMembershipPointExchangeGifts("",paramMap), loadingObserver)
        }
    }

    /** 礼品兑换  **/
    override fun giftExchange(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        // Uses the same ParamMap pass-through as the gift list, but the observer type is Any, so
        // callers see success or failure rather than a typed result.
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.giftExchange("",paramMap), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.giftExchange("",paramMap), loadingObserver)
        }
    }

    /** 修改手机端会员资料  **/
    override fun updateMemberInfo(memberUserId: Long, name: String, bir: String, sex: Int, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        // The two services take different parameter types for the same update.
        if (SettingsManager.isLocalServer()!!){
            // The PC service is given strings. A member id of 42 and sex 1 are sent as "42" and
            // "1", while the other branch sends the Long and Int unchanged.
            mRetrofitManager.asyncCall(lt, mPcMemberService.updateMemberInfo("", memberUserId.toString(), name, bir, sex.toString()), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.updateMemberInfo("", memberUserId, name, bir, sex), loadingObserver)
        }
    }

    /** 修改手机端会员手机号码  **/
    override fun updateMemberMobilPhone(memberUserId: Long, mobilPhone: String?, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        // mobilPhone is nullable here and is passed on as received in both branches. Any null
        // handling is left to the service call.
        if (SettingsManager.isLocalServer()!!){
            // As in updateMemberInfo, the PC branch converts the member id to a string, and the
            // other branch keeps it as a Long.
            mRetrofitManager.asyncCall(lt, mPcMemberService.updateMemberMobilPhone("", memberUserId.toString(), mobilPhone), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.updateMemberMobilPhone("", memberUserId, mobilPhone), loadingObserver)
        }
    }

    /** 修改手机端储值卡密码   **/
    override fun memberCardResetPassword(memberCardId: Long, newPassword: String, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        // Both branches take the card id as a Long and forward the new password unchanged.
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCardResetPassword("", memberCardId, newPassword), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCardResetPassword("", memberCardId, newPassword), loadingObserver)
        }
    }

    /**
     * This method uses a HttpResultObserver instead of the LoadingObserver taken by the methods
     * above.
     */
    override fun getMemberCard(vipNum: String, lt: LifecycleTransformer<HttpResult<Vip>>, resultObserver: HttpResultObserver<Vip>) {
        // The store id comes from DataManager at call time rather than from the caller. Store
        // changes therefore apply to the next lookup.
        val storeId = DataManager.getStore()?.storeId
        if (SettingsManager.isLocalServer()!!){
            // If there is no current store, or it has no storeId, the elvis operator sends 0. For
            // example, a null store yields getMemberCard("", vipNum, 0L).
            mRetrofitManager.asyncCall(lt, mPcMemberService.getMemberCard("", vipNum,storeId?:0L), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.getMemberCard("", vipNum,storeId?:0L), resultObserver)
        }
    }

    /**
     * This method reads the current store the same way as getMemberCard. A missing store or
     * storeId falls back to 0 before either service is called.
     */
    override fun getMemberType(lt: LifecycleTransformer<HttpResult<ArrayList<VipType>>>, resultObserver: HttpResultObserver<ArrayList<VipType>>) {
        val storeId = DataManager.getStore()?.storeId
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.getMemberType("",storeId?:0L), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.getMemberType("",storeId?:0L), resultObserver)

        }
    }

    /**
     * Unlike getMemberType, this method is scoped only by the caller's type id and does not read
     * the current store.
     */
    override fun getMemberTypeLevel(vipTypeId:Long,lt: LifecycleTransformer<HttpResult<ArrayList<VipTypeLevel>>>,resultObserver: HttpResultObserver<ArrayList<VipTypeLevel>>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.getMemberTypeLevel("",vipTypeId), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.getMemberTypeLevel("",vipTypeId), resultObserver)
        }
    }

    /**
     * The card fields travel in the caller's ParamMap. This method only chooses the backend and
     * forwards the map.
     */
    override fun saveMemberCard(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.saveMemberCard("",paramMap), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.saveMemberCard("",paramMap), resultObserver)

        }
    }

    /**
     * The observer is typed to Vip, so a successful recharge delivers the updated member record
     * rather than a bare acknowledgement.
     */
    override fun memberCardRecharge(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Vip>>, resultObserver: HttpResultObserver<Vip>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCardRecharge("",vipRechargeParam), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCardRecharge("",vipRechargeParam), resultObserver)

        }
    }

    /**
     * This call takes no arguments of its own beyond the observer plumbing, so any store scoping
     * must happen inside the service call.
     */
    override fun getStoreValueSet(lt: LifecycleTransformer<HttpResult<ArrayList<VipRechargeBundle>>>, resultObserver: HttpResultObserver<ArrayList<VipRechargeBundle>>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.getStoreValueSet(""), resultObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.getStoreValueSet(""), resultObserver)
        }
    }

    /**
     * Reuses VipRechargeParam, the same parameter type as recharge and retreat, but the observer
     * only receives Any.
     */
    override fun memberCardAdjustment(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCardAdjustment("",vipRechargeParam), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCardAdjustment("",vipRechargeParam), loadingObserver)
        }
    }

    /**
     * Point adjustments use their own VipPointAdjustParam, forwarded unchanged to the selected
     * service.
     */
    override fun memberCardPoint(vipPointAdjustParam: VipPointAdjustParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCardPoint("",vipPointAdjustParam), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCardPoint("",vipPointAdjustParam), loadingObserver)
        }
    }

    /**
     * The level change is described entirely by VipLevelAdjustParam. Nothing here validates it
     * before sending.
     */
    override fun memberLevelAdjust(vipLevelAdjustParam: VipLevelAdjustParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberLevelAdjust("",vipLevelAdjustParam), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberLevelAdjust("",vipLevelAdjustParam), loadingObserver)
        }
    }

    /**
     * Shares the recharge parameter type. Only the service method differs, so the observer gets an
     * untyped result.
     */
    override fun memberCardRetreat(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        if (SettingsManager.isLocalServer()!!){
            mRetrofitManager.asyncCall(lt, mPcMemberService.memberCardRetreat("",vipRechargeParam), loadingObserver)
        }else {
            mRetrofitManager.asyncCall(lt, mMemberService.memberCardRetreat("",vipRechargeParam), loadingObserver)
        }    }

    /**
     * Unlike memberCardResetPassword, which takes a Long, this method takes the card id as a
     * String and forwards it unchanged to both backends.
     */
    override fun memberCardClosed(memberCardId: String, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>) {
        if (SettingsManager.isLocalServer()!!) {
            mRetrofitManager.asyncCall(lt,  mPcMemberService.memberCardClosed("",memberCardId), loadingObserver)
        } else {
            mRetrofitManager.asyncCall(lt,  mMemberService.memberCardClosed("",memberCardId), loadingObserver)
        }

    }

    companion object {

        /**
         * This field holds the shared instance. It stays null until the first getInstance call.
         */
        private var instance: MemberRepository? = null

        /**
         * Only the first call's context is used to build the instance. Later calls ignore their
         * context argument and return the same object.
         */
        fun getInstance(context: Context): MemberRepository {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each constructing a repository. The lock object is the companion's class.
                synchronized(this.javaClass) {
                    if (instance == null) {
                        instance = MemberRepository(context)
                    }
                }
            }
            // This line is reached only after the instance has been assigned, either by this call
            // or by an earlier one.
            return instance!!
        }
    }

}
