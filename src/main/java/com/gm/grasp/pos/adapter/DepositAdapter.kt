/*
 * Binds each SelectProductInfo to a row with the product name and its standard, the stored
 * quantity and the quantity to take out, and the constructor's type switches the row between the
 * two modes listed below. Taps open a SingleInputDialog whose confirmed value is checked, rounded
 * to two decimals and written straight into the item: into qty when storing, into inputQty in
 * either mode. The adapter edits the list items in place, so the caller reads the edited qty,
 * inputQty and isSelected back from the items.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class DepositAdapter(mContext: Context, var type: Int )
    : BaseAdapter<SelectProductInfo, DepositAdapter.ViewHolder>(mContext) {
    /*
       1 存货
       2 取货
     */


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deposit, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = getItem(position)

        holder.tv_productName.text = "${info.dbProduct.name}(${info.dbProdStandard.standard})"
        holder.tv_inNum.text = "${info.qty}"
        val enteredOut = info.inputQty
        // The entered amount is shown only when it is positive. Otherwise the row shows the stored
        // qty (inputQty null or 0 with qty 3.5 shows "3.5"), but inputQty itself stays unchanged.
        holder.tv_outNum.text = if (enteredOut != null && enteredOut > 0) "$enteredOut" else "${info.qty}"

        // Only mode 2 shows the take-out row and the checkbox, and it sets isChecked from
        // isSelected so a rebound row shows the item's saved choice.
        if (2 == type){ //取货
            holder.line_out.visibility = View.VISIBLE
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = info.isSelected
            holder.tv_inNum.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        }

        // The click flips the model flag rather than reading isChecked, so the flag and the box
        // stay in step only because bind set isChecked from isSelected.
        holder.checkBox.setOnClickListener {
            info.isSelected = !info.isSelected
        }

        if (1 == type){ // 存货
            holder.tv_inNum.setOnClickListener {
                val dialog = SingleInputDialog(mContext,"","","","数量","","")
                dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
                dialog.setTitleText("存货数量")
                dialog.setOnInputConfirmListener ( object : SingleInputDialog.OnInputConfirmListener{
                    override fun onInputResult(inputText: String) {
                        // On either rejection the method returns before dismiss(), so the dialog
                        // stays open for another try.
                        if (inputText.toDouble() <= 0 ) {
                            T.showShortToast(mContext,"输入数量应大于0")
                            return
                        }
                        // The stored quantity must lie above 0 and at most 99999. A valid entry is
                        // rounded to two decimals before it is stored and shown.
                        if (inputText.toDouble() >  99999) {
                            T.showShortToast(mContext,"超过最大寄存数量")
                            return
                        }
                        info.qty = NumFormatUtil.numberRound(inputText.toDouble(),2)
                        holder.tv_inNum.text = "${NumFormatUtil.numberRound(inputText.toDouble(),2)}"
                        dialog.dismiss()

                    }
                })
                dialog.show()
            }
        }

        holder.tv_outNum.setOnClickListener {
            val dialog = SingleInputDialog(mContext,"","","","数量","","")
            dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
            dialog.setTitleText("取货数量")
            dialog.setOnInputConfirmListener ( object : SingleInputDialog.OnInputConfirmListener{
                override fun onInputResult(inputText: String) {
                    if (inputText.toDouble() <= 0 ) {
                        T.showShortToast(mContext,"输入数量应大于0")
                        return
                    }
                    // The amount taken out cannot exceed the stored qty: with qty 5, entering 6
                    // shows a toast and nothing is written.
                    if (inputText.toDouble() >  info.qty) {
                        T.showShortToast(mContext,"取货数量大于存货数量")
                        return
                    }
                    info.inputQty = NumFormatUtil.numberRound(inputText.toDouble(),2)
                    holder.tv_outNum.text = "${NumFormatUtil.numberRound(inputText.toDouble(),2)}"
                    dialog.dismiss()

                }
            })
            dialog.show()
        }
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<SelectProductInfo, ViewHolder>.ViewHolder(itemView) {

        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var tv_productName: TextView = itemView.findViewById(R.id.tv_productName)
        var tv_inNum : TextView = itemView.findViewById(R.id.tv_inNum)
        var tv_outNum: TextView = itemView.findViewById(R.id.tv_outNum)

        var line_out : LinearLayout = itemView.findViewById(R.id.line_out)

        init {
            // The long-click listener is added only in storing mode.
            if (type == 1){
                addOnItemLongClickListener()
            }
        }

    }
}
