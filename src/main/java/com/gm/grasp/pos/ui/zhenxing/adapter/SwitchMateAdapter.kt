/*
 * Lets the user enter a quantity for each listed material, delete rows, and keeps a running total.
 * Tapping a row's quantity opens a decimal-input dialog. An accepted value is rounded to two
 * places and stored in that row's inputQty. After every accepted entry or deletion, getAmount adds
 * up inputQty over all rows and reports the sum through AmountChangeListener.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class SwitchMateAdapter : BaseAdapter<MaterialInformation.MaterialListBean, SwitchMateAdapter.ViewHolder> {


    /**
     * Optional callback. While it is null, totals are computed nowhere and not reported.
     */
    var amountChangeListener: AmountChangeListener? = null

    constructor(mContext: Context) : super(mContext) {
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getItem(position)
        holder.tv_materialName.text = bean.materialName
        holder.tv_unit.text = bean.unitName
        // An inputQty of zero or less shows as a blank field rather than "0".
        if (bean.inputQty > 0) {
            holder.tv_Num.text = bean.inputQty.toString()
        } else {
            holder.tv_Num.text = ""
        }
        holder.tv_Num.setOnClickListener {
            val dialog = SingleInputDialog(mContext, "", "", "", "数量", "", "")
            dialog.setTitleText("请输入数量")
            dialog.setInputType(SingleInputDialog.TYPE_DECIMAL) //输入模式
            dialog.setMaxLength(6) //最大输入长度
            dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    // Empty input skips all checks and just closes the dialog.
                    if (inputText.isNotEmpty()) {
                        // Rejects text that does not parse, and any value whose two-place rounding
                        // is zero or less. The early return skips dismiss, so the dialog stays
                        // open for another try.
                        if (inputText.toDoubleOrNull() == null || NumFormatUtil.numberRound(inputText.toDouble(),2) <= 0) {
                            T.showShortToast(mContext, "入库商品数量不能为0")
                            return
                        }
                        // Compares the unrounded input with the row's stock qty. A value equal to
                        // qty is accepted.
                        if (inputText.toDouble() > bean.qty) {
                            T.showShortToast(mContext, "不能超过库存数量")
                            return
                        }
                        // The same rounded value is shown and stored, so the display and the total
                        // agree.
                        holder.tv_Num.text = NumFormatUtil.numberRound(inputText.toDouble(),2).toString()
                        getItem(position).inputQty = NumFormatUtil.numberRound(inputText.toDouble(),2)
                        if (getItem(position).inputQty >= 0 && amountChangeListener != null) {
                            amountChangeListener?.getAmount(getAmount())
                        }
                    }
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
        // Stock quantity is shown rounded to two places.
        holder.tv_totalQty.text =  NumFormatUtil.numberRound(bean.qty,2).toString()
        holder.tv_delete.setOnClickListener {
            // Removes by the position captured at bind time. notifyDataSetChanged rebinds every
            // row, so each row's listeners get its new position. Nothing is removed when dataList
            // is null.
            dataList?.removeAt(position)
            notifyDataSetChanged()
            if (amountChangeListener != null) {
                amountChangeListener?.getAmount(getAmount())
            }
        }
    }

    /**
     * Adds inputQty over rows whose value is zero or more. A null or empty list gives 0.0.
     * Example: rows 1.5, 0 and 2.25 give 3.75.
     */
    private fun getAmount(): Double {
        var totalAmount = 0.0
        if (dataList != null) {
            for (bean in dataList!!) {
                if (bean.inputQty >= 0) {
                    totalAmount += bean.inputQty
                }
            }
        }
        return totalAmount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.zx_item_swit_out,
                        parent,
                        false
                )
        )
    }

    inner class ViewHolder : BaseAdapter<MaterialInformation.MaterialListBean, ViewHolder>.ViewHolder {
        var tv_materialName: TextView
        var tv_unit: TextView
        var tv_Num: TextView
        var tv_totalQty: TextView
        var tv_delete: TextView


        constructor(itemView: View) : super(itemView) {
            tv_materialName = itemView.findViewById(R.id.tv_materialName)
            tv_unit = itemView.findViewById(R.id.tv_unit)
            tv_Num = itemView.findViewById(R.id.tv_Num)
            tv_totalQty = itemView.findViewById(R.id.tv_totalQty)
            tv_delete = itemView.findViewById(R.id.tv_delete)

        }

    }

    /**
     * Receives the recomputed total after each change.
     */
    interface AmountChangeListener {
        fun getAmount(total: Double)
    }


}
