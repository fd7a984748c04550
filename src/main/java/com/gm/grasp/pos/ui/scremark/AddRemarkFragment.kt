/*
 * Lets the user write a remark for a bill, either by typing or by tapping preset phrases from the
 * remark dictionary. inputString mirrors the edit box and is the value that is saved, shown or
 * posted. On confirm, when SettingsManager.isLocalServer() is true, the remark goes to the server
 * through the presenter, and an AddRemarkMessage is posted after the upload succeeds. Otherwise
 * the remark is posted directly for a repay flow or written into the local bill record. initData
 * prefills the box from the server, from the local bill, or, in repay mode, from the passed bill
 * id string.
 */
package com.gm.grasp.pos.ui.scremark

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.RemarkAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.AddRemarkMessage
import com.gm.grasp.pos.net.http.entity.OrderRrmark
import com.gm.grasp.pos.db.entity.DbRemarkDict

import org.greenrobot.eventbus.EventBus

class AddRemarkFragment : BaseFragment<AddRemarkContract.Presenter>(), AddRemarkContract.View {
    private var mRemarkAdapter: RemarkAdapter? = null
    /**
     * The TextWatcher keeps this equal to the edit box text, and phrase taps and prefills change
     * it directly.
     */
    private var inputString = ""
    private var isRepay = false
    /**
     * Phrase names shown by the adapter; setRemarkDict appends to this same list.
     */
    private var mRemarkList = ArrayList<String>()
    private var mBillId = ""
    override fun getContentViewResId(): Int {
        return R.layout.fragment_add_remark
    }

    override fun getPresenter(): AddRemarkContract.Presenter? {
        return AddRemarkPresenter(mContext!!, Injection.providerBusinessRepository(mContext!!), this)
    }

    override fun initView() {
        setTitle("客单备注")
        addLeftBackImageButton()
        mBillId = arguments!!.getString("billId")
        isRepay = arguments!!.getBoolean("isRepay")
        initAdapter()
        view!!.findViewById<EditText>(R.id.et_remark).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeps inputString in step with typing, so phrase taps append to what the user wrote.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputString = s.toString()
            }

        })
        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (SettingsManager.isLocalServer()!!) {//联网版
                val orderRemark = OrderRrmark()
                orderRemark.billnumber = mBillId.toString()
                // The server timestamp is in whole seconds: 12345 ms becomes 12.
                orderRemark.creatTime = System.currentTimeMillis() / 1000
                orderRemark.remark = inputString
                mPresenter!!.setRemark(orderRemark)
            } else {
                //单机版不用传到后台
                if (isRepay) {
                    // The repay flow hands the text to listeners and finishes without storing it.
                    EventBus.getDefault().post(AddRemarkMessage(inputString))
                    finish()
                } else {
                    // mBillId must parse as a Long here, and the bill's remark is replaced, not
                    // appended to.
                    var bill = DbHelper.getBillById(mBillId.toLong())
                    bill.remark = inputString
                    DbHelper.saveBill(bill)
                    finish()
                }
            }
        }
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.rvRemark).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.rvRemark).itemAnimator = null
        mRemarkAdapter = RemarkAdapter(mContext!!)
        view!!.findViewById<RecyclerView>(R.id.rvRemark).adapter = mRemarkAdapter
        mRemarkAdapter!!.setDataList(mRemarkList)
        mRemarkAdapter!!.notifyDataSetChanged()
        mRemarkAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Adds a full-width separator unless the text is empty or already ends with a
                // separator of either width. For example, "no ice" plus the phrase "mild" gives
                // "no ice；mild；", and "no ice;" plus "mild" gives "no ice;mild；".
                if (inputString.isNotEmpty()
                        && inputString.last().toString() != "；"
                        && inputString.last().toString() != ";") {
                    inputString += "；"
                }
                inputString += mRemarkList[position] + "；"
                view!!.findViewById<EditText>(R.id.et_remark).setText(inputString)
                // Moves the cursor to the end so further typing continues after the inserted
                // phrase.
                view!!.findViewById<EditText>(R.id.et_remark).setSelection(inputString.length)
            }

        })
    }

    override fun setRemarkDict(remarkList: List<DbRemarkDict>) {
        // Appends rather than replaces, so each call adds the names again.
        for (item in remarkList) mRemarkList.add(item.name)
        mRemarkAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reads mBillId and isRepay, which initView fills from the fragment arguments.
     */
    override fun initData() {
        mPresenter!!.getRemarkDict()
        if (SettingsManager.isLocalServer()!!) {
            mPresenter!!.getRemark(mBillId)
        } else {
            if (!isRepay) {
                val bill = DbHelper.getBillById(mBillId.toLong())
                var remark: String = bill.remark
                if (remark.isNotEmpty()) {
                    inputString = remark
                    view!!.findViewById<EditText>(R.id.et_remark).setText(inputString)
                    view!!.findViewById<EditText>(R.id.et_remark).setSelection(inputString.length)
                }
            }
        }
        // In repay mode the passed billId string itself becomes the initial text. With a server, a
        // later getRemarkSuccess overwrites it if the server returns a non-empty remark.
        if (isRepay) {
            if (mBillId.isNotEmpty()) {
                inputString = mBillId
                view!!.findViewById<EditText>(R.id.et_remark).setText(inputString)
                view!!.findViewById<EditText>(R.id.et_remark).setSelection(inputString.length)
            }

        }
    }

    override fun getRemarkSuccess(orderRemark: OrderRrmark?) {
        if (orderRemark != null) {
            // A null or empty server remark leaves the current text untouched.
            if (orderRemark.remark == null || orderRemark.remark!!.isEmpty()) return
            inputString = orderRemark.remark!!
            view!!.findViewById<EditText>(R.id.et_remark).setText(inputString)
            view!!.findViewById<EditText>(R.id.et_remark).setSelection(inputString.length)
        }
    }

    /**
     * Reached only after a successful upload, so listeners hear of the remark once the server has
     * it.
     */
    override fun setRemarkSuccess() {
        EventBus.getDefault().post(AddRemarkMessage(inputString))
        finish()
    }

    companion object {
        fun newInstance(billId: String, isRepay: Boolean
        ): AddRemarkFragment {
            val fragment = AddRemarkFragment()
            val args = Bundle()
            args.putString("billId", billId)
            args.putBoolean("isRepay", isRepay)
            fragment.arguments = args
            return fragment
        }
    }
}
