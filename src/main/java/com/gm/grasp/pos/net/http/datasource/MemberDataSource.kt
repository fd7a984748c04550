/*
 * Declares the member operations the POS calls over HTTP: reading member types, type levels,
 * recharge bundles and cards, and creating or changing cards through recharge, freeze, point and
 * level adjustment, account adjustment, card return, password reset, gift exchange, deposit and
 * profile edits. No method returns a value. Each hands its HttpResult payload to the observer it
 * is given, while the LifecycleTransformer ties the request to a lifecycle. The first six methods
 * take HttpResultObserver and the other thirteen take LoadingObserver, including the gift, coupon
 * and deposit-list queries.
 */
package com.gm.grasp.pos.net.http.datasource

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
import com.trello.rxlifecycle2.LifecycleTransformer

import java.util.ArrayList

/**
 * memberCardRecharge, memberCardAdjustment and memberCardRetreat share VipRechargeParam. Only
 * memberCardRecharge expects a Vip back; the other two expect an Any payload. A member card id is
 * a String in memberCardClosed but a Long in memberCardResetPassword and getMemberDepositList.
 * updateMemberMobilPhone is the only method with a nullable data argument. getMemberDepositList
 * returns the nested DepositReqEntity.DepositItemsBean type rather than the DepositReqEntity that
 * memberDeposit sends.
 */
interface MemberDataSource {

    /**
     * 返回门店下会员类型
     */
    fun getMemberType(lt: LifecycleTransformer<HttpResult<ArrayList<VipType>>>, resultObserver: HttpResultObserver<ArrayList<VipType>>)

    /**
     * 获取所有会员等级类型
     */
    fun getMemberTypeLevel(vipTypeId: Long, lt: LifecycleTransformer<HttpResult<ArrayList<VipTypeLevel>>>, resultObserver: HttpResultObserver<ArrayList<VipTypeLevel>>)

    /**
     * 获取门店下所有确定充值套餐
     */
    fun getStoreValueSet(lt: LifecycleTransformer<HttpResult<ArrayList<VipRechargeBundle>>>, resultObserver: HttpResultObserver<ArrayList<VipRechargeBundle>>)


    /**
     * 根据卡号返回会员信息
     */
    fun getMemberCard(vipNum: String, lt: LifecycleTransformer<HttpResult<Vip>>, resultObserver: HttpResultObserver<Vip>)

    /**
     * 新建会员
     */
    fun saveMemberCard(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, resultObserver: HttpResultObserver<Any>)

    /**
     * 会员储值、积分
     */
    fun memberCardRecharge(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Vip>>, resultObserver: HttpResultObserver<Vip>)

    /**
     * 会员积分卡冻结
     */
    fun memberCardClosed(memberCardId: String, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员积分调整
     */
    fun memberCardPoint(vipPointAdjustParam: VipPointAdjustParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员等级调整
     */
    fun memberLevelAdjust(vipLevelAdjustParam: VipLevelAdjustParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员卡调账
     */
    fun memberCardAdjustment(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员卡退卡
     */
    fun memberCardRetreat(vipRechargeParam: VipRechargeParam, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员修改密码
     */
    fun memberCardResetPassword(memberCardId: Long, newPassword: String, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 可兑换礼品列表
     */
    fun getMembershipPointExchangeGifts(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<List<PointGift>>>, loadingObserver: LoadingObserver<List<PointGift>>)

    /**
     * 会员积分兑换礼品
     */
    fun giftExchange(paramMap: ParamMap, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 会员充值
     */
    fun memberDeposit(depositReqEntity: DepositReqEntity, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 获取会员可用卡券
     */
    fun memberCouponCodeList(memberUserId: Long, lt: LifecycleTransformer<HttpResult<List<Coupon>>>, loadingObserver: LoadingObserver<List<Coupon>>)

    /**
     * 修改会员信息
     */
    fun updateMemberInfo(memberUserId: Long, name: String, bir: String, sex: Int, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 修改会员手机号
     */
    fun updateMemberMobilPhone(memberUserId: Long, mobilPhone: String?, lt: LifecycleTransformer<HttpResult<Any>>, loadingObserver: LoadingObserver<Any>)

    /**
     * 获取会员充值记录
     */
    fun getMemberDepositList(memberCardId: Long, storeId: Long, lt: LifecycleTransformer<HttpResult<List<DepositReqEntity.DepositItemsBean>>>, loadingObserver: LoadingObserver<List<DepositReqEntity.DepositItemsBean>>)
}
