/*
 * Handles member card enrollment: it collects name, sex, birthday, phone, card type and level,
 * password and an optional deposit, then passes them to the presenter's uploadVipInfo. initData
 * asks the presenter for card types, payment methods and recharge bundles, and the answers come
 * back through setVipTypeList, setPaymentList and setVipRechargeBundle. The commit handler checks
 * the form in a fixed order and then takes one of three paths: upload with no deposit, open a
 * scanner for GRASP pay, or upload with a built VipRechargeParam. On the GRASP path, the scan
 * result reaches doGraspPay through onActivityResult. Then setGraspPaySuccessResult uploads using
 * the amounts and payment that the commit handler stored in fields.
 */
package com.gm.grasp.pos.ui.vipprocessing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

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
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.VipRechargeBundle
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.ui.scanner.ScannerActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.NumberUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_vip_processing.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class VipProcessingFragment : BaseFragment<VipProcessingContract.Presenter>(), VipProcessingContract.View {

    companion object {
        /**
         * Request code passed to callScanner and matched in onActivityResult to recognise the
         * GRASP pay scan result.
         */
        var REQ_CODE_SCAN_GRASP_PAY = 100
        val sexList = arrayListOf("男", "女", "未知")
        /**
         * Builds the fragment with an empty arguments Bundle, so arguments is never null for it.
         */
        fun newInstance(): VipProcessingFragment {
            val fragment = VipProcessingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * These selections are public, and the click listener objects built in initClickListener
     * receive the fragment itself; the commit handler rejects a null type or level.
     */
    var mSelectedVipType: VipType? = null  //选择的会员卡类型
    var mSelectedVipTypeLevel: VipTypeLevel? = null  //选择的会员级别
    var mRechargeBundle: VipRechargeBundle? = null  //选择的储值套餐
    var mVipTypeList = arrayListOf<VipType>()
    var mVipTypeLevelList = arrayListOf<VipTypeLevel>()
    /**
     * Sex code sent to uploadVipInfo: 0 means unknown, 1 male, 2 female, as set by the click
     * handlers; the initial 0 matches the unknown option.
     */
    private var mSex = 0

    /**
     * Seeded with today's date in initView; the month comes from Calendar.MONTH, so it is
     * zero-based.
     */
    var mBirYear = 0
    var mBirMonth = 0
    var mBirDay = 0

    /**
     * 支付方式适配器
     */
    private var mPayWayListAdapter: VipPayWayListAdapter? = null

    /**
     * 选择的支付方式
     */
    private var mSelPayment: DbPayment? = null

    /**
     * Filled by the commit handler and read again by setGraspPaySuccessResult after the scan, so
     * the GRASP path relies on them keeping their commit-time values.
     */
    private var rechargeAmount: Double = 0.0
    private var giftAmount: Double = 0.0
    private var giftPoint: Double = 0.0

    /**
     * An empty string means no birthday was picked, and the commit handler stops with a toast; it
     * is sent to uploadVipInfo unchanged.
     */
    var mBirString = ""
    private var mSexPos = 0
    /**
     * Fires three independent presenter requests; the results arrive asynchronously through the
     * matching set... callbacks, so those lists may still be empty when the user first opens a
     * picker.
     */
    override fun initData() {
        mPresenter!!.getVipTypeList()
        mPresenter!!.loadPaymentList()
        mPresenter!!.getVipRechargeBundle()
    }

    var mVipTypePos = 0
    var mVipLevelPos = 0
    var mRecBundleSelectedPos = 0
    /**
     * Null until setVipRechargeBundle delivers the bundles.
     */
    var mRechargeBundleList: ArrayList<VipRechargeBundle>? = null

    override fun initView() {
        setTitle("会员办卡")
        addLeftBackImageButton()
        // Calendar.MONTH is zero-based, so a March date stores mBirMonth = 2.
        var c = Calendar.getInstance()
        mBirYear = c.get(Calendar.YEAR)
        mBirMonth = c.get(Calendar.MONTH)
        mBirDay = c.get(Calendar.DATE)
        initClickListener()
        initPaymentList()
        initEditText()
        // The any-amount deposit option is shown only when DataManager allows it; otherwise it
        // keeps its layout visibility.
        if (DataManager.isAllowAntDeposit()) {
            anyRecharge.visibility = View.VISIBLE
        }
    }

    private fun initEditText() {
        // One watcher instance is shared by the deposit field and the gift field.
        val depositTextWatcher = DepositTextWatcher()
        et_depositMoney.addTextChangedListener(depositTextWatcher)
        et_giveDepositMoney.addTextChangedListener(depositTextWatcher)
    }

    private fun initClickListener() {
        // Each sex has a checkbox and a label, and clicking either checks that box, clears the
        // other two and sets mSex, so the six views act as one radio group.
        cb_male.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cb_male.isChecked = true
                cb_female.isChecked = false
                cb_unknow.isChecked = false
                mSex = 1
            }

        })
        cb_female.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cb_female.isChecked = true
                cb_male.isChecked = false
                cb_unknow.isChecked = false
                mSex = 2
            }
        })
        tv_male.setOnClickListener {
            cb_male.isChecked = true
            cb_female.isChecked = false
            cb_unknow.isChecked = false
            mSex = 1
        }
        tv_female.setOnClickListener {
            cb_female.isChecked = true
            cb_male.isChecked = false
            cb_unknow.isChecked = false
            mSex = 2
        }
        tv_unknow.setOnClickListener {
            cb_unknow.isChecked = true
            cb_female.isChecked = false
            cb_male.isChecked = false
            mSex = 0
        }

        cb_unknow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cb_unknow.isChecked = true
                cb_male.isChecked = false
                cb_female.isChecked = false
                mSex = 0
            }
        })
        rlBirthday.setOnClickListener(
                BirthdayClickListener(this@VipProcessingFragment))
        rlVipType.setOnClickListener(
                VipTypeClickListener(this@VipProcessingFragment))
        rlVipTypeLevel.setOnClickListener(
                VipTypeLevelClickListener(this@VipProcessingFragment))
        tvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in this order: name, birthday, phone, card type, level, matching
                // passwords; the first failure shows a toast and stops. The card number and the
                // passwords may be empty, and two empty passwords count as equal.
                val cardNo = etCardNum.text.toString().trim()
                val pwd = et_psd.text.toString() + ""
                val pwdAgain = et_psdAgain.text.toString()
                val name = etName.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    showToast("请填写姓名")
                    return
                }

                if (TextUtils.isEmpty(mBirString)) {
                    showToast("请填写生日")
                    return
                }
                var birthday = ""
                try {
                    birthday = mBirString
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("生日格式错误")
                    return
                }
                val phoneNum = etPhone.text.toString().trim()
                if (!NumberUtil.isPhoneNumber(phoneNum)) {
                    showToast("请填写正确的手机号码")
                    return
                }

                if (mSelectedVipType == null) {
                    showToast("请选择会员卡类型")
                    return
                }
                if (mSelectedVipTypeLevel == null) {
                    showToast("请选择会员卡类型等级")
                    return
                }
                if (!TextUtils.equals(pwd, pwdAgain)) {
                    showToast("两次密码输入不一致，请重新输入")
                    return
                }

                try {
                    val vipRechargeParam: VipRechargeParam
                    // The bundle checkbox takes precedence over the any-amount one; if neither is
                    // checked, the member is created without a deposit.
                    if (cbBundleRecharge.isChecked) {
                        //套餐储值
                        if (mRechargeBundle == null) {
                            showToast("请选择储值套餐")
                            return
                        }
                        // The bundle's store money, gift money and gift points become the deposit
                        // figures, parsed from their string form.
                        rechargeAmount = mRechargeBundle!!.storeMoney.toDouble()
                        giftAmount = mRechargeBundle!!.giveMoney.toDouble()
                        giftPoint = mRechargeBundle!!.givePoint.toDouble()
                    } else if (cbAnyRecharge.isChecked) {
                        //任意储值
                        val depositMoneyStr = et_depositMoney.text
                        if (TextUtils.isEmpty(depositMoneyStr)) {
                            showToast("请输入储值金额")
                            return
                        }
                        // An empty gift money or gift point field counts as 0.0; for example, a
                        // deposit of "100" with both gift fields empty gives rechargeAmount 100.0,
                        // giftAmount 0.0 and giftPoint 0.0.
                        giftAmount = if (TextUtils.isEmpty(et_giveDepositMoney.text)) {
                            0.0
                        } else {
                            et_giveDepositMoney.text.toString().toDouble()
                        }
                        giftPoint = if (TextUtils.isEmpty(et_giveDepositPoint.text)) {
                            0.0
                        } else {
                            et_giveDepositPoint.text.toString().toDouble()
                        }
                        rechargeAmount = depositMoneyStr.toString().toDouble()
                    } else {
                        //只添加会员，不储值
                        mPresenter!!.uploadVipInfo(DataManager.getUser()!!.userId, DataManager.getStore()!!.storeId, cardNo, name,
                                mSex, birthday, phoneNum, mSelectedVipType!!.memberTypeId, mSelectedVipTypeLevel!!.memberTypeLeaveId,
                                pwd, null)
                        // With no deposit, no payment method is needed, so the handler stops after
                        // the upload with a null recharge param.
                        return
                    }

                    // A payment method is required only on the two deposit paths.
                    if (mSelPayment == null) {
                        showToast("请选择支付方式")
                        return
                    }
                    // For GRASP pay, the upload is delayed: the scanner opens with the rounded
                    // deposit, and the amounts stay in the fields until setGraspPaySuccessResult.
                    if (PosConstants.PayConst.PayWayId.GRASP == mSelPayment!!.id) {
                        callScanner(REQ_CODE_SCAN_GRASP_PAY, NumFormatUtil.numberRound(rechargeAmount))
                        return
                    } else {
                        vipRechargeParam = VipRechargeParam()
                        // Money values go through NumFormatUtil.numberRound, while giftPoint is
                        // passed as entered.
                        vipRechargeParam.depositMoney = NumFormatUtil.numberRound(rechargeAmount)
                        vipRechargeParam.giveDepositMoney = NumFormatUtil.numberRound(giftAmount)
                        vipRechargeParam.giveDepositPoint = giftPoint
                        vipRechargeParam.paymentWayId = mSelPayment!!.id
                        vipRechargeParam.storeId = DataManager.getStore()!!.storeId
                        vipRechargeParam.remark = "会员卡储值"
                        // Creation time in whole seconds as a string, e.g. 12345678 ms becomes
                        // "12345".
                        vipRechargeParam.createTime = (Date().time / 1000).toString()
                        vipRechargeParam.creator = DataManager.getUser()!!.userId
                        vipRechargeParam.shiftKey = DataManager.getUser()!!.shiftKey
                        // Keeps the text before the first space of the user's daily settle end
                        // date; if it has no space, the whole string is used.
                        vipRechargeParam.date = DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]
                        mPresenter!!.uploadVipInfo(DataManager.getUser()!!.userId, DataManager.getStore()!!.storeId, cardNo, name,
                                mSex, birthday, phoneNum, mSelectedVipType!!.memberTypeId, mSelectedVipTypeLevel!!.memberTypeLeaveId,
                                pwd, vipRechargeParam)
                    }
                } catch (e: Exception) {
                    // Any exception on the deposit paths, including null dereferences of the user
                    // or store, ends here with a generic data format toast.
                    Log.e("sssss", e.toString())
                    e.printStackTrace()
                    showToast("数据格式错误")
                    return
                }


            }
        })
        tvRechBundle.setOnClickListener(
                RechargeBundleClickListener(this@VipProcessingFragment))

        // Checking bundle deposit unchecks the any-amount option and hides its inputs; the payment
        // list is shown only while the bundle option is checked.
        cbBundleRecharge.setOnClickListener {
            cbBundleRecharge.isChecked = cbBundleRecharge.isChecked
            if (cbAnyRecharge.isChecked) {
                cbAnyRecharge.isChecked = false
            }
            llAnyDepositInput.visibility = View.GONE
            if (cbBundleRecharge.isChecked) {
                tv_payWay.visibility = View.VISIBLE
                rvPayWay.visibility = View.VISIBLE
            } else {
                tv_payWay.visibility = View.GONE
                rvPayWay.visibility = View.GONE
            }
        }
        // Switching to any-amount deposit clears the chosen bundle and its label, so returning to
        // bundle mode requires choosing a bundle again; the input row and payment list follow this
        // box's checked state.
        cbAnyRecharge.setOnClickListener {
            cbAnyRecharge.isChecked = cbAnyRecharge.isChecked
            if (cbBundleRecharge.isChecked) {
                cbBundleRecharge.isChecked = false
            }
            tvRechBundle.text = ""
            mRechargeBundle = null
            if (cbAnyRecharge.isChecked) {
                tv_payWay.visibility = View.VISIBLE
                rvPayWay.visibility = View.VISIBLE
                llAnyDepositInput.visibility = View.VISIBLE
            } else {
                tv_payWay.visibility = View.GONE
                rvPayWay.visibility = View.GONE
                llAnyDepositInput.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the contents in place, so the same list object stays in mVipTypeList.
     */
    override fun setVipTypeList(vipTypeList: List<VipType>) {
        mVipTypeList.clear()
        mVipTypeList.addAll(vipTypeList)
    }

    /**
     * The level list is always cleared first; an empty or null result leaves it empty and disables
     * the level row, and this method does not enable the row again.
     */
    override fun setVipTypeLevelList(vipTypeLevel: List<VipTypeLevel>?) {
        mVipTypeLevelList.clear()
        if (arrayIsEmpty(vipTypeLevel)) {
            rlVipTypeLevel.isEnabled = false
            return
        }
        mVipTypeLevelList.addAll(vipTypeLevel!!)
    }

    /**
     * Sets up the payment method list; picking an item single-checks it in the adapter and stores
     * its payment in mSelPayment, which the commit handler requires for deposits.
     */
    private fun initPaymentList() {
        rvPayWay.layoutManager = LinearLayoutManager(mContext)
        val rightMargin = GraspDisplayHelper.dp2px(mContext!!, 14)
        val paddingLR = GraspDisplayHelper.dp2px(mContext!!, 14)
        rvPayWay.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .color(ContextCompat.getColor(mContext!!, R.color.divider_color_1))
                .size(4).margin(paddingLR, rightMargin).build())
        mPayWayListAdapter = VipPayWayListAdapter(mContext!!)
        rvPayWay.adapter = mPayWayListAdapter
        rvPayWay.itemAnimator = null
        mPayWayListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                Log.e("==============", "position" + position)
                mPayWayListAdapter!!.setSingleCheckPosition(position, true)
                mSelPayment = mPayWayListAdapter!!.getItem(position).payment
            }
        })
    }

    /**
     * Drops the VIP payment method every time, and drops GRASP when the user has no graspPayID.
     * The iterator removes items from the passed list itself; for example, [cash, VIP, GRASP] with
     * an empty graspPayID becomes [cash].
     */
    override fun setPaymentList(paymentList: ArrayList<PayModel>) {
        if (arrayIsEmpty(paymentList)) {
            showToast("支付列表加载失败")
            return
        }
        val tmp = paymentList
        val it = tmp.iterator()
        while (it.hasNext()) {
            val tt = it.next()
            if (PosConstants.PayConst.PayWayId.VIP == tt.payment.id) {
                it.remove()
            }

            if (PosConstants.PayConst.PayWayId.GRASP == tt.payment.id) {
                if (TextUtils.isEmpty(DataManager.getUser()!!.graspPayID)) {
                    it.remove()
                }
            }
        }
        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(tmp)
        mPayWayListAdapter!!.notifyDataSetChanged()
    }

    override fun setVipRechargeBundle(rechargeBundleList: List<VipRechargeBundle>) {
        // The cast expects the presenter to deliver an ArrayList; any other List implementation
        // throws ClassCastException here.
        this.mRechargeBundleList = rechargeBundleList as ArrayList<VipRechargeBundle>?
    }

    /**
     * Runs after a successful GRASP payment. It rereads the card number, name, password and phone
     * from the form at this point, but takes the amounts and payment from the fields stored at
     * commit time.
     */
    override fun setGraspPaySuccessResult(outTradeNo: String, tradeNo: String, payPrice: Double) {
        val cardNo = etCardNum.text.toString().trim()
        val pwd = et_psd.text.toString() + ""
        val name = etName.text.toString().trim()

        val vipRechargeParam = VipRechargeParam()
        vipRechargeParam.depositMoney = NumFormatUtil.numberRound(rechargeAmount)
        vipRechargeParam.giveDepositMoney = NumFormatUtil.numberRound(giftAmount)
        vipRechargeParam.giveDepositPoint = giftPoint
        vipRechargeParam.paymentWayId = mSelPayment!!.id
        vipRechargeParam.storeId = DataManager.getStore()!!.storeId
        vipRechargeParam.remark = "会员卡储值"
        vipRechargeParam.createTime = (Date().time / 1000).toString()
        vipRechargeParam.creator = DataManager.getUser()!!.userId
        vipRechargeParam.shiftKey = DataManager.getUser()!!.shiftKey
        vipRechargeParam.date = DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]
        //如果是智付扫码 设置智付信息
        vipRechargeParam.graspPay = VipRechargeParam.GraspPay()
        vipRechargeParam.graspPay!!.businessId = DataManager.getUser()!!.graspPayID
        vipRechargeParam.graspPay!!.payState = 0
        // The amount reported by the payment result fills both totalFee and payFee, and payState
        // is set to 0.
        vipRechargeParam.graspPay!!.totalFee = payPrice
        vipRechargeParam.graspPay!!.payFee = payPrice
        vipRechargeParam.graspPay!!.outTradeNo = outTradeNo
        vipRechargeParam.graspPay!!.tradeNo = tradeNo
        // mBirString is used without rechecking it, since the commit handler already required it
        // to be non-empty before the scan.
        mPresenter!!.uploadVipInfo(DataManager.getUser()!!.userId, DataManager.getStore()!!.storeId, cardNo, name, mSex, mBirString,
                etPhone.text.toString().trim(), mSelectedVipType!!.memberTypeId, mSelectedVipTypeLevel!!.memberTypeLeaveId, pwd, vipRechargeParam)
    }

    /**
     * A successful upload closes the screen.
     */
    override fun uploadSuccess() {
        finish()
    }

    /**
     * Each call builds a new presenter around the member repository, whose result is cast to
     * MemberDataSource.
     */
    override fun getPresenter(): VipProcessingContract.Presenter? {
        return VipProcessingPresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!) as MemberDataSource)
    }

    /**
     * On a phone, the camera permission is requested and the scanner activity's result returns
     * through onActivityResult. On a WANG_POS terminal, the Weipos scanner reports to a
     * ScanResultListener that receives the request code and price. Any other device type does
     * nothing.
     */
    private fun callScanner(requestCode: Int, price: Double) {
        when (DeviceManager.getDeviceType()) {

            DeviceManager.Device.PHONE -> {

                RxPermissions(this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(aBoolean: Boolean?) {
                                if (aBoolean!!) {
                                    ScannerActivity.startAction(mContext!!, this@VipProcessingFragment, requestCode)
                                } else {
                                    showToast("没有使用摄像头权限")
                                }
                            }
                        })

            }


            DeviceManager.Device.WANG_POS -> {
                if (PosApp.weiPosInitFinish) {
                    WeiposImpl.`as`().openScanner().scan(1, ScanResultListener(this@VipProcessingFragment, requestCode, price))
                } else {
                    showToast("初始化旺POS失败")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the GRASP pay request with RESULT_OK is handled, and a null data Intent is ignored.
        if (requestCode == REQ_CODE_SCAN_GRASP_PAY && resultCode == Activity.RESULT_OK) {
            data ?: return
            if (resultCode == Activity.RESULT_OK) {
                // An empty scan string shows a failure toast; a non-empty one starts GRASP payment
                // for the rounded deposit.
                var res = data.getStringExtra(ScannerActivity.RESULT_DADA)
                if (!TextUtils.isEmpty(res)) {
                    L.e("扫描结果： $res")
                    // The stored rechargeAmount is passed rounded, like the price given to callScanner.
                    mPresenter!!.doGraspPay(NumFormatUtil.numberRound(rechargeAmount), res)
                } else {
                    showToast("扫描失败")
                }
            }
        }
    }

    /**
     * Layout whose views the synthetic properties used throughout this class refer to.
     */
    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_processing
    }

}
