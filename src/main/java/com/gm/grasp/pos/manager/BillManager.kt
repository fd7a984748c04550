/*
 * Creates a new sales bill row in the local database and fills in its bill number and card number,
 * either at once from local counters or later from asynchronous requests when a local server is
 * used. createBill inserts the row first so that its generated id can be passed to
 * updateBillNumber and updateCardNum, which reload the row by id and save the new value.
 * createGetNumObservable turns an HTTP observer into a small callback that parses the response
 * body as an integer. createBill wraps each request in a counter that allows three attempts in
 * total before showing a toast.
 */
package com.gm.grasp.pos.manager

import android.content.Context
import android.text.TextUtils
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.trello.rxlifecycle2.LifecycleTransformer
import java.util.Date

object BillManager {



    /**
     * 生成取货码字符串：pick#状态#单据号
     */
    fun createBillCodeString(state: Int, billNum: String): String {
        // For example, state 1 and bill number "A01" give "pick#1#A01".
        return "pick#$state#$billNum"
    }

    /**
     * 生成唯一交易订单号
     */
    fun createPayTradeNum(postCode: String, billNum: String): String {
        // Joins the prefix, timestamp, post code and bill number with no separators between them.
        return "LST-" + DateTimeUtil.getTimestamp1() + postCode + billNum
    }

    fun createBill(context: Context, lt: LifecycleTransformer<HttpResult<String>>): DbSCBill {
        // Stays empty in local-server mode until an asynchronous result is written through
        // updateBillNumber.
        var billNum = ""

        if(!SettingsManager.isLocalServer()!!){
            billNum = DateTimeUtil.getTimestamp1() + DataManager.store!!.posCode + DataManager.billNumberInc
        }
        // -1 means no card number; it stays when card numbering is off or when the local server
        // supplies the number later.
        var cardNum = -1

        if(SettingsManager.isIncCardNum() && !SettingsManager.isLocalServer()!!){
            cardNum = DataManager.cardNum
        }

        val bill = DbSCBill(null, DataManager.user!!.userId,billNum,cardNum, false, PosConstants.LocalBillState.SELECTING, "", Date())

        // The insert must come before the requests below, because their callbacks look the row up
        // by the id assigned here.
        DbConnManager.getInstance().daoSession().dbSCBillDao.insert(bill)


        if(SettingsManager.isLocalServer()!!){//使用本地服务
            // Counts failures seen by the callback: the first request plus two retries make three
            // attempts before the toast.
            var numCount = 0
            // Declared before it is assigned so that the callback can pass this same observer when
            // it sends the request again.
            var observer: HttpResultObserver<String>? = null
            observer = createGetNumObservable(object : NumCallback{
                override fun onSuccess(number: Int) {
                    updateBillNumber(bill.id, number)
                }

                override fun onFail() {
                    numCount++
                    if(numCount < 3) {
                        Injection.providerBusinessRepository(context.applicationContext).getBillNum(lt, observer!!)
                    }else{
                        T.showShortToast(context.applicationContext, "从本地服务获取单据编号失败")
                    }
                }
            })
            Injection.providerBusinessRepository(context.applicationContext).getBillNum(lt, observer)

            if(SettingsManager.isIncCardNum()) {
                var cardObserver: HttpResultObserver<String>? = null
                var cardCount = 0
                cardObserver = createGetNumObservable(object: NumCallback{
                    override fun onSuccess(number: Int) {
                        updateCardNum(bill.id, number)
                    }

                    override fun onFail() {
                        cardCount++
                        if(cardCount < 3) {
                            Injection.providerBusinessRepository(context.applicationContext).getCardNum(lt, cardObserver!!)
                        }else{
                            T.showShortToast(context.applicationContext, "从本地服务获取牌号失败")
                        }
                    }
                })
                Injection.providerBusinessRepository(context.applicationContext).getCardNum(lt, cardObserver)
            }
        }
        // In local-server mode the numbers arrive later and are saved to the database row, so this
        // object may not carry them yet.
        return bill
    }


    fun updateBillNumber(billId: Long, number: Int): String{
        // Pads to four digits, so 7 becomes "0007"; numbers above 9999 keep all their digits.
        val numStr = String.format("%04d", number)
        val bn = DateTimeUtil.getTimestamp1() + DataManager.store!!.posCode+numStr

        // A missing row is skipped, but the built number is still returned.
        val bill = DbConnManager.getInstance().daoSession().dbSCBillDao.load(billId)
        if(bill != null){
            bill.billNumber = bn
            DbConnManager.getInstance().daoSession().dbSCBillDao.save(bill)
        }
        return bn
    }

    fun updateCardNum(billId: Long, cardNum: Int): Int{
        // As in updateBillNumber, a missing row is skipped and the given card number is returned
        // either way.
        val bill = DbConnManager.getInstance().daoSession().dbSCBillDao.load(billId)
        if(bill != null){
            bill.cardNum = cardNum
            DbConnManager.getInstance().daoSession().dbSCBillDao.save(bill)
        }
        return cardNum
    }

    private fun createGetNumObservable(numCallback: NumCallback?): HttpResultObserver<String>{
        return object : HttpResultObserver<String>(){
            override fun onSuccess(result: HttpResult<String>?) {
                // An empty body calls neither callback, so it causes no retry and no toast.
                if(!TextUtils.isEmpty(result!!.data)){
                    try{
                        // A non-numeric body throws here and is treated as a failure, so it counts
                        // toward the retry limit.
                        var n = result!!.data.toInt()
                        numCallback?.onSuccess(n)
                    }catch (e: Exception){
                        e.printStackTrace()
                        numCallback?.onFail()
                    }
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                numCallback?.onFail()
            }

            override fun onStart() {

            }

            override fun onEnd() {

            }
        }
    }

    private interface NumCallback{

        fun onSuccess(number: Int)

        fun onFail()
    }
}
