/*
 * Shows a bottom-anchored, full-width dialog for opening a table, where staff set the diner count,
 * bill type and optionally a user, then confirm or start from a reservation. The secondary
 * constructor seeds the table, the default count and the user list. onActivityCreated fills the
 * views from that state and wires listeners that write mPersonNum, mBillType and selectUserPostion
 * and refresh the summary line. The buttons pass those three values to the ConfirmCallback, which
 * must be set before a click for confirming to do anything.
 */
package com.gm.grasp.pos.view.dialogfragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.utils.viewutil.T

class StartTableDialogFragment() : DialogFragment() {

    private var confirmText = "开台"
    private var confirmCallback: ConfirmCallback? = null
    private val personNumItems = arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18")

    private var userList = ArrayList<User>()
    private lateinit var mTableModel: TableModel
    private var mBillType = 0
    private var selectUserPostion = 0

    /**
     * Property initializers, including mPersonNum's declared below, run in this() first, so these
     * assignments are not overwritten. A table with personNum 0 and seatNum 4 starts at 4 diners.
     */
    constructor(tableModel: TableModel, list: ArrayList<User>) : this() {
        mTableModel = tableModel
        mBillType = tableModel.orderType
        userList = list
        mPersonNum = if (tableModel.personNum == 0) tableModel.seatNum else tableModel.personNum
    }

