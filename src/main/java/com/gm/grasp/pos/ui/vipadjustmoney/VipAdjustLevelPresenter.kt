/*
 * Fetches the data for a member level change and submits it through MemberDataSource, passing
 * results to the view. Each request is bound to the view's lifecycle. Callbacks either hand data
 * to the view or show a toast. Level lists are cached per type id in mVipTypeLevelMap, so only the
 * first successful lookup for a type reaches the server.
 */
package com.gm.grasp.pos.ui.vipadjustmoney

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.VipLevelAdjustParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty

class VipAdjustLevelPresenter(
        private val mContext: Context,
        private val mVipAdjustLevelView: VipAdjustLevelContract.View,
        private val mMemberDataSource: MemberDataSource
) : VipAdjustLevelContract.Presenter {

    /**
     * Maps a type id to its levels. Only non-empty responses are stored, and nothing removes an
     * entry, so later server changes for a cached type are not seen while this presenter lives.
     */
    var mVipTypeLevelMap:HashMap<Long,List<VipTypeLevel>> = HashMap()

    override fun adjustVipLevel(vipLevelAdjustParam: VipLevelAdjustParam) {
        mMemberDataSource.memberLevelAdjust(
            vipLevelAdjustParam,
            mVipAdjustLevelView.bindLifecycle(),
            object : LoadingObserver<Any>(mContext) {
                override fun onSuccess(result: HttpResult<Any>?) {
                    mVipAdjustLevelView.operateSuccess()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    // Always shows this fixed text and ignores the server message.
                    mVipAdjustLevelView.showToast("调整等级失败,请重试")
                }
            }
        )
    }


    override fun getVip(vipNum:String) {
        mMemberDataSource.getMemberCard(vipNum, mVipAdjustLevelView.bindLifecycle(),object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                // setVip takes a nullable Vip, so a response without data reaches the view as
                // null.
                mVipAdjustLevelView.setVip(result!!.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mVipAdjustLevelView.showToast(message)
            }
        })
    }

    override fun getVipTypeList() {
        mMemberDataSource.getMemberType(
            mVipAdjustLevelView.bindLifecycle(),
            object : LoadingObserver<ArrayList<VipType>>(mContext) {
                override fun onSuccess(result: HttpResult<ArrayList<VipType>>?) {
                    // An empty or missing type list leads to a toast, and the view's list is left
                    // unchanged.
                    if (!result!!.data.arrayIsEmpty()){
                        mVipAdjustLevelView.setVipTypeList(result!!.data!!)
                    }else{
                        mVipAdjustLevelView.showToast("Vip类型为空")

                    }

                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipAdjustLevelView.showToast(message)
                }
            })
    }

    override fun getVipTypeLevelList(vipTypeId: Long) {
        // On a cache hit the view is updated at once, with no request or loading observer. Empty
        // answers are never cached, so a type with no levels is fetched again on every call.
        if (mVipTypeLevelMap.containsKey(vipTypeId))
        {
            mVipAdjustLevelView.setVipTypeLevelList(mVipTypeLevelMap[vipTypeId])
            return
        }

        mMemberDataSource.getMemberTypeLevel(
            vipTypeId,
            mVipAdjustLevelView.bindLifecycle(),
            object : LoadingObserver<ArrayList<VipTypeLevel>>(mContext) {
                override fun onSuccess(result: HttpResult<ArrayList<VipTypeLevel>>?) {
                    if (!result!!.data.arrayIsEmpty()){
                        // The entry is stored before the view is notified. For example, picking
                        // type 3 twice sends one request if the first call returned levels.
                        mVipTypeLevelMap.put(vipTypeId,result.data!!)
                        mVipAdjustLevelView.setVipTypeLevelList(result!!.data!!)
                    }else{
                        mVipAdjustLevelView.showToast("Vip类型等级为空")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mVipAdjustLevelView.showToast(message)
                }
            })
    }


}
