/*
 * Runs the member stored-value top-up screen. The user finds a member by card number, picks either
 * a preset package or a free amount with optional gift money and points, chooses a payment way and
 * presses recharge. Searching and list loading go to the presenter, which calls back setVip,
 * setPaymentList and setVipRechargeBundle to fill the fields that the click handlers read later.
 * Most payment ways call doRecharge at once. The GRASP way first scans a code, calls doGraspPay,
 * and finishes in setGraspPaySuccessResult with doRecharge carrying the trade numbers.
 */
package com.gm.grasp.pos.ui.viprecharge

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import cn.weipass.pos.sdk.Scanner
import cn.weipass.pos.sdk.impl.WeiposImpl

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.adapter.model.VipPayWayListAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.DeviceManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.ui.scanner.ScannerActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.fragment_vip_recharge.view.*

class VipRechargeFragment : BaseFragment<VipRechargeContract.Presenter>(), VipRechargeContract.View {

    companion object {
        fun newInstance(): VipRechargeFragment {
            val fragment = VipRechargeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
        /**
         * Request code passed to ScannerActivity and matched again both in onActivityResult and in
         * the WANG_POS scanner callback.
         */
        var REQ_CODE_SCAN_GRASP_PAY: Int = 100
    }

    private val view: View @JvmName("requiredView") get() = requireView()

    // Set only by tapping a pay-way row; it stays null until then, and the recharge button refuses
    // to go on while it is null.
    private var mSelPayment: DbPayment? = null

    private var mPayWayListAdapter: VipPayWayListAdapter? = null

    // Replaced by every search result, including null when no member is found; doRecharge reads it
    // with !!.
    private var mVip: Vip? = null

    //充值套餐选择Bundle
    var mRechargeBundle: VipRechargeBundle? = null

    // Index of the last package confirmed in the dialog; switching to any-amount mode does not
    // reset it.
    var mRecBundleSelectedPos: Int = 0

    var mRechargeBundleList: ArrayList<VipRechargeBundle>? = null


    // Kept as fields rather than locals because the GRASP path reads them again after the
    // asynchronous scan and payment callbacks.
    private var rechargeAmount = 0.0   // 充值金额
    private var giftAmount = 0.0       // 赠送金额
    private var giftPoint = 0.0

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_recharge
    }

    private fun setAdapter() {

    }

