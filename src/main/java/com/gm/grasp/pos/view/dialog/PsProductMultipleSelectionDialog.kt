/*
 * Shows PsProductModel rows with checkboxes for multi-select, plus a header button that selects or
 * clears all rows. Selection is kept in two places that must change together. model.isChecked
 * drives each checkbox, and selectedMap, keyed by productGuid, is what the confirm callback
 * receives. Confirm does not dismiss the dialog; cancel does, and the back key cannot close it.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PsProductModel
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil

/**
 *
 * @desc 商品列表弹框
 */
class PsProductMultipleSelectionDialog(context: Context,
                                       private var modelList: List<PsProductModel>) : BasicDialog(context) {

    private lateinit var adapter: ProductListAdapter
    private var confirmCallback: ConfirmCallback? = null

    /**
     * Key and value are both the productGuid. The callback gets this same map object, not a copy.
     */
    val selectedMap = HashMap<String, String>() // 保存已选择商品

    /**
     * Only the header toggle changes this flag. Row clicks do not, so after unchecking one row the
     * header can still read "取消全选".
     */
    private var selectedAll = false


    interface ConfirmCallback {
        fun onConfirm(selectedMap: HashMap<String, String>)
    }

    init {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(false)
        // Confirm only reports the selection. Closing the dialog is left to the callback's owner.
        getTvConfirm()!!.setOnClickListener {
            if (null != confirmCallback)
                confirmCallback!!.onConfirm(selectedMap)
        }

        getTvCancel()!!.setOnClickListener {
            dismiss()
        }

    }

    override fun createContentView(): View {
        val viewGroup = LayoutInflater.from(mContext).inflate(R.layout.layout_ps_multiple_select_dialog, null)
        adapter = ProductListAdapter()
        viewGroup.findViewById<RecyclerView>(R.id.rvProductList).setLayoutManager(LinearLayoutManager(getContext()))
        viewGroup.findViewById<RecyclerView>(R.id.rvProductList).setAdapter(adapter)
        viewGroup.findViewById<RecyclerView>(R.id.rvProductList).addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))


        setTitleText("选择商品")
        setLeftTitleText("全选")
        // Each tap flips selectedAll, applies it to every model and the map, swaps the label, and
        // rebinds all rows so the checkboxes match.
        getTvLeftTitle()?.setOnClickListener {
            if (selectedAll) {
                selectedAll = false
                selectAll(false)
                getTvLeftTitle()?.text = "全选"
            } else {
                selectedAll = true
                selectAll(true)
                getTvLeftTitle()?.text = "取消全选"
            }
            adapter.notifyDataSetChanged()
        }

        return viewGroup
    }

    /**
     * Clearing happens only on deselect. On select, each guid is written as a key, so rows already
     * in the map are overwritten rather than duplicated. An empty modelList returns before
     * anything changes.
     */
    private fun selectAll(isSelect: Boolean) {
        if (arrayIsEmpty(modelList)) return
         if (!isSelect) {
            selectedMap.clear()
        }
        for (model in modelList) {
            model.isChecked = isSelect
            if (isSelect) {
                selectedMap[model.productGuid] = model.productGuid
            }
        }
    }

    fun setConfirmCallback(confirmCallback: ConfirmCallback) {
        this.confirmCallback = confirmCallback
    }


    inner class ProductListAdapter : RecyclerView.Adapter<ProductListAdapter.ListViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_mul_select_product_item, parent, false))
        }

        override fun getItemCount(): Int {
            return modelList.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

            val model = modelList[position]
            // The label is the name, " x", and the quantity formatted by
            // NumFormatUtil.getSubNumber.
            holder.productName.text = model.productName + " x" + NumFormatUtil.getSubNumber(model.productQty)
            holder.productPrice.text = "¥" + model.productTotal
            holder.checkBox.isChecked = model.isChecked
            // The click handler reads the model captured at bind time. It first updates the map
            // from the old isChecked value, then flips the flag; reversing these steps would add
            // or remove the wrong entry.
            holder.checkBox.setOnClickListener {
                if (model.isChecked) {
                    selectedMap.remove(model.productGuid)
                } else {
                    selectedMap[model.productGuid] = model.productGuid
                }
                model.isChecked = !model.isChecked
                // Rebinds every row so the checkbox shows the flipped isChecked value.
                notifyDataSetChanged()
            }
        }


        inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val productName: TextView = itemView.findViewById(R.id.productName)
            val productPrice: TextView = itemView.findViewById(R.id.productPrice)
            val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        }
    }

}
