/*
 * Provides the coupon-check screen's UI. A search action on the code field asks the presenter to
 * look up the coupon (type 1), whose details then appear along with the redeem button. That button
 * asks for redemption (type 2) of the same stored code. Results come back through getCoupon,
 * checkCouponSuccess or toasts, and a successful redemption closes the screen.
 */
package com.gm.grasp.pos.ui.checkcoupon

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.utils.common.DateTimeUtil
import kotlinx.android.synthetic.main.activity_check_coupon.*

class CheckCouponFragment : BaseFragment<CheckCouponContract.Presenter>(),
        CheckCouponContract.View {
    companion object {
        fun newInstance() = CheckCouponFragment()
    }

    override fun getPresenter(): CheckCouponContract.Presenter? {
        return CheckCouponPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_check_coupon
    }

    // Holds the code from the last search action. The redeem button reuses it, so editing the
    // field without searching again does not change which code is redeemed.
    private var couponNum = ""

    override fun initData() {
    }

    override fun initView() {
        initTopBar()
        initClick()
    }

    private fun initClick() {
        etVipSearch.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val s = etVipSearch.text.toString()
                couponNum = s.trim()
                if (TextUtils.isEmpty(couponNum)) {
                    showToast("请输入券码")
                } else {
                    mPresenter!!.CheckCoupon(1, couponNum)
                }
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        // Sends the code stored by the last search, not the field's current text.
        btn_checkCoupon.setOnClickListener { mPresenter!!.CheckCoupon(2,couponNum) }
    }

    private fun initTopBar() {
        etVipSearch.hint = "请输入券码"
        mTopBar.setTitle("验券")
        mTopBar!!.addLeftBackImageButton()!!.setOnClickListener {
            finish()
        }
    }

    override fun getCoupon(coupon: Coupon) {
        btn_checkCoupon.visibility = View.VISIBLE
        rlInfo.visibility = View.VISIBLE
        // Any couponType other than CASH_COUPON is labelled as a product coupon.
        tv_type.text = "优惠券类型 : ${if (coupon.couponType == PosConstants.CouponType.CASH_COUPON) "现金券" else "商品券"}"
        tv_name.text = "优惠券名称 : ${coupon.codeName}"
        tv_code.text = "优惠券码 : ${coupon.code}"
        tv_timeEnd.text = "失效日期 : ${DateTimeUtil.parseServerDataTime5(coupon.endDate)}"

    }

    override fun checkCouponSuccess() {
        showToast("核销成功")
        finish()
    }
}
