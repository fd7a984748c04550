/*
 * Shows a checkable list of material models with a select-all toggle in the title. The isChecked
 * flag on each model is the only selection state. Row taps, checkbox taps and the title toggle all
 * write that flag and then rebind the list from it. Confirm hands the whole list, checked and
 * unchecked, to the callback, and cancel only dismisses. The models belong to the caller's list,
 * so flags changed before a cancel stay set.
 */
package com.gm.grasp.pos.ui.zhenxing.dialog

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.ui.zhenxing.adapter.model.MaterialMultipleModel
import com.gm.grasp.pos.utils.arrayIsEmpty

class MaterialSearchDialog(context: Context, private var modelList: ArrayList<MaterialMultipleModel>)
    : BasicDialog(context){

    private var confirmCallback: ConfirmCallback? = null
    private var adapter: MaterialListAdapter? = null
    /**
     * Records only the title toggle's last action, not the rows' real state. If all rows are
     * selected and one is then unchecked, the next toggle tap still clears all of them.
     */
    private var selectedAll = false

    init {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        // Callers must filter by isChecked themselves. With no callback set, a tap does nothing,
        // and the dialog is not dismissed either way.
        tvConfirm!!.setOnClickListener {
            if(confirmCallback != null){
                confirmCallback!!.onConfirm(modelList)
            }
        }
        tvCancel!!.setOnClickListener {
            dismiss()
        }
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_material_multiple_select_dialog, null)
        adapter = MaterialListAdapter()
        view.findViewById<RecyclerView>(R.id.rvProductList).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvProductList).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvProductList).addItemDecoration(
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

        setTitleText("选择原料")
        setLeftTitleText("全选")
        // Flips selectedAll, writes the matching flag into every model and swaps the label between
        // the two strings. It then rebinds every row so the checkboxes follow the models.
        tvLeftTitle?.setOnClickListener {
            if(selectedAll){
                selectedAll = false
                selectAll(false)
                tvLeftTitle?.text = "全选"
            }else{
                selectedAll = true
                selectAll(true)
                tvLeftTitle?.text = "取消全选"
            }
            adapter!!.notifyDataSetChanged()
        }
        return view
    }

    private fun selectAll(isSelect: Boolean){
        // An empty list leaves nothing to change.
        if(!modelList.arrayIsEmpty()){
            for (item in modelList){
                item.isChecked = isSelect
            }
        }
    }

    fun setConfirmCallback(confirmCallback: ConfirmCallback){
        this.confirmCallback = confirmCallback
    }

    interface ConfirmCallback{
        fun onConfirm(modelList: ArrayList<MaterialMultipleModel>)
    }


    inner class MaterialListAdapter : RecyclerView.Adapter<MaterialListAdapter.ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.zx_layout_material_mul_select_item, parent, false))
        }

        override fun getItemCount(): Int {
            return modelList.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            val model: MaterialMultipleModel = modelList[position]

            holder.tvMaterialName.text = model.material.materialName
            // Set from the model on every bind, so recycled holders never show a stale check.
            holder.checkBox.isChecked = model.isChecked
            // The row and the checkbox flip the same flag. The full rebind then makes the checkbox
            // match the model, whichever of the two was tapped.
            holder.layout.setOnClickListener {
                model.isChecked = !model.isChecked
                notifyDataSetChanged()
            }
            holder.checkBox.setOnClickListener {
                model.isChecked = !model.isChecked
                notifyDataSetChanged()
            }
        }

        inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val checkBox: CheckBox
            val tvMaterialName: TextView
            val layout: ConstraintLayout

            init {
                checkBox = itemView.findViewById(R.id.checkBox)
                tvMaterialName = itemView.findViewById(R.id.materialName)
                layout = itemView.findViewById(R.id.layout)
            }
        }
    }
}
