/*
 * Drives one table update screen, chosen by the type code in its arguments: merge, transfer or
 * link. The user first opens TableActivity in the matching mode, and onActivityResult stores
 * either a single picked table or a separator-terminated list of table ids and names. The confirm
 * button then checks that a choice was made and sends the request to the presenter. The
 * presenter's result callbacks post an EventBus message and close the screen on success.
 */
package com.gm.grasp.pos.ui.updatetable

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.ExchangeTableMessage
import com.gm.grasp.pos.message.MergeTableMessage
import com.gm.grasp.pos.message.SyncTableSuccess
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.ui.table.TableActivity

import org.greenrobot.eventbus.EventBus

class UpdateTableFragment : BaseFragment<UpdateTableContract.Presenter>(), UpdateTableContract
.View {
    companion object {
        /**
         * The arguments carry the same keys that initView reads back.
         */
        fun newInstance(startTableInfo: StartTableInfo, type: Int): UpdateTableFragment {
            val args = Bundle()
            val fragment =
                UpdateTableFragment()
            args.putSerializable("startTableInfo", startTableInfo)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    // Filled in initView; every later !! on it relies on initView running first.
    private var mStartTableInfo: StartTableInfo? = null
    private var newTableName: String = ""
    private var newTableGuid: String? = null
    // 0 means no table picked yet; doExchangeTable checks both id fields against it.
    private var newTableId: Long = 0
    private var newTableAreaId: Long = 0
    private var mType = -1

    private val REQUEST_CODE = 10001

    // Separator-terminated id list from the picker, e.g. "5,7,"; it stays empty until a link
    // selection comes back.
    private var syncTableIds = ""

    override fun initView() {
        mStartTableInfo = arguments!!.getSerializable("startTableInfo") as StartTableInfo
        mType = arguments!!.getInt("type")
        addLeftBackImageButton()
        view!!.findViewById<TextView>(R.id.tvCurrTableCode).text =
            mStartTableInfo!!.tableName.toString()
        // The when both sets the page title and yields the label; an unknown type gets an empty
        // label and keeps the default title.
        view!!.findViewById<TextView>(R.id.tvPurTableTitle).text =
            when (mType) {
                UpdateTableActivity.TYPE_MERGE -> {
                    setTitle("并台")
                    "合并桌台"
                }
                UpdateTableActivity.TYPE_TRANSFER -> {
                    setTitle("转台")
                    "转到桌台"
                }
                UpdateTableActivity.TYPE_SYNC -> {
                    setTitle("联台")
                    "联台桌台"
                }
                else -> ""
            }
        // Each type opens TableActivity in its own mode; an unknown type does nothing.
        view!!.findViewById<Button>(R.id.btnSelectTable).setOnClickListener {
            if (mType == UpdateTableActivity.TYPE_TRANSFER) {
                goToTableActivity(TableActivity.TYPE_NOT_OCCUPY_TABLE)
            } else if (mType == UpdateTableActivity.TYPE_MERGE) {
                goToTableActivity(TableActivity.TYPE_OCCUPY_TABLE)
            } else if (mType == UpdateTableActivity.TYPE_SYNC) {
                goToTableActivity(TableActivity.TYPE_SYNC)
            }
        }
        view!!.findViewById<Button>(R.id.btnConfig).setOnClickListener {
            if (mType == UpdateTableActivity.TYPE_TRANSFER) {
                doExchangeTable()
            } else if (mType == UpdateTableActivity.TYPE_MERGE) {
                doMergeTable()
            } else if (mType == UpdateTableActivity.TYPE_SYNC) {
                syncTable()
            }
        }
    }

    private fun syncTable() {
        // An empty list means the picker never returned a link selection.
        if (syncTableIds.isEmpty()) {
            showToast("请选择桌台")
            return
        }
        // drop the trailing separator, then put the current table first
        val pickedIds = syncTableIds.substring(0, syncTableIds.length - 1)
        // Example: current table 3 and picked "5,7," give "3,5,7".
        val requestIds =
            mStartTableInfo!!.tableId.toString() + "," + pickedIds

        // userId.toLong() throws NumberFormatException if the id is not a decimal number.
        getPresenter()!!.syncTable(
            requestIds, mStartTableInfo!!.personNum,
            mStartTableInfo!!.orderType, mStartTableInfo!!.tableGUID, mStartTableInfo!!
                .userId.toLong()
        )
    }

    private fun doExchangeTable() {
        // Both ids stay 0 until onActivityResult stores a single-table pick.
        if (newTableAreaId == 0L || newTableId == 0L) {
            showToast("请选择桌台")
            return
        }
        getPresenter()!!.exchangeTable(
            mStartTableInfo!!.tableGUID,
            newTableAreaId, newTableId, mStartTableInfo!!.userId
        )
    }

    private fun doMergeTable() {
        // Merge is keyed by GUID, so only the GUID of the picked table is checked.
        if (TextUtils.isEmpty(newTableGuid)) {
            showToast("请选择桌台")
            return
        }
        getPresenter()!!.mergeTable(mStartTableInfo!!.tableGUID, newTableGuid!!)
    }

    private fun goToTableActivity(type: Int) {
        val intent =
            Intent(mContext, TableActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("tableId", mStartTableInfo!!.tableId)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        // REQUEST_CODE lets onActivityResult tell this result apart from others.
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun syncTableSuccess() {
        // The event is posted before finish so other screens learn of the link.
        EventBus.getDefault().post(SyncTableSuccess())
        showToast("联台成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE == requestCode && null != data) {
            // A missing tableIds extra marks a single-table pick; otherwise the picker returned a
            // link list.
            if (data.getStringExtra("tableIds") == null) {
                newTableName = data.getStringExtra("tableName")
                newTableGuid = data.getStringExtra("tableGuid")
                newTableId = data.getLongExtra("tableId", 0L)
                newTableAreaId = data.getLongExtra("tableAreaId", 0L)
                view!!.findViewById<TextView>(R.id.tvUpdateTableName).text =
                    newTableName
            } else {
                // Both strings keep their trailing separator; the names are trimmed here only for
                // display, and the ids later in syncTable.
                syncTableIds = data.getStringExtra("tableIds")
                var tableNames = data.getStringExtra("tableNames")
                view!!.findViewById<TextView>(R.id.tvUpdateTableName).text =
                    tableNames.substring(0, tableNames.length - 1)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // On success an ExchangeTableMessage with the returned GUID is posted and the screen closes.
    override fun onExchangeTableResult(code: Int, startTableInfo: StartTableInfo) {
        if (code == PosConstants.RequestCode.CODE_SUCCESS) {
            EventBus.getDefault().post(ExchangeTableMessage(startTableInfo.tableGUID))
            finish()
        }
    }

    // Any other code leaves the screen open without a message.
    override fun onMergeTableResult(code: Int, startTableInfo: StartTableInfo) {
        if (code == PosConstants.RequestCode.CODE_SUCCESS) {
            EventBus.getDefault().post(MergeTableMessage(startTableInfo.tableGUID))
            finish()
        }
    }

    // Each call builds a new UpdateTablePresenter from the context and the table info repository.
    override fun getPresenter(): UpdateTableContract.Presenter? =
        UpdateTablePresenter(
            mContext!!, this, Injection.providerTableInfoRepository
                (mContext!!.applicationContext)
        )

    override fun getContentViewResId() = R.layout.fragment_update_table
    override fun initData() {}

}
