/*
 * Serves the deposit screen: it loads a member card, submits a deposit and fetches a card's
 * deposited items, each through MemberDataSource with a LoadingObserver bound to the view's
 * lifecycle. Success goes to a matching view method and failure shows the server message as a
 * toast. The deposit list is merged by product before the view gets it.
 */
package com.gm.grasp.pos.ui.vipdesposit

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.DepositReqEntity
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class VipDepositPresenter(
        private val mContext: Context,
        private val mView: VipDepositContract.View,
        private val mMemberDataSource: MemberDataSource
) : VipDepositContract.Presenter {
    override fun memberDeposit(depositEntity: DepositReqEntity) {
        // On success the view is only told that the deposit went through; no data from the
        // response is read.
        mMemberDataSource.memberDeposit(depositEntity, mView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mView.depositSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mView.showToast(message)
                    }
                })
    }

    override fun getMemberDepositList(memberCardId: Long) {//deposit
        // A current store must be set in DataManager, because its storeId is sent along with the
        // card id.
        mMemberDataSource.getMemberDepositList(memberCardId, DataManager.getStore()!!.storeId, mView.bindLifecycle(), object : LoadingObserver<List<DepositReqEntity.DepositItemsBean>>(mContext) {
            override fun onSuccess(result: HttpResult<List<DepositReqEntity.DepositItemsBean>>?) {
                /*最新的记录中可能出现一种寄存物品多条记录，需要手动归并*/
                val tempMap = HashMap<Long, DepositReqEntity.DepositItemsBean>()
                if(!result!!.data.isEmpty()){
                    result.data.forEach {
                        if(tempMap.containsKey(it.productStandardId)){
                            // Later duplicates add into the first bean seen, so that response
                            // object is changed in place. For example, records of 2 and 3 for one
                            // productStandardId reach the view as one bean with depositCount 5.
                            tempMap[it.productStandardId]!!.depositCount+=it.depositCount
                        }else{
                            tempMap[it.productStandardId] = it
                        }
                    }
                }
                val lastData = ArrayList<DepositReqEntity.DepositItemsBean>()
                // HashMap iteration order is unspecified, so the merged list is not in the
                // server's order.
                for ((_, depositItemsBean) in tempMap.entries) {
                    lastData.add(depositItemsBean)
                }
                mView.getDepositSuccess(lastData)
            }
            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }

    override fun getVip(vipNum: String) {
        mMemberDataSource.getMemberCard(vipNum, mView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                // A success that carries no data leaves the view unchanged and shows nothing.
                if (result != null && result.data != null) {
                    mView.setVip(result.data!!)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mView.showToast(message)
            }
        })
    }
}
