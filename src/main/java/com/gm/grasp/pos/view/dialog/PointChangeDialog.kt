/*
 * Shows a list of PointGift rows in a dialog and lets the caller preset or read which rows are
 * selected. The constructor stores the title, list and height, then calls init().
 * createContentView builds the RecyclerView and the adapter. Selection lives in the adapter's
 * selectedPosMap, keyed by row position, and every selection accessor goes through
 * pointChangeDialogAdapter with `!!`, so the content view must exist before they are called.
 * Confirm runs the callback and then dismisses.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PointChangeDialogAdapter
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.net.http.entity.PointGift
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * @desc  积分兑换礼品选择弹窗
 */
abstract class PointChangeDialog(
        context: Context,
        titleText: String,
        dataList: ArrayList<PointGift>,
        isSingleCheck: Boolean,
        listHeight: Int) : BasicDialog(context) {

    private var mTitleText: String = ""
    private var mDataList: ArrayList<PointGift>? = null
    private var mIsSingleCheck: Boolean = true
    var mCheckDialogSelectedCallback: CheckDialogSelectedCallback? = null
    /**
     * Used as the list height in getContentLayoutParams; -2 is the value of
     * LayoutParams.WRAP_CONTENT, and the constructor always replaces it.
     */
    private var listHeight: Int = -2
    private var pointChangeDialogAdapter: PointChangeDialogAdapter? = null

    init {
        mTitleText = titleText
        // An empty list leaves mDataList null, so the accessors below return early, or return -1
        // or null.
        if (!arrayIsEmpty(dataList)) {
            mDataList = dataList
        }
        mIsSingleCheck = isSingleCheck
        this.listHeight = listHeight
        init()
    }

    override fun createContentView(): View {
        val view = RecyclerView(mContext)
        view.layoutManager = LinearLayoutManager(mContext)
        view.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .size(2).color(ContextCompat.getColor(mContext, R.color.divider_color_1))
                .margin(GraspDisplayHelper.dp2px(mContext, 14), GraspDisplayHelper.dp2px(mContext, 14))
                .build())
        // Turning off overscroll and the item animator lets notifyItemChanged redraw a row at
        // once, with no change animation.
        view.overScrollMode = View.OVER_SCROLL_NEVER
        view.itemAnimator = null
        // A null mDataList is replaced by an empty list, so the adapter always gets a non-null
        // list.
        pointChangeDialogAdapter = object : PointChangeDialogAdapter(mContext,mDataList ?: ArrayList<PointGift>(), true) {

            override fun onItemSelected(pos: Int) {
            }

        }
        view.adapter = pointChangeDialogAdapter
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(mTitleText)
        tvConfirm!!.setOnClickListener {
            // With no callback set, confirm does nothing and the dialog stays open.
            if (mCheckDialogSelectedCallback != null) {
                mCheckDialogSelectedCallback!!.onSelected()
                this@PointChangeDialog.dismiss()
            }
        }
        tvCancel!!.setOnClickListener{ this@PointChangeDialog.dismiss() }
    }

    fun setSingleSelectedPos(position: Int) {
        // Positions outside 0 until size are ignored. Other entries already in the map are not
        // cleared.
        if (mDataList == null || mDataList!!.isEmpty() || position < 0 || position >= mDataList!!.size) return
        pointChangeDialogAdapter!!.selectedPosMap.put(position, true)
        pointChangeDialogAdapter!!.notifyItemChanged(position)
    }

    /**
     * Returns the first key mapped to true, in the map's own iteration order. For example,
     * {3:false, 1:true} gives 1, and a map with no true value gives -1.
     */
    fun getSingleSelectedIndex(): Int {
        if (mDataList == null || mDataList!!.isEmpty()) return -1
        val selectedPosMap = pointChangeDialogAdapter!!.selectedPosMap
        if (selectedPosMap == null || selectedPosMap.isEmpty()) return -1
        for (key in selectedPosMap.keys) {
            val isSelected = selectedPosMap[key]!!
            if (isSelected) {
                return key
            }
        }
        return -1
    }

    fun setSelectedIndexList(indexList: List<Int>?) {
        // A null or empty indexList changes nothing. Indexes outside the list bounds are skipped,
        // so [-1, 0, 9] on a 3-item list marks only 0.
        if (mDataList == null || mDataList!!.isEmpty() || indexList == null || indexList.isEmpty()) return
        val selectedPosMap = pointChangeDialogAdapter!!.selectedPosMap
        for (index in indexList) {
            if (index >= 0 && index < mDataList!!.size) {
                selectedPosMap.put(index, true)
            }
        }
    }

    /**
     * Collects every key in the map, whatever its value, so {0:true, 2:false} gives [0, 2]. The
     * result is null only when there is no data.
     */
    fun getSelectedIndexList(): List<Int>? {
        if (mDataList == null || mDataList!!.isEmpty()) return null
        val indexList = ArrayList<Int>()
        for (key in pointChangeDialogAdapter!!.selectedPosMap.keys) {
            indexList.add(key)
        }
        return indexList
    }

    fun setConfirmListener(mCheckDialogSelectedCallback: CheckDialogSelectedCallback) {
        this.mCheckDialogSelectedCallback = mCheckDialogSelectedCallback
    }

    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.listHeight)
    }

    interface CheckDialogSelectedCallback {
        fun onSelected()
    }
}
