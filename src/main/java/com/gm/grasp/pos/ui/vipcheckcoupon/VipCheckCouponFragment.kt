/*
 * Runs the member coupon-check screen: search a card number, show the matched member, list that
 * member's coupons and redeem the selected one. A keyboard search calls getVip, and the presenter
 * answers with setVip. setVip fills the member panel and then requests getCouponList with the
 * member's user id, and setCouponList refills the shared mDataList that the adapter reads. The
 * check button sends the code of the first coupon marked isSelect, and checkCouponSuccess removes
 * the first selected coupon from the same list. initView must run before these callbacks, since it
 * creates mAdapter and binds it to mDataList.
 */
package com.gm.grasp.pos.ui.vipcheckcoupon

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.VipCouponAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class VipCheckCouponFragment : BaseFragment<VipCheckCouponContract.Presenter>(), VipCheckCouponContract.View {
    //会员 没有会员时为null
    private var mVip: Vip?=null
    //优惠券列表数据
    private var mDataList=ArrayList<Coupon>()
    //优惠券列表适配器
    private var mAdapter:VipCouponAdapter?=null

    override fun getContentViewResId(): Int {
        return R.layout.activity_vip_check_coupon
    }
    override fun initData() {
    }
    override fun initView() {
        initTopBar()
        initClick()
    }
    private fun initTopBar(){
        setTitle("会员验券")
        val leftBackButton=view!!.findViewById<GraspTopBar>(R.id.mTopBar)
                .addLeftBackImageButton()
        leftBackButton.setOnClickListener {
            finish()
        }
    }
    private fun initClick(){
        view!!.findViewById<Button>(R.id.btn_checkCoupon).setOnClickListener{
            // Only the first selected coupon is sent; if none is selected, the click does nothing.
            for (coupon in mDataList){
                if (coupon.isSelect){
                    mPresenter!!.checkCoupon(coupon.code)
                    break
                }
            }
        }
        view!!.findViewById<EditText>(R.id.etVipSearch).
                setOnEditorActionListener{_, actionId, _ ->
            if (actionId== EditorInfo.IME_ACTION_SEARCH){
                val cardNo=view!!.findViewById<EditText>(R.id.etVipSearch).text.toString().trim()
                // The input is trimmed first, so a card number made only of spaces counts as empty
                // and shows the prompt instead of querying.
                if (TextUtils.isEmpty(cardNo)){
                    showToast("请输入会员卡号")
                }else{
                    mPresenter!!.getVip(cardNo)
                }
            }
            // Returning false leaves the editor action unconsumed, so the IME's default handling
            // still runs after a search.
            false
        }
        view!!.findViewById<RecyclerView>(R.id.rvVipCoupon).
                layoutManager=LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvVipCoupon).
                addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!).
                        size(GraspDisplayHelper.dp2px(mContext!!,2))
                        .color(ContextCompat.getColor(mContext!!,R.color.bg_color_1)).build())
        mAdapter= VipCouponAdapter(mContext!!)
        // Assigned once here. setCouponList and checkCouponSuccess later edit mDataList in place
        // and then notify the adapter.
        mAdapter!!.dataList=mDataList
        view!!.findViewById<RecyclerView>(R.id.rvVipCoupon).adapter=mAdapter

    }

    override fun getPresenter(): VipCheckCouponContract.Presenter? {
        // Both repositories come from Injection with the fragment context and are passed to the
        // presenter along with this view.
        val sourceMember=Injection.providerMemberRepository(mContext!!)
        val sourceBusiness=Injection.providerBusinessRepository(mContext!!)
        return VipCheckCouponPresenter(mContext!!,this,sourceMember,sourceBusiness)
    }

    override fun setVip(vip: Vip?) {
        this.mVip=vip
        // The member panel and the check button become visible on the first lookup result and stay
        // visible for later searches.
        view!!.findViewById<LinearLayout>(R.id.ll_vipInformation).visibility= View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_checkCoupon).visibility=View.VISIBLE
        // A closed member gets the closed badge; an open member, or a null one, gets the open
        // badge.
        if(mVip!=null){
            if (mVip!!.isClosed){
                view!!.findViewById<ImageView>(R.id.ivVipState)
                        .setImageResource(R.drawable.vip_state_closed)
            }else{
                view!!.findViewById<ImageView>(R.id.ivVipState)
                        .setImageResource(R.drawable.vip_state_open)
            }
        }else{
            view!!.findViewById<ImageView>(R.id.ivVipState)
                    .setImageResource(R.drawable.vip_state_open)
        }
        view!!.findViewById<TextView>(R.id.tvName).text=String.format("%s",mVip!!.name)
        view!!.findViewById<TextView>(R.id.tvVipLevel).text=String
                .format("%s",mVip!!.memberTypeLeaveName)
        view!!.findViewById<TextView>(R.id.tvVipCardNum).text=String
                .format("%s",mVip!!.number)
        view!!.findViewById<GraspItemLayout>(R.id.gilPhone).setRightTextView(mVip!!.phoneNumber)
        // Money and gift balances go through NumFormatUtil.numberRound, while points are cut to a
        // whole number by toLong, so 12.9 points shows as 12.
        view!!.findViewById<GraspItemLayout>(R.id.gilBalance)
                .setRightTextView(if(mVip==null)"" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())
        view!!.findViewById<GraspItemLayout>(R.id.gilGift)
                .setRightTextView(if(mVip==null)"" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())
        view!!.findViewById<GraspItemLayout>(R.id.gilPoint)
                .setRightTextView(if(mVip==null)"" else mVip!!.pointBalance.toLong().toString())

        // Coupon loading is chained off the member lookup, so the list is fetched for the member
        // just displayed.
        mPresenter!!.getCouponList(mVip!!.memberUserId)
    }

    override fun setCouponList(couponList: List<Coupon>) {
        mDataList.clear()
        mDataList.addAll(couponList)
        view!!.findViewById<RecyclerView>(R.id.rvVipCoupon).adapter=mAdapter
        mAdapter!!.notifyDataSetChanged()
    }

    override fun checkCouponSuccess() {
        showToast("核销成功")
        // Removes only the first selected coupon, the same one the check button sent. The break
        // right after remove is needed, because continuing the for loop over an ArrayList after
        // removing from it would throw ConcurrentModificationException.
        for (coupon in mDataList){
            if (coupon.isSelect){
                mDataList.remove(coupon)
                mAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }
    companion object {
        fun newInstance(): VipCheckCouponFragment {
            return VipCheckCouponFragment()
        }
    }
}
