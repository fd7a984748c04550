/*
 * Lists stores fetched through SwitchOutPresenter, lets the user filter them locally and hands the
 * chosen one back to the caller. initData asks the presenter for stores, and getStoreInfoSuccess
 * copies the result both into dataList, which every search filters, and into the adapter. A search
 * filters dataList into searchList and shows that, while an empty keyword fetches the full list
 * again. Tapping a row posts a SelectStoreMessage on the default EventBus and closes the screen,
 * so a registered subscriber receives the choice.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.adapter.StoreInfoAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.SelectStoreMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Locale

import kotlinx.android.synthetic.main.zx_activity_select_store.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择转出店铺
 */
class SelectStoreActivity : ZXBaseActivity<SwitchOutPresenter>(), SwitchOutContract.View {
    lateinit var mAdapter: StoreInfoAdapter
    /**
     * Full list from the last non-empty fetch; searches always filter this and never the shown
     * list, so a second search starts from all stores again.
     */
    private var dataList = arrayListOf<StoreInfo>()
    /**
     * Reused buffer for search hits; it is cleared before each search and then set as the
     * adapter's list.
     */
    private var searchList = arrayListOf<StoreInfo>()

    override fun getContentViewResId(): Int = R.layout.zx_activity_select_store

    override fun getPresenter(): SwitchOutPresenter? {
        return SwitchOutPresenter(this, this, Injection.providerZxRepository(this))
    }

    override fun initView() {
        initTopBar()
        initRlv()
    }

    override fun initData() {
        mPresenter!!.getStoreInfo()
    }

    private fun initRlv() {
        rlvStoreInfo.layoutManager = LinearLayoutManager(this)
        rlvStoreInfo.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
            .size(GraspDisplayHelper.dp2px(mContext!!, 2))
            .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
            .build())
        mAdapter = StoreInfoAdapter(this)
        mAdapter.onItemClickListener = BaseAdapter.OnItemClickListener { position ->
            val entity = mAdapter.dataList!![position]
            // The logged-in store cannot be the transfer target, so its row only shows a toast and
            // the screen stays open.
            if (entity.id == DataManager.store!!.storeId) {
                showToast("无法选择当前门店")
            } else {
                EventBus.getDefault().post(SelectStoreMessage(entity))
                finish()
            }
        }
        rlvStoreInfo.adapter = mAdapter
    }

    /**
     * 初始化TopBar
     */
    private fun initTopBar() {
        mTopBar.setTitle("店铺信息")
        addLeftBackImageButton()
        etVipSearch.hint="请输入店铺信息"
        etVipSearch.inputType=InputType.TYPE_CLASS_TEXT
        etVipSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyWord = etVipSearch.text.toString().trim();
                    if (keyWord.isNotEmpty()) {
                        searchList.clear()
                        for (entity in dataList) {
                            // A store matches if the keyword is a substring of its code, name or
                            // pyCode, ignoring case; Locale.ROOT keeps the upper-casing
                            // independent of the device language, e.g. keyword "ab" matches code
                            // "XAB1".
                            if (entity.code.toUpperCase(Locale.ROOT).contains(keyWord.toUpperCase(Locale.ROOT))
                                    || entity.name.toUpperCase(Locale.ROOT).contains(keyWord.toUpperCase(Locale.ROOT))
                                    || entity.pyCode.toUpperCase(Locale.ROOT).contains(keyWord.toUpperCase(Locale.ROOT))) {
                                searchList.add(entity)
                            }
                        }
                        mAdapter.dataList = searchList
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // An empty or blank keyword restores the full list by fetching again
                        // rather than by reusing dataList.
                        mPresenter!!.getStoreInfo()
                    }
                }
                // Returning false leaves the action unconsumed, so default handling of the search
                // key still runs.
                return false;
            }
        })
    }

    override fun getStoreInfoSuccess(data: java.util.ArrayList<StoreInfo>) {
        if (data.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(data)
            mAdapter.clear()
            mAdapter.addDataList(data)
            mAdapter.notifyDataSetChanged()
        } else {
            // On an empty result nothing is cleared, so whatever the list showed before, such as
            // search hits, stays visible.
            showToast("暂无店铺信息")
        }
    }

    override fun switchOutSuccess() {}
    override fun getSwitchOutList(data: java.util.ArrayList<SwitchOutBill>?) {}
    override fun getSwitchOutListFail() {}
    override fun branchPassSuccess() {}
}