    /**
     * Widens the window to the screen width and pins it to the bottom; this runs once the dialog's
     * window exists, which is why it is in onStart.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        dialog!!.window!!.setWindowAnimations(R.style.DialogFragmentAnim)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.white)
        params.width = resources.displayMetrics.widthPixels
        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the content is set, so it happens before the
        // layout is inflated.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_start_table, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A dialog recreated by the framework has no table, so it is left empty.
        if (!this::mTableModel.isInitialized) return
        view!!.findViewById<TextView>(R.id.tableNameTv).text = mTableModel.tableName
        view!!.findViewById<TextView>(R.id.seatNumTv).text = "${mTableModel.seatNum}人桌"
        view!!.findViewById<TextView>(R.id.selectedConfigTv).text = "已选 : ${mPersonNum}人" + ", ${getBillTypeName()}"
        if (userList.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.line_sp).visibility = View.GONE
        } else {
            // Names are added in list order, so a spinner position is also an index into userList.
            val userNameList = ArrayList<String>()
            for (user in userList) {
                userNameList.add(user.name)
            }
            // With an empty list the row is hidden and selectUserPostion stays 0, which the
            // callbacks still receive.
            val adapter = ArrayAdapter(activity, R.layout.layout_spinnertext, userNameList)
            adapter.setDropDownViewResource(R.layout.layout_spinnerdroptext)
            view!!.findViewById<Spinner>(R.id.sp_name).adapter = adapter
            view!!.findViewById<Spinner>(R.id.sp_name).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {

                }

                // The spinner reports its first item on layout, so position 0 is recorded even if
                // the user never opens it.
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    selectUserPostion = position
                }
            }
        }
        view!!.findViewById<TextView>(R.id.buttonConfirm).text = confirmText
        view!!.findViewById<EditText>(R.id.et_personNum).setText(mPersonNum.toString())
        view!!.findViewById<EditText>(R.id.et_personNum).setSelection(mPersonNum.toString().length)
        view!!.findViewById<EditText>(R.id.et_personNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field sets the count to 0, which the confirm button rejects with a
                // toast.
                if (!s.toString().isNullOrEmpty()) {
                    mPersonNum = s.toString().toInt()
                }else if (s.toString().isNullOrEmpty()){
                    mPersonNum = 0
                }
                updateStartTableSelected()
            }
        })
        // Registered before the check() calls below so the initial selection also fires it and the
        // summary shows the type.
        view!!.findViewById<RadioGroup>(R.id.rgBillType).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == group!!.findViewById<RadioButton>(R.id.rbBillTypeIn).id) {
                mBillType = PosConstants.TableBillType.IN
            } else if (checkedId == group.findViewById<RadioButton>(R.id.rbBillTypeOut).id) {
                mBillType = PosConstants.TableBillType.OUT
            } else if (checkedId == group.findViewById<RadioButton>(R.id.rbBillTypeSelfTake).id) {
                mBillType = PosConstants.TableBillType.SELF_TAKE
            }
            updateStartTableSelected()
        }

        // A bill type matching none of the three leaves every button unchecked and the summary
        // type blank.
        if (mBillType == PosConstants.TableBillType.IN) {
            view!!.findViewById<RadioGroup>(R.id.rgBillType).check(R.id.rbBillTypeIn)
        } else if (mBillType == PosConstants.TableBillType.OUT) {
            view!!.findViewById<RadioGroup>(R.id.rgBillType).check(R.id.rbBillTypeOut)
        } else if (mBillType == PosConstants.TableBillType.SELF_TAKE) {
            view!!.findViewById<RadioGroup>(R.id.rgBillType).check(R.id.rbBillTypeSelfTake)
        }

        // The cancel button is relabelled only from reserveInfo as it is at this point; its click
        // handler checks reserveInfo again.
        val reserve = mTableModel.reserveInfo
        if (reserve != null && reserve.state == 0) {
            view!!.findViewById<TextView>(R.id.buttonCancel).text = "预订开台"
            view!!.findViewById<TextView>(R.id.buttonCancel).background = ContextCompat.getDrawable(activity!!,
                    R.drawable.bg_shape_table_reserve_color)
            view!!.findViewById<TextView>(R.id.buttonCancel).setTextColor(Color.WHITE)
        }

        // With a pending reservation (state 0) this button starts the table from it via onReserve,
        // otherwise it only closes the dialog.
        view!!.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            val reserveInfo = mTableModel.reserveInfo
            if (reserveInfo != null && reserveInfo.state == 0) {
                if (confirmCallback != null) {
                    confirmCallback!!.onReserve(mPersonNum, mBillType, selectUserPostion)
                }
                dismiss()
            } else {
                dismiss()
            }
        }

        view!!.findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            // Without a callback the confirm button does nothing at all, not even dismiss.
            if (confirmCallback != null) {
                if (mPersonNum == 0) {
                    T.showShortToast(context, "请输入就餐人数")
                    return@setOnClickListener
                }
                if (mBillType < 0) {
                    T.showShortToast(context, "请选择订单类型")
                    return@setOnClickListener
                }
                // The dialog is dismissed before onConfirm, so the callback runs with the dialog
                // already closing.
                dismiss()
                if (confirmCallback != null)
                    confirmCallback!!.onConfirm(mPersonNum, mBillType, selectUserPostion)
            }

        }
    }

    /**
     * Diner count shared by the constructor, the text watcher, the summary line and both
     * callbacks; 0 means none entered.
     */
    private var mPersonNum = 0

    /**
     * Needs the inflated view, so it is only called from listeners set up in onActivityCreated.
     */
    private fun updateStartTableSelected() {
        view!!.findViewById<TextView>(R.id.selectedConfigTv).text = "已选 : ${mPersonNum}人" + ", ${getBillTypeName()}"
    }

    /**
     * Returns an empty string for any bill type other than the three known constants.
     */
    private fun getBillTypeName(): String {
        if (mBillType == PosConstants.TableBillType.IN)
            return "堂食"
        else if (mBillType == PosConstants.TableBillType.OUT)
            return "外卖"
        else if (mBillType == PosConstants.TableBillType.SELF_TAKE)
            return "自提"
        return ""

    }


    /**
     * Read only in onActivityCreated, so it must be called before the dialog is shown to take
     * effect.
     */
    fun setStartButtonText(text: String) {
        confirmText = text
    }

    /**
     * Both methods get the diner count, the bill type constant and the spinner index into the user
     * list passed to the constructor.
     */
    interface ConfirmCallback {
        fun onConfirm(personCount: Int, billType: Int, userPosition: Int)
        fun onReserve(personCount: Int, billType: Int, userPosition: Int)
    }

    fun setConfirmCallback(confirmCallback: ConfirmCallback) {
        this.confirmCallback = confirmCallback
    }
}
