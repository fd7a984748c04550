/*
 * Handles the response to uploading a finished bill. On success it updates stock, counters and the
 * bill's state, then prints a receipt and returns to the home page. When a member is attached, the
 * member data is fetched again before printing. Failure only hides the loading view and shows the
 * server message. Suspended bills skip the stock update and the card number increment.
 */
package com.gm.grasp.pos.ui.pay

import android.content.Context

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.pay.paydata.PayScBill

import java.util.HashMap

/**
 * 上传订单和打印
 */
class UploadAndPrintObserver(private val presenter: PayPresenter, private val scBill: PayScBill,
                             private val vip: Vip?, private val cardNum: String, private val paymentPrice: Double,
                             private val totalPrice: Double, private val payWayList: List<DbPayWay>, private val couponMap: HashMap<String, String>) : HttpResultObserver<Any>() {
    override fun onSuccess(result: HttpResult<Any>?) {
        presenter.mPayView.showToast("提交成功")
        val isSuSpendBill = scBill.state == PosConstants.LocalBillState.SUSPEND
        if (!isSuSpendBill) {
            EstimatedManager.batchAddProductStock()
        }
        presenter.finishBill(scBill.id)
        // The serial number advances on every successful upload, whether or not a local server is
        // in use.
        DataManager.setSerialNumber(DataManager.getSerialNumber() + 1)
        if (!SettingsManager.isLocalServer!!) {
            DataManager.incBillNumber()
        }
        //本地服务不会自增卡序号
        if (!SettingsManager.isLocalServer!! && SettingsManager.isIncCardNum && !isSuSpendBill) {
            DataManager.incCardNum()
        }
        if (vip != null) {
            //表示是会员信息
            Injection.providerMemberRepository(PosApp.app!! as Context).getMemberCard(vip.number, presenter.mPayView.bindLifecycle(), object : HttpResultObserver<Vip>() {
                override fun onSuccess(result: HttpResult<Vip>?) {
                    val data = result!!.data
                    if (null != data) {
                        presenter.print(false, scBill, cardNum, data, paymentPrice, totalPrice, isSuSpendBill, payWayList, couponMap)
                    } else {
                        presenter.mPayView.showToast("获取最新会员数据失败")
                        presenter.print(false, scBill, cardNum, vip, paymentPrice, totalPrice, isSuSpendBill, payWayList, couponMap)
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    presenter.mPayView.showToast("获取最新会员数据失败")
                    presenter.print(false, scBill, cardNum, vip, paymentPrice, totalPrice, isSuSpendBill, payWayList, couponMap)
                }

                override fun onEnd() {
                }

                override fun onStart() {
                }
            })
        } else {
            // With no member, an empty Vip is passed so that print still receives a non-null
            // value.
            presenter.print(false, scBill, cardNum, Vip(), paymentPrice, totalPrice, isSuSpendBill, payWayList, couponMap)
        }
        // Loading is dismissed and the home page opened here in the outer observer, not inside the
        // member fetch callbacks.
        presenter.mPayView.dismissLoading()
        presenter.mPayView.skipHomePage()
    }

    override fun onFail(errorCode: Int, message: String?) {
        presenter.mPayView.dismissLoading()
        presenter.mPayView.showToast(message)

    }

    override fun onEnd() {
    }

    override fun onStart() {
    }
}