    override fun initView() {
        setTitle("会员储值")
        addLeftBackImageButton()

        initPaymentList()

        initClickListener()
        setAdapter()

        // The any-amount section is made visible only when DataManager allows it; otherwise it
        // keeps the layout's own visibility.
        if(DataManager.isAllowAntDeposit()) view.clAnyRecharge.visibility = View.VISIBLE

        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view.etVipSearch, 1)
    }

    private fun initPaymentList() {
        view.rvPayWay.layoutManager = LinearLayoutManager(mContext)
        // Converts 14 dp to pixels, used as both the left and right divider margin.
        val dp10 = GraspDisplayHelper.dp2px(mContext!!, 14)
        view.rvPayWay.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .color(ContextCompat.getColor(mContext!!, R.color.divider_color_1)).size(4).margin(dp10, dp10).build())
        mPayWayListAdapter = VipPayWayListAdapter(mContext!!)
        view.rvPayWay.adapter = mPayWayListAdapter
        // With no item animator, toggling the single check redraws rows without change animations.
        view.rvPayWay.itemAnimator = null
        mPayWayListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                Log.e("==============", "position$position")
                // The row is marked as the only checked one, and its payment becomes the one used
                // by the recharge button.
                mPayWayListAdapter!!.setSingleCheckPosition(position, true)
                mSelPayment = mPayWayListAdapter!!.getItem(position)!!.payment
            }
        })
    }

    /**
     * 页面点击事件监听
     */
    private fun initClickListener() {
        // Returning false leaves the editor action unconsumed, so default handling still runs
        // after the search.
        view.etVipSearch.setOnEditorActionListener { textView: TextView, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = view.etVipSearch.text.toString().trim()
                if (TextUtils.isEmpty(searchKey)) {
                    showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(searchKey)
                }
            }
            false
        }

        view.tvRechBundle.setOnClickListener {
            // The list is filled only by setVipRechargeBundle, so before the bundles load this
            // shows the no-package toast.
            if (arrayIsEmpty(mRechargeBundleList)) {
                showToast("当前暂无储值套餐")
                return@setOnClickListener
            }

            //构建Dialog
            val dialog0 = object : CheckListDialog<VipRechargeBundle>(mContext!!, "充值套餐",
                    mRechargeBundleList!!,
                    true,
                    (GraspDisplayHelper.getScreenHeight(mContext) / 3)) {
                // Each dialog row is labelled with the package name.
                override fun getItemText(obj: VipRechargeBundle): String {
                    return obj.name
                }
            }

            dialog0.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
                override fun onSelected() {
                    val selectedIndex = dialog0.singleSelectedIndex
                    // An out-of-range index, such as -1 when nothing was picked, leaves the
                    // previous choice and label unchanged.
                    if (selectedIndex < 0 || selectedIndex >= mRechargeBundleList!!.size) return
                    mRecBundleSelectedPos = selectedIndex
                    mRechargeBundle = mRechargeBundleList!!.get(mRecBundleSelectedPos)
                    view.tvRechBundle.text = mRechargeBundle!!.name
                }
            })
            dialog0.show()
        }


        view.btnRecharge.setOnClickListener {

            try {

                // The recharge mode is checked before the payment way. In package mode all three
                // values come from the bundle: storeMoney 100, giveMoney 20 and givePoint 50
                // become 100.0, 20.0 and 50.0.
                if (view.cbBundleRecharge.isChecked) {
                    if (mRechargeBundle == null) {
                        showToast("请选择充值套餐")
                        return@setOnClickListener
                    }
                    rechargeAmount = mRechargeBundle!!.storeMoney.toDouble()
                    giftAmount = mRechargeBundle!!.giveMoney.toDouble()
                    giftPoint = mRechargeBundle!!.givePoint.toDouble()
                } else if (view.cbAnyRecharge.isChecked) { // 任意金额
                    if(TextUtils.isEmpty(view.et_depositMoney.text)){
                        showToast("请输入储值金额")
                        return@setOnClickListener
                    }
                    if(TextUtils.isEmpty(view.et_giveDepositMoney.text)){giftAmount = 0.0}
                    else{giftAmount = view.et_giveDepositMoney.text.toString().toDouble()}
                    if(TextUtils.isEmpty(view.et_giveDepositPoint.text)){giftPoint = 0.0}
                    else{giftPoint = view.et_giveDepositPoint.text.toString().toDouble()}
                    rechargeAmount = view.et_depositMoney.text.toString().toDouble()
                }
                else{
                    showToast("请选择储值方式")
                    return@setOnClickListener
                }


                // The payment way is checked after the amounts, so an amount error is reported
                // first.
                if (mSelPayment == null) {
                    showToast("请选择支付方式")
                    return@setOnClickListener
                }

                // The GRASP way only sends the rounded amount to the scanner. The gift amount and
                // points stay in the fields until setGraspPaySuccessResult.
                if (PosConstants.PayConst.PayWayId.GRASP == mSelPayment!!.id) {
                    callScanner(REQ_CODE_SCAN_GRASP_PAY, NumFormatUtil.numberRound(rechargeAmount))
                } else {
                    // The direct path sends rounded amounts, empty trade numbers and false for the
                    // final flag.
                    mPresenter!!.doRecharge(
                            mVip!!,
                            NumFormatUtil.numberRound(rechargeAmount),
                            NumFormatUtil.numberRound(giftAmount),
                            giftPoint,
                            mSelPayment!!.id,
                            "",
                            "", false)
                }
            }catch (e:Exception){
                // Any exception thrown inside the handler, including parse errors, ends here with
                // a single generic toast.
                e.printStackTrace()
                showToast("数据格式错误")
            }
        }

        // Package mode is the default when the screen opens.
        view.cbBundleRecharge.isChecked = true
        // The two boxes act as a radio pair: clicking a box re-checks it, so it cannot be
        // unchecked by tapping it again.
        view.cbBundleRecharge.setOnClickListener{
            view.cbBundleRecharge.isChecked = true
            view.cbAnyRecharge.isChecked = false

            view.llAnyDepositInput.visibility = View.GONE
        }

        view.cbAnyRecharge.setOnClickListener{
            view.cbAnyRecharge.isChecked = true
            view.cbBundleRecharge.isChecked = false

            view.llAnyDepositInput.visibility = View.VISIBLE
            view.tvRechBundle.text = ""
            // Clears the chosen package, so returning to package mode needs a new selection from
            // the dialog.
            mRechargeBundle = null
        }

        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view.etVipSearch, 1)
    }

    // Both loads are asynchronous; their results arrive through setPaymentList and
    // setVipRechargeBundle.
    override fun initData() {
        this.mPresenter!!.loadPaymentList()
        this.mPresenter!!.getVipRechargeBundle()
    }

    override fun getPresenter(): VipRechargeContract.Presenter? {
        // Each call builds a new presenter backed by the member repository from Injection.
        return VipRechargePresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Reached only on the phone camera path; the WANG_POS scanner delivers its result in
            // callScanner instead.
            REQ_CODE_SCAN_GRASP_PAY -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val result = data.getStringExtra(ScannerActivity.RESULT_DADA)
                        if (TextUtils.isEmpty(result)) {
                            showToast("扫描失败")
                        } else {
                            L.e("扫描结果： $result")
                            // This passes the rechargeAmount field rounded, as the WangPOS
                            // path passes the rounded price given to callScanner.
                            mPresenter!!.doGraspPay(NumFormatUtil.numberRound(rechargeAmount), result!!)
                        }
                    }
                }
            }
        }
    }


    override fun setVip(vip: Vip?) {
        mVip = vip
        // A missing member hides both the information and recharge panels, so no recharge can
        // start for a stale member.
        if (vip == null) {

            if (view.llVipRecharge.visibility != View.GONE)
                view.llVipRecharge.visibility = View.GONE

            if (view.ll_vipInformation.visibility != View.GONE)
                view.ll_vipInformation.visibility = View.GONE

            showToast("会员信息不存在")

            return
        }

        if (view.llVipRecharge.visibility != View.VISIBLE)
            view.llVipRecharge.visibility = View.VISIBLE

        if (view.ll_vipInformation.visibility != View.VISIBLE)
            view.ll_vipInformation.visibility = View.VISIBLE

        if(mVip != null){
            if(mVip!!.isClosed) {
                view.ivVipState.setImageResource(R.drawable.vip_state_closed)
            }
            else {
                view.ivVipState.setImageResource(R.drawable.vip_state_open)
            }
        }else{
            view.ivVipState.setImageResource(R.drawable.vip_state_open)
        }

        view.tvName.text = mVip?.name.toString()

        view.tvVipLevel.text = mVip?.memberTypeLeaveName.toString()

        view.tvVipCardNum.text = mVip?.number.toString()

        view.gilPhone.setRightTextView(mVip?.phoneNumber)

        view.gilBalance.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())

        view.gilGift.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())

        // Points are shown truncated by toLong; for example, 12.9 is shown as "12".
        view.gilPoint.setRightTextView(if (mVip == null) "" else mVip!!.pointBalance.toLong().toString())

        // A closed card keeps the panel visible but disables recharging.
        view.btnRecharge.isEnabled = if(mVip != null) !mVip!!.isClosed else true

    }

    override fun setPaymentList(paymentList: ArrayList<PayModel>) {
        if (arrayIsEmpty(paymentList)) {
            showToast("支付列表加载失败")
            return
        }

        // 排除会员支付，以及未配置GRASP支付ID时的GRASP支付
        val iterator = paymentList.iterator()
        // Removal goes through the iterator so the list can shrink while it is being walked
        // without a ConcurrentModificationException.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (PosConstants.PayConst.PayWayId.VIP == item.payment.id) {
                iterator.remove()
            }
            if (PosConstants.PayConst.PayWayId.GRASP == item.payment.id) {
                // GRASP stays in the list only when the logged-in user has a GRASP pay ID
                // configured.
                if (TextUtils.isEmpty(DataManager.user!!.graspPayID)) {
                    iterator.remove()
                }
            }
        }

        // The adapter is cleared, refilled and redrawn. A previously selected mSelPayment is not
        // reset here.
        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(paymentList)
        mPayWayListAdapter!!.notifyDataSetChanged()
    }


    override fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double) {
        // The amount charged is the payPrice reported by the payment. The gift money and points
        // are the values stored when the button was pressed. The true flag together with the trade
        // numbers marks a GRASP payment.
        mPresenter!!.doRecharge(
                mVip!!,
                payPrice,
                giftAmount,
                giftPoint,
                mSelPayment!!.id,
                outTradeNo,
                tradeNo, true)
    }

    override fun skipHomePage() {
        // Called after the recharge completes, to close this screen.
        this.finish()
    }

    override fun setVipRechargeBundle(rechargeBundleList: List<VipRechargeBundle>) {
        // Precondition: the presenter must pass an ArrayList, or this cast throws
        // ClassCastException.
        this.mRechargeBundleList = rechargeBundleList as ArrayList<VipRechargeBundle>
    }


    /****************** 私有方法 ******************/
    private fun callScanner(requestCode: Int, price: Double) {
        // Device types other than PHONE and WANG_POS fall through and start no scan.
        val deviceType = DeviceManager.deviceType
        if (deviceType == DeviceManager.Device.PHONE) {
            // The camera permission is requested on every call; the scanner activity starts only
            // once it is granted.
            RxPermissions(this@VipRechargeFragment)
                    .request(Manifest.permission.CAMERA)
                    .subscribe { isGranted ->
                        if (isGranted) {
                            ScannerActivity.startAction(mContext!!, this@VipRechargeFragment, requestCode)
                        } else {
                            showToast("没有使用摄像头权限")
                        }
                    }
        } else if (deviceType == DeviceManager.Device.WANG_POS) {
            // The flag is read from PosApp; if it is not set, the device scanner is never opened.
            if (PosApp.weiPosInitFinish) {
                val scanner = WeiposImpl.`as`().openScanner()
                scanner.scan(1, object : Scanner.OnResultListener {
                    override fun onResult(what: Int, code: String?) {
                        // 扫码结果回调不在主线程，切回UI线程处理
                        mActivity!!.runOnUiThread {
                            // what 0 with a non-empty code starts the payment; 0 with an empty
                            // code and what 1 both show the failure toast; any other value is
                            // ignored.
                            when (what) {
                                0 -> if (!TextUtils.isEmpty(code)) {
                                    // Only the GRASP request code leads to a payment; a scan made
                                    // with any other code is dropped.
                                    if (requestCode == REQ_CODE_SCAN_GRASP_PAY) {
                                        mPresenter!!.doGraspPay(price, code!!)
                                    }
                                } else {
                                    showToast("扫码失败")
                                }

                                1 -> showToast("扫码失败")
                            }
                        }
                    }
                })
            } else {
                showToast("初始化旺POS失败")
            }
        }
    }

}
