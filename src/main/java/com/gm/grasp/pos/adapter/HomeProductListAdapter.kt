/*
 * Backs the home product list. Each HomeProduct row shows the name, the price of the first
 * standard, a count badge and a temporary-dish marker. The constructor hands the list to the base
 * BaseAdapter. A tap passes the row's layout position to ProductClickListener only when three
 * things hold: a listener is set, the current user holds the ZX_ADD_FOOD right, and the same row
 * was not tapped within MIN_CLICK_DELAY_TIME.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.HomeProduct
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 * 首页列表商品所用到的adapter
 */
class HomeProductListAdapter(mContext: Context, dataList: ArrayList<HomeProduct>) :
    BaseAdapter<HomeProduct, HomeProductListAdapter.ViewHolder>(mContext) {
    var isShopping = false
    @JvmField
    var productClickListener: ProductClickListener? = null

    fun setProductClickListener(listener: ProductClickListener?) {
        productClickListener = listener
    }

    init {
        setDataList(dataList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProductListAdapter.ViewHolder {
        var v = LayoutInflater.from(mContext).inflate(R.layout.layout_pick_goods_goods_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: HomeProductListAdapter.ViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.tvName.text = item.product.name.toString()
        // Only standards[0] is shown, so each product needs at least one standard or this index
        // throws. The text is the price, then "/", then that standard's name.
        holder.tvPrice.text = "￥" + NumFormatUtil.getBigDecimal(item.product.standards[0].retailPrice).toString() +
                "/" + item.product.standards[0].standard
        holder.tvCount.text = NumFormatUtil.getSubNumber(item.count)
        // A count of zero or below hides the badge and clears its text.
        if (item.count > 0) {
            holder.tvCount.visibility = View.VISIBLE
            holder.tvCount.text = NumFormatUtil.getSubNumber(item.count)
        } else {
            holder.tvCount.visibility = View.GONE
            holder.tvCount.text = ""
        }

        //判断是否是临时菜
        if (item.product.isTemp) {
            holder.tvTempIcon.visibility = View.VISIBLE
        } else {
            holder.tvTempIcon.visibility = View.GONE
        }


    }

    inner class ViewHolder(itemView: View) : BaseAdapter<HomeProduct, HomeProductListAdapter.ViewHolder>.ViewHolder(
            itemView
    ) {

        var tvName: TextView = itemView.findViewById(R.id.name)
        var tvPrice: TextView = itemView.findViewById(R.id.price)
        var tvCount: TextView = itemView.findViewById(R.id.count)
        var tvTempIcon: TextView = itemView.findViewById(R.id.tvTempIcon)

        init {

            // lastClickTime is captured separately for each holder, so the debounce applies to
            // each row view on its own. A quick second tap on the same row is dropped, while a tap
            // on another row still goes through.
            var lastClickTime = 0L
            itemView.setOnClickListener {
                // DataManager.user is asserted non-null, so a tap with no user set throws. Without
                // the right, the tap does nothing.
                if (productClickListener != null && DataManager.user!!.rightList.contains(PosConstants.Auth.ZX_ADD_FOOD)) {
                    val currTime = System.currentTimeMillis()
                    if (currTime - lastClickTime > SettingsManager.MIN_CLICK_DELAY_TIME) {
                        productClickListener!!.onProductClick(layoutPosition)
                        lastClickTime = currTime
                    }
                }
            }
        }
    }

    interface ProductClickListener {
        fun onProductClick(position: Int)
    }


}
