/*
 * Binds each material row's name, unit, quantity and total, and opens a decimal input dialog when
 * the quantity or total cell is tapped. An accepted entry is rounded to two places, stored on the
 * row's bean, and the row is redrawn. Total edits and row deletions recompute the sum with
 * getAmount and pass it to the listener; quantity edits do not. The rows live in the base
 * adapter's dataList, which these handlers change in place.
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
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.SingleInputDialog

/**
 * AddInputAdapter
 *
 * 新增入库单原料清单适配器. Each row takes a quantity (inputQty) and the line total
 * (inputPrice; -1 means not yet entered). The listener gets the sum of the entered totals after
 * every accepted entry or deletion.
 */
class AddInputAdapter(mContext: Context) : BaseAdapter<MaterialInformation.MaterialListBean, AddInputAdapter.ViewHolder>(mContext) {

    private var amountChangeListener: AmountChangeListener? = null

    fun setAmountChangeListener(amountChangeListener: AmountChangeListener) {
        this.amountChangeListener = amountChangeListener
    }

    /**
     * The click handlers capture position at bind time. Delete calls notifyDataSetChanged, so
     * every row rebinds with its shifted position before another tap can use a stale one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getItem(position)
        holder.tv_materialName.text = bean.materialName
        holder.tv_unit.text = bean.unitName
        // Zero quantity and a negative total show an empty cell for "not yet entered".
        holder.tv_Num.text = if (bean.inputQty > 0) bean.inputQty.toString() else ""
        holder.tv_total.text = if (bean.inputPrice >= 0) bean.inputPrice.toString() else ""
        holder.tv_Num.setOnClickListener {
            val dialog = SingleInputDialog(mContext, "", "", "", "数量", "", "")
            dialog.setTitleText("请输入数量")
            dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
            dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    // An empty entry skips the checks and just closes the dialog, leaving the
                    // quantity as it was.
                    if (inputText.isNotEmpty()) {
                        // Text that is not a number, or a value that rounds to zero or below,
                        // shows a toast and returns before dismiss, so the dialog stays open for
                        // another try.
                        if (inputText.toDoubleOrNull() == null || NumFormatUtil.numberRound(inputText.toDouble(), 2) <= 0) {
                            T.showShortToast(mContext, "入库商品数量不能为0")
                            return
                        }
                        bean.inputQty = NumFormatUtil.numberRound(inputText.toDouble(), 2)
                        notifyItemChanged(position)
                    }
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
        holder.tv_total.setOnClickListener {
            val dialog = SingleInputDialog(mContext, "", "", "", "金额", "", "元")
            dialog.setTitleText("请输入金额")
            dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
            dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    // A total of 0 is valid; only an empty entry leaves the row unpriced.
                    if (inputText.isNotEmpty() && inputText.toDoubleOrNull() != null) {
                        // A negative entry is stored as it is, but from then on it counts as not
                        // yet entered: the cell shows empty and getAmount skips it.
                        bean.inputPrice = NumFormatUtil.numberRound(inputText.toDouble(), 2)
                        notifyItemChanged(position)
                        // The sum is reported after every accepted total, including one that
                        // leaves it unchanged.
                        amountChangeListener?.getAmount(getAmount())
                    }
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
        holder.tv_delete.setOnClickListener {
            // With a null dataList nothing is removed, but the listener is still called with the
            // current sum.
            dataList?.removeAt(position)
            notifyDataSetChanged()
            amountChangeListener?.getAmount(getAmount())
        }
    }

    /**
     * Sums the entered line totals, skipping rows not yet priced. A null or empty list gives 0.0.
     */
    private fun getAmount(): Double {
        // Example: totals 10.5, -1 and 2.25 give 12.75, because the -1 row is skipped.
        var totalAmount = 0.0
        if (dataList != null) {
            for (bean in dataList!!) {
                if (bean.inputPrice >= 0) {
                    totalAmount = CalculateUtil.add(totalAmount, bean.inputPrice)
                }
            }
        }
        return totalAmount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.zx_item_add_input, parent, false))
    }

    inner class ViewHolder(itemView: View) : BaseAdapter<MaterialInformation.MaterialListBean, ViewHolder>.ViewHolder(itemView) {
        var tv_materialName: TextView = itemView.findViewById(R.id.tv_materialName)
        var tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        var tv_Num: TextView = itemView.findViewById(R.id.tv_Num)
        var tv_total: TextView = itemView.findViewById(R.id.tv_total)
        var tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
    }

    /**
     * Receives the new sum of entered totals after each accepted total or deletion.
     */
    interface AmountChangeListener {
        fun getAmount(amount: Double)
    }
}
