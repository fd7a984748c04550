/*
 * Fills one row per return-detail line with its purchase price, purchase quantity, returnable
 * quantity and current return quantity, and lets the user change the return quantity by tapping
 * it. The tap opens a decimal input dialog. A valid answer is written back into the row's own
 * ZxBillDetail, the row is redrawn, and mNumChangeListener is told of the change. If no listener
 * has been set, edits still update the row but are not reported anywhere.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class ReturnDetailAdapter(mContext: Context) : BaseAdapter<ZxBillDetail, ReturnDetailAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_item_return_materia_detail, parent, false)
        return ViewHolder(view)
    }

      /**
       * A new click listener is attached on every bind, so each listener captures the element and
       * position of the row it was last bound to.
       */
      override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val element = getItem(position)
        holder.tv_price.text = "采购单价 : ${NumFormatUtil.normalFormatToF(element.salePrice,4)}"
        holder.tv_returnNum.text = element.inputQty.toString()
        holder.tv_unit.text = element.unit
        holder.tv_returnPro.text = element.productName
        holder.tv_qty.text = "采购数量 : ${element.qty}"
        holder.tv_total.text = element.saleTotal.toString()
        holder.tv_enableQty.text = "可退数量 : ${element.returnableQty}"
        holder.tv_returnNum.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = SingleInputDialog(mContext, "", "", "", "数量", "", "")
                dialog.setTitleText("数量")
                dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
                dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(inputText: String) {
                        // Empty or non-numeric input, such as "abc", changes nothing and shows no
                        // message, but the dialog still closes below.
                        if (inputText.length>0 && inputText.toDoubleOrNull() != null) {
                            // With returnableQty 5, an entry of 5 is accepted, while 5.5 shows the
                            // toast and leaves inputQty unchanged.
                            if(inputText.toDouble()<=element.returnableQty){
                                // The value is stored on the list item itself rather than only in
                                // the view, so it survives recycling and rebinding.
                                element.inputQty = NumFormatUtil.numberRound(inputText.toDouble(),2)
                                // Rebinding this one row makes tv_returnNum show the new inputQty.
                                notifyItemChanged(position)
                                mNumChangeListener?.getChange()
                            }else{
                                T.showShortToast(mContext,"不能超过可退数量")
                            }
                        }
                        // The dialog is dismissed after every outcome: accepted, rejected or
                        // ignored.
                        dialog.dismiss()
                    }

                })
                dialog.show()
            }

        })

    }


    /**
     * Unlike the holders in the other adapters, this one does not call addOnItemClickListener, so
     * only tv_returnNum reacts to taps.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<ZxBillDetail, ReturnDetailAdapter.ViewHolder>.ViewHolder(itemView) {
        var tv_returnNum = itemView.findViewById<TextView>(R.id.tv_returnNum)
        var tv_price = itemView.findViewById<TextView>(R.id.tv_price)
        var tv_unit = itemView.findViewById<TextView>(R.id.tv_units)
        var tv_total = itemView.findViewById<TextView>(R.id.tv_total)
        var tv_returnPro = itemView.findViewById<TextView>(R.id.tv_returnPro)
        var tv_qty = itemView.findViewById<TextView>(R.id.tv_qty)
        var tv_enableQty = itemView.findViewById<TextView>(R.id.tv_enableQty)
    }


    /**
     * The owner of this adapter sets this to hear about each accepted quantity change.
     */
    var mNumChangeListener: NumChangeListener? =null

    interface NumChangeListener{
        fun getChange()
    }

}
