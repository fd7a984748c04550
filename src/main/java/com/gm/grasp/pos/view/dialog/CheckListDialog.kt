/*
 * A dialog that lists items of type T in a RecyclerView and lets the user check one or several of
 * them. Subclasses supply each item's display text, and the adapter asks for it through an
 * anonymous subclass. The checked state lives only in the adapter's selected-position map, and the
 * set/get selection methods read and write that map directly, so they need createContentView to
 * have created the adapter first. When Confirm is tapped, the registered callback runs and the
 * dialog then dismisses itself.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.CheckListDialogAdapter
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

abstract class CheckListDialog<T>(
    context: Context,
    titleText: String,
    dataList: ArrayList<T>,
    isSingleCheck: Boolean,
    private var listHeight: Int
) : BasicDialog(context) {
    // 标题
    private var mTitleText = ""

    private var mCheckListDialogAdapter: CheckListDialogAdapter<T>? = null

    /**
     * Public, and can also be set through setConfirmListener; the Confirm button does nothing
     * while it is null.
     */
    var mCheckDialogSelectedCallback: CheckDialogSelectedCallback? = null

    // 是否单选
    private var mIsSingleCheck = true

    // 数据源
    private var mDataList: ArrayList<T>? = null

    /**
     * The fields are assigned before init() runs, so anything init() triggers already sees the
     * title, the list and the check mode.
     */
    init {
        mTitleText = titleText
        // An empty list leaves mDataList null; the adapter then gets a fresh empty list, and every
        // selection method below returns early.
        if (!arrayIsEmpty(dataList)) {
            mDataList = dataList
        }
        mIsSingleCheck = isSingleCheck
        init()
    }

    /**
     * The subclass supplies each row's label, which the adapter built in createContentView
     * delegates to.
     */
    abstract fun getItemText(obj: T): String

    override fun createContentView(): View {
        val recyclerView = RecyclerView(mContext)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The divider is 2 px thick and inset 14 dp from both edges.
        val divider = HorizontalDividerItemDecoration.Builder(mContext)
            .size(2)
            .color(ContextCompat.getColor(mContext, R.color.divider_color_1))
            .margin(
                GraspDisplayHelper.dp2px(mContext, 14),
                GraspDisplayHelper.dp2px(mContext, 14)
            ).build()
        recyclerView.addItemDecoration(divider)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        recyclerView.itemAnimator = null
        mCheckListDialogAdapter =
            object : CheckListDialogAdapter<T>(mContext, mDataList ?: ArrayList(), mIsSingleCheck) {
                override fun getItemText(obj: T): String {
                    return this@CheckListDialog.getItemText(obj)
                }


            }
        recyclerView.adapter = mCheckListDialogAdapter
        return recyclerView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(mTitleText)
        // The callback runs before dismiss() so it can still read the selection from the live
        // adapter; with no callback, the dialog stays open.
        getTvConfirm()!!.setOnClickListener {
            if (mCheckDialogSelectedCallback != null) {
                mCheckDialogSelectedCallback!!.onSelected()
                dismiss()
            }
        }
        getTvCancel()!!.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 设置单选选中Position
     */
    fun setSingleSelectedPos(position: Int) {
        // Out-of-range positions are ignored; for a valid position the map entry is set to true
        // and only that row is redrawn.
        if (mDataList != null && !mDataList!!.isEmpty() && position >= 0 && position < mDataList!!.size) {
            mCheckListDialogAdapter!!.getSelectedPosMap().put(position, true)
            mCheckListDialogAdapter!!.notifyItemChanged(position)
        }
    }

    /**
     * 获取单选的Index
     */
    fun getSingleSelectedIndex(): Int {
        // Returns the first key whose value is true, in the map's key iteration order, or -1 when
        // the list or map is empty or no entry is true; for example, {2=true} gives 2.
        var index = -1
        if (mDataList != null && !mDataList!!.isEmpty()) {
            val selectedPosMap = mCheckListDialogAdapter!!.getSelectedPosMap()
            if (selectedPosMap != null && !selectedPosMap.isEmpty()) {
                for (key in selectedPosMap.keys) {
                    val value = selectedPosMap[key]
                    if (value!!) {
                        index = key
                        break
                    }
                }
            }
        }
        return index
    }

    /**
     * The JvmName gives the property getter a different JVM signature, so it does not clash with
     * the explicit getSingleSelectedIndex().
     */
    val singleSelectedIndex: Int
        @JvmName("singleSelectedIndexProp") get() = getSingleSelectedIndex()

    /**
     * 设置已勾选Position
     */
    fun setSelectedIndexList(indexList: List<Int>?) {
        // Indices outside the list are skipped, and the map is updated without notifying the
        // adapter.
        if (mDataList != null && !mDataList!!.isEmpty() && indexList != null && !indexList.isEmpty()) {
            val selectedPosMap = mCheckListDialogAdapter!!.getSelectedPosMap()
            for (index in indexList) {
                if (index >= 0 && index < mDataList!!.size) {
                    selectedPosMap.put(index, true)
                }
            }
        }
    }

    /**
     * 获取已勾选Index
     */
    fun getSelectedIndexList(): List<Int>? {
        // Returns null when there is no data; otherwise it returns every key in the map whatever
        // its value, so {0=true, 3=false} gives [0, 3].
        var indexList: MutableList<Int>? = null
        if (mDataList != null && !mDataList!!.isEmpty()) {
            indexList = ArrayList()
            val selectedPosMap = mCheckListDialogAdapter!!.getSelectedPosMap()
            for (key in selectedPosMap.keys) {
                indexList.add(key)
            }
        }
        return indexList
    }

    fun setConfirmListener(mCheckDialogSelectedCallback: CheckDialogSelectedCallback) {
        this.mCheckDialogSelectedCallback = mCheckDialogSelectedCallback
    }

    /**
     * The width fills the parent, and the height is the listHeight passed to the constructor, used
     * as a pixel or LayoutParams constant value.
     */
    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            listHeight
        )
        return params
    }

    /**
     * CheckListDialog已选选项回调
     */
    interface CheckDialogSelectedCallback {
        /**
         * 获取选中的选项
         */
        fun onSelected()
    }
}
