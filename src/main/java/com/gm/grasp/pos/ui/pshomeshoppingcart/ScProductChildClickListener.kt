/*
 * Marks every child click in the cart's expandable list as handled by returning true, doing
 * nothing else.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.view.View
import android.widget.ExpandableListView

/**
 * 拆分的clickListener
 * 用于收银页面一些购物车的基本操作
 */
internal class ScProductChildClickListener : ExpandableListView.OnChildClickListener {
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        return true
    }


}
