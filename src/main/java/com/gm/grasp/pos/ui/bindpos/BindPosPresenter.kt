package com.gm.grasp.pos.ui.bindpos

import android.content.Context
import android.text.TextUtils
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.datasource.SystemDataSource
import com.gm.grasp.pos.net.http.entity.Store
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.viewutil.T

class BindPosPresenter(private val mContext: Context, val mBindPosView: BindPosContract.View, private val mSystemDataSource: SystemDataSource) : BindPosContract.Presenter {


    override fun bindPos(ip: String, storeCode: String, posCode: String, token: String, deviceId: String) {
        val baseUrl = "http://$ip"
        // Every bind request marks this machine as main, sends 0 for machine and channel type, and
        // passes the device identifier as MachineMac.
        val params = ParamMap.create()
                .putParam("StoreCode", storeCode)
                .putParam("PosCode", posCode)
                .putParam("Token", token)
                .putParam("IsMain", true)
                .putParam("MachineType", 0)
                .putParam("ChannelType", 0)
                .putParam("MachineMac", deviceId)

        mSystemDataSource.bindPos(baseUrl, params, mBindPosView.bindLifecycle(), object : LoadingObserver<Store>(mContext) {

            override fun onSuccess(result: HttpResult<Store>?) {
                if (result != null && result.data != null) {
                    // A Store that is not main is rejected: nothing is saved, and a toast goes
                    // through the application object instead of the view.
                    if (result.data.isMain) {
                        DataManager.saveStore(result.data)
                        // The base URL is written only after the server accepts the binding, so a
                        // failed attempt leaves the stored address unchanged.
                        SettingsManager.baseUrl = baseUrl
                        mBindPosView.skipLoginPage()
                    }
                    else {
                        T.showShortToast(PosApp.getApp(), "只允许主POS登录")
                    }
                } else {
                    mBindPosView.showToast("绑定店铺失败")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                // An empty or null message falls back to the fixed bind-failure text.
                mBindPosView.showToast(if (TextUtils.isEmpty(message)) "绑定店铺失败" else message)
            }
        })
    }

    override fun getStoreInfo(addr: String) {
        val baseUrl = "http://$addr"
        mSystemDataSource.getStoreInfo(baseUrl, mBindPosView.bindLifecycle(), object : LoadingObserver<Store>(mContext) {

            override fun onSuccess(result: HttpResult<Store>?) {

                // Unlike bindPos, no isMain check is made here; any returned Store is saved and
                // the view moves on.
                if (result!!.data != null) {
                    DataManager.saveStore(result.data)
                    SettingsManager.baseUrl = baseUrl
                    mBindPosView.skipLoginPage()
                } else {
                    mBindPosView.showToast("本地服务器连接失败")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mBindPosView.showToast(if (TextUtils.isEmpty(message)) "本地服务器连接失败" else message)
            }
        })
    }
}
