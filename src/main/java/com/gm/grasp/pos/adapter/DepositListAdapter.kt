/*
 * Shows each selected product's name and standard with a SelectQuantityView holding its qty. The
 * adapter never writes qty itself; each change goes to productInfoQtyChangedListener along with
 * the row position. When the stepper reports its minimum, a confirm dialog asks to delete the
 * product, and on confirm the listener gets quantity 0.0 for that row.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.widget.SelectQuantityView

class DepositListAdapter(mContext: Context) : BaseAdapter<SelectProductInfo, DepositListAdapter.ViewHolder>(mContext)  {

    /**
     * When this is null, quantity changes and delete confirmations are dropped.
     */
    var productInfoQtyChangedListener: ProductInfoQtyChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deposit_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var info = getItem(position)
        holder.tvName.text = "${info.dbProduct.name}(${info.dbProdStandard.standard})"
        holder.sqvCount.setQuantity(info.qty)

        // Each bind replaces the stepper's listener, so a recycled view reports only for the item
        // bound last.
        holder.sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                // position is captured at bind time, so the reported index is the row's position
                // as it was when last bound.
                productInfoQtyChangedListener?.onQtyChanged(quantity, position)
            }

            override fun isMin() {
                DialogHelper.createMessageDialog(mContext, "删除商品", "确定删除商品\n" + "${info.dbProduct.name})", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // The listener is checked when the user confirms, not at bind, so a
                        // listener set after binding is still used.
                        if(productInfoQtyChangedListener==null)return
                        productInfoQtyChangedListener!!.onQtyChanged(0.0, position)
                    }
                }).show()
            }

            // Reaching the maximum triggers no action here.
            override fun isMax() {
            }
        })

    }

    inner class ViewHolder(itemView: View) : BaseAdapter<SelectProductInfo, ViewHolder>.ViewHolder(itemView) {

        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var sqvCount: SelectQuantityView = itemView.findViewById(R.id.sqvCount)

    }

    interface ProductInfoQtyChangedListener {
        fun onQtyChanged(quantity: Double, position: Int)
    }

}
