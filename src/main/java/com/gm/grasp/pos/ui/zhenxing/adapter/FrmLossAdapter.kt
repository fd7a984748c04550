/*
 * Lists materials for quantity entry, with the constructor's type choosing which of two dialog
 * titles is shown. Each row shows name, unit, stock and the entered quantity; tapping the quantity
 * opens a decimal input dialog whose result, rounded to two places, is stored in the entry's
 * inputQty. After each accepted edit or delete, the sum of inputQty over all rows is pushed to
 * numChangeListener when one is set, so the screen's total stays in step with the list.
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
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

class FrmLossAdapter(mContext: Context, type: Int) : BaseAdapter<MaterialInformation.MaterialListBean, FrmLossAdapter.ViewHolder>(mContext) {
    //    1.损耗管理 2报溢管理
    interface NumChangeListener {
        fun getChanged(total: Double);
    }

    /**
     * Only selects the dialog title: 1 gives the first title and any other value gives the second.
     */
    var mType = type;
    var numChangeListener: NumChangeListener? = null;
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val materialListBean = getItem(position)
        holder.materialName.text = materialListBean.materialName
        // A quantity of zero or below shows as blank, so rows with nothing entered stay empty.
        if (materialListBean.inputQty > 0.0) {
            holder.number.text = materialListBean.inputQty.toString()
        } else {
            holder.number.text = ""
        }

        holder.unit.text = materialListBean.unitName
        holder.tv_stockNum.text = "库存数量:${materialListBean.qty}"
        holder.number.setOnClickListener {
            val dialog = SingleInputDialog(mContext, "", "", "", "数量", "", "")
            if (this.mType == 1) {
                dialog.setTitleText("请输入损耗数量")
            } else {
                dialog.setTitleText("请输入报溢数量")
            }
            dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
            dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    // Text that does not parse as a number is dropped, and the dialog closes
                    // either way; an entry of 3 is stored as 3.0 and shows as "3.0".
                    if (inputText.isNotEmpty() && inputText.toDoubleOrNull() != null) {
                        materialListBean.inputQty=NumFormatUtil.numberRound(inputText.toDouble(), 2)
                        notifyItemChanged(position)
                        if(numChangeListener!=null){
                            numChangeListener!!.getChanged(getTotalInputQty())
                        }
                    }
                    dialog.dismiss()
                }
            })
            dialog.show()
        }

        holder.delete.setOnClickListener {
            // Needs dataList to be non-null, because the assertion throws otherwise; the total is
            // recomputed after removal.
            dataList!!.removeAt(position)
            notifyDataSetChanged()
            if(numChangeListener!=null){
                numChangeListener!!.getChanged(getTotalInputQty())
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_item_frmloss_layout, parent, false);
        return ViewHolder(view);
    }

    /**
     * Folds every row's inputQty into a total starting at 0.0 using CalculateUtil.add, and returns
     * 0.0 when the list is null or empty.
     */
    fun getTotalInputQty(): Double {
        var total: Double = 0.0
        if (dataList != null) {
            for (materialListBean in dataList!!) {
                total = CalculateUtil.add(total, materialListBean.inputQty)
            }
            return total
        }
        return total
    }

    /**
     * Looks up the row's views when the holder is built.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<MaterialInformation.MaterialListBean, ViewHolder>.ViewHolder(itemView) {
        var materialName = itemView.findViewById(R.id.tv_materialName) as TextView
        var unit = itemView.findViewById(R.id.tv_unit) as TextView
        var number = itemView.findViewById(R.id.tv_Num) as TextView
        var delete = itemView.findViewById(R.id.tv_delete) as TextView
        var tv_stockNum = itemView.findViewById(R.id.tv_StockNum) as TextView
    }
}
