/*
 * Lets the user split a material amount across its units and reports the total back in base units.
 * The constructor splits materialNum greedily over the unit beans. The adapter then shows one
 * quantity control per unit. Each edit writes qty and inputQty on the shared bean and refreshes
 * inputQty, which is the sum of unitRelation × inputQty. Confirm passes that total to the callback
 * and zeroes each bean's inputQty, while cancel only dismisses. The beans are edited in place, so
 * whoever holds unitList sees every change.
 */
package com.gm.grasp.pos.ui.zhenxing.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.ui.zhenxing.widget.SelectQuantityView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.util.GraspDisplayHelper

class MaterialEntryDialog(context: Context, private val materialName: String,
                          private var unitList: ArrayList<MaterialInformation.MaterialUnitListBean>
                          ,private var materialNum: Double
)
    : BasicDialog(context){

    /**
     * Total in base units across all rows, rebuilt from scratch by updateInputTotalQty; confirm
     * reports this value.
     */
    private var inputQty = 0.0

    private var confirmCallback: ConfirmCallback? = null
    private var adapter: UnitListAdapter? = null

    init {
        // Runs before init() so the beans already carry their split quantities and the total is
        // set when the dialog is built.
        initUnitList()
        init()
    }

    // Splits the material amount over the units, largest unit relation first
    private fun initUnitList(){

        // The sorted list is a new list holding the same bean objects, so the assignments below
        // change unitList's beans. The adapter still shows rows in unitList's original order.
        val mUnitList = unitList.sortedByDescending { it.unitRelation }
        for(item in mUnitList){
            // Units whose relation is neither 0 nor 1 take whole counts. A relation-1 unit takes
            // whatever is left. Relation-0 units get 0 and add nothing to the total, because their
            // relation multiplies to 0. If no unit has relation 1, any remainder stays in
            // materialNum and no row shows it.
            if(item.unitRelation != 1.0 && item.unitRelation != 0.0){
                // Whole units only: the quotient is truncated to a whole number, e.g. 25 over
                // relation 12 gives 2.
                item.qty = (materialNum / item.unitRelation).toLong().toDouble()
                item.inputQty = item.qty
                // Removes what the whole units cover. For 25 with relations 12, 6 and 1: 12 takes
                // 2 and leaves 1, 6 takes 0 and leaves 1, and 1 takes 1.
                materialNum = CalculateUtil.sub(materialNum,
                        CalculateUtil.mul(item.qty,item.unitRelation))
            }else if(item.unitRelation == 1.0){
                item.qty = NumFormatUtil.numberRound(materialNum)
                item.inputQty = NumFormatUtil.numberRound(materialNum)
                // Zeroed so that the remainder is assigned only once.
                materialNum = 0.0
            }else{
                item.qty = 0.0
            }
        }
        // Sets the starting total, which is 12×2 + 6×0 + 1×1 = 25 in the example above.
        updateInputTotalQty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        // With no callback set, a tap does nothing. Otherwise the total goes out first and every
        // inputQty is then reset to 0, while qty and the inputQty field are kept. The dialog is
        // not dismissed here.
        tvConfirm!!.setOnClickListener {
            if(confirmCallback != null){
                confirmCallback!!.onConfirm(inputQty)
                for(item in unitList){
                    item.inputQty = 0.0
                }
            }
        }
        tvCancel!!.setOnClickListener {
            dismiss()
        }
    }

    override fun createTitleView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_material_entry_dialog_title, null)
        val title = view.findViewById<TextView>(R.id.tvMaterialName)
        title.text = materialName

        return view
    }

    override fun getTitleLayoutParams(): LinearLayout.LayoutParams {
        val height = GraspDisplayHelper.dp2px(mContext, 46)
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun getActionLayoutParams(): LinearLayout.LayoutParams {
        val height = GraspDisplayHelper.dp2px(mContext, 46)
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_material_multiple_select_dialog, null)
        adapter = UnitListAdapter()
        view.findViewById<RecyclerView>(R.id.rvProductList).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvProductList).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvProductList).addItemDecoration(
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        return view
    }

    fun setConfirmCallback(confirmCallback: ConfirmCallback){
        this.confirmCallback = confirmCallback
    }

    interface ConfirmCallback{
        fun onConfirm(inputQty: Double)
    }

    inner class UnitListAdapter : RecyclerView.Adapter<UnitListAdapter.ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.zx_layout_material_unit_item, parent, false))
        }

        override fun getItemCount(): Int {
            return unitList.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

            val item: MaterialInformation.MaterialUnitListBean = unitList[position]
            holder.tvUnitName.text = item.name

            // Each control accepts 0 to 99999999.
            holder.sqvCount.setMin(0.0)
            holder.sqvCount.setMax(99999999.0)
            // The control starts from the computed split, item.qty, and edits go into both
            // item.qty and item.inputQty.
            holder.sqvCount.setQuantity(item.qty)
            holder.sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
                override fun onChanged(quantity: Double) {

                    // The total is recomputed after every edit, so confirm always reports the
                    // current values.
                    item.qty = quantity
                    item.inputQty = quantity
                    updateInputTotalQty()
                }

                override fun isMin() {
                    // Rebinding the row makes the control show 0 again through
                    // setQuantity(item.qty).
                    item.qty = 0.0
                    item.inputQty = 0.0
                    notifyItemChanged(position)
                }

                override fun isMax() {

                }
            })
        }

        inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val sqvCount: SelectQuantityView
            val tvUnitName: TextView

            init {

                sqvCount = itemView.findViewById(R.id.sqvCount)
                tvUnitName = itemView.findViewById(R.id.tvUnitName)
            }
        }



    }

    /**
     * Public, so it can be called to refresh the total after unit beans are changed.
     */
    fun updateInputTotalQty(){
        inputQty = 0.0
        for(item in unitList){
            inputQty = CalculateUtil.add(inputQty, CalculateUtil.mul(
                    item.unitRelation,item.inputQty
            ))
        }
    }
}
