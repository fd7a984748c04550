/*
 * Lists credit customers, lets the user filter them, and takes the amount to charge to the chosen
 * one. initView reads the amount from the arguments, and initData asks the presenter to load
 * customers, which come back through setCreditUser. mDataList keeps the full list for filtering,
 * and mSearchDataList mirrors what the adapter shows, so a tapped position is looked up there. A
 * confirmed amount within the customer's available credit is posted on EventBus as a
 * CreditMoneyMessage, and the host activity then finishes.
 */
package com.gm.grasp.pos.ui.credit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.CreditAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.message.CreditMoneyMessage
import com.gm.grasp.pos.net.http.entity.CreditUser
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST")
class CreditChooseFragment : BaseFragment<CreditChooseContract.Presenter>(), CreditChooseContract.View {

    /**
     * The complete loaded list; searches filter from it and never change it.
     */
    private var mDataList: ArrayList<CreditUser> = ArrayList()
    /**
     * The list the adapter currently shows; click positions index into it, so it must stay in step
     * with the adapter.
     */
    var mSearchDataList: ArrayList<CreditUser> = ArrayList()
    var amountMoney :Double=0.0
    private lateinit var mCreditAdapter: CreditAdapter

    companion object {
        fun newInstance(amountMoney:Double) : CreditChooseFragment {
            val fragment = CreditChooseFragment()
            val args = Bundle()
            args.putDouble("amountMoney",amountMoney)
            fragment.arguments = args
            return fragment
        }

    }

    override fun initView() {
        // Needs the bundle built by newInstance; without it the !! throws.
        amountMoney =arguments!!.getDouble("amountMoney")
        setTitle("挂账客户")
        addLeftBackImageButton()
        val tv_vip_shopping_cart_search: EditText = view!!.findViewById(R.id.etVipSearch)
        tv_vip_shopping_cart_search.hint = "请输入编号,名称,拼音码查询"
        initClickListener()
        initRlv()
    }

    override fun initData() {
        mPresenter!!.getCreditUser()
    }

    /**
     * An empty result is ignored, so whatever list was shown before stays on screen.
     */
    override fun setCreditUser(dataList: List<CreditUser>) {
        if (!dataList.isEmpty()) {
            mDataList.clear()
            mDataList.addAll(dataList)
            mSearchDataList.clear()
            mSearchDataList.addAll(dataList)
            // The adapter gets the same contents as mSearchDataList, so item positions line up
            // with it.
            mCreditAdapter.setDataList(dataList)
            mCreditAdapter.notifyDataSetChanged()
        }
    }

    override fun getPresenter(): CreditChooseContract.Presenter? {
        return CreditChoosePresenter(mContext!!, Injection.providerCreditRespsitory(mContext!!), this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_credit_choose
    }

    private fun initRlv() {
        mCreditAdapter = CreditAdapter(mContext!!)
        view!!.findViewById<RecyclerView>(R.id.rvCreditUser).apply {
            layoutManager = LinearLayoutManager(mContext!!)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                    .size(GraspDisplayHelper.dp2px(mContext!!,1))
                    .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
                    .build())
            adapter = mCreditAdapter
        }
        mCreditAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Show the rounded amount without its fractional part when that part is zero
                var mtext=""
                // For example, if numberRound gives 12.5, the text after the dot is "5", so the
                // prefill is "12.5"; if it gives 12.0, that text is "0", so the prefill is "12".
                if(NumFormatUtil.numberRound(amountMoney).toString().split(".")[1].toInt()>0){
                    mtext= NumFormatUtil.numberRound(amountMoney).toString()
                }else{
                    mtext= NumFormatUtil.numberRound(amountMoney).toString().split(".")[0]
                }
                val dialog =  SingleInputDialog(mContext!!, "", "", "","支付价格",mtext,"")
                dialog.setTitleText("挂账金额")
                dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
                dialog.setOnInputConfirmListener(object:SingleInputDialog.OnInputConfirmListener{
                    override fun onInputResult(inputText: String) {
                        // Empty or non-numeric input keeps the dialog open with a toast.
                        if(TextUtils.isEmpty(inputText) || inputText.toDoubleOrNull() == null){
                            showToast("请输入支付金额")
                            return
                        }
                        // The position is looked up in the filtered list, because the adapter is
                        // showing that list after a search.
                        val creditUser = mSearchDataList[position]
                        // For example, with creditAvailable 100.0, entering 150 is refused, while
                        // 100 is accepted because only amounts strictly above the limit are
                        // blocked.
                        if (creditUser.creditAvailable < inputText.toDouble()) {
                            showToast("挂账金额超过该客户信用额度，不允许挂账")
                            return
                        }
                        // The amount and customer go out on EventBus to whatever screen is
                        // subscribed; finish then closes the hosting activity.
                        EventBus.getDefault().post(CreditMoneyMessage(inputText.toDouble(),creditUser))
                        dialog.dismiss()
                        finish()
                    }

                })
                dialog.show()
            }
        })
    }

    private fun initClickListener() {
        val tv_vip_shopping_cart_search: EditText = view!!.findViewById(R.id.etVipSearch)
        tv_vip_shopping_cart_search.inputType=InputType.TYPE_CLASS_TEXT
        view!!.findViewById<EditText>(R.id.etVipSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers filtering; returning false leaves the
                // key to normal handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    var str = view!!.findViewById<EditText>(R.id.etVipSearch).text.toString()
                    str = str.trim()
                    if (TextUtils.isEmpty(str)) {
                        // A blank query reloads from the server rather than restoring mDataList,
                        // and that reload goes through setCreditUser, which resets both lists.
                        mPresenter!!.getCreditUser()
                    } else {
                        mSearchDataList.clear()
                        for (creditUser in mDataList) {
                            var creditUserName = creditUser.name

                            // A customer matches when the name contains the query
                            // (case-sensitive), the id equals it exactly, or the upper-cased query
                            // equals pyCode; for example, "ab" matches a pyCode of "AB".
                            if (creditUserName.contains(str)
                                    || creditUser.creditUserId.toString() == str
                                    || str.toUpperCase() == creditUser.pyCode) {
                                mSearchDataList.add(creditUser)
                            }
                        }
                        mCreditAdapter.setDataList(mSearchDataList)
                        mCreditAdapter.notifyDataSetChanged()
                    }
                }
                return false
            }

        })
    }

}
