/*
 * Shows a caller-supplied BaseAdapter in a ListView under a given title, as a read-only list with
 * only a confirm button that closes it.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import com.gm.grasp.pos.base.BasicDialog

class ListDialog(context: Context, adapter: BaseAdapter, titleText: String) : BasicDialog(context) {

    protected var mAdapter: BaseAdapter
    private var mTitleText = ""

    /**
     * Adapter and title are stored before init() so that both are already set when anything init()
     * runs uses them.
     */
    init {
        mAdapter = adapter
        mTitleText = titleText
        init()
    }

    override fun createContentView(): View {
        val listView = ListView(mContext)
        listView.adapter = mAdapter
        return listView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(mTitleText)
        // The cancel button is hidden and confirm only dismisses, so the dialog returns nothing to
        // the caller.
        tvCancel!!.visibility = View.GONE
        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
