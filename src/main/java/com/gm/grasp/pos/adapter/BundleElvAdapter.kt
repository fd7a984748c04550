/*
 * Drives an expandable list for choosing what goes into a bundle: each group row is a bundle group
 * and each child row is a product that can go into it. Children of type 1 groups are selected
 * automatically with a count of 1. Children of type 2 groups get a quantity picker capped by the
 * group count and by the product's stock estimate. Tapping any row opens a dialog for make ways
 * and tastes. All choices collect in one map keyed by child id, which getSelectProduct hands out
 * and checkFinish checks against each group's count. initCheckList must run after the data is set
 * and before quantities change, and setbundleCount scales every stock check.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdBundleDetail
import com.gm.grasp.pos.db.entity.DbProdBundleProduct
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.mapIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BundleProSpecSelectDialog
import com.gm.grasp.pos.view.widget.SelectQuantityView
import java.io.Serializable

/**
 * Groups are DbProdBundleDetail entries and children are DbProdBundleProduct entries. All
 * selection state lives in the maps below rather than in the row views, so it survives view
 * recycling.
 */
class BundleElvAdapter(mContext: Context) : BaseExListViewAdapter<DbProdBundleDetail, DbProdBundleProduct, BundleElvAdapter.CategoryViewHolder, BundleElvAdapter.ProductViewHolder>(mContext) {

    private val TAG = BundleElvAdapter::class.java.simpleName
    /**
     * Maps each child id to its chosen entry, and is the only result callers read. An entry
     * appears when a child is auto-selected, given a quantity or given specs, and is removed when
     * its picker reaches the minimum.
     */
    private var mSelectBundleDataMap = HashMap<Long, SelectBundleData>()
    /**
     * Maps each group id to its allowed count. It is filled as group rows bind and is read by
     * child rows to set the picker's maximum.
     */
    private var ableSelectMap = HashMap<Long, Double>()
    /**
     * Maps each child id to the last quantity from its picker, so the quantity can be restored
     * when a recycled row is bound again.
     */
    private var itemCountMap = HashMap<Long, Double>()

    /**
     * Number of bundles being ordered. The picker quantity is multiplied by this before it is
     * compared with the stock estimate, so quantity 2 with 3 bundles uses 6 units.
     */
    private var bundleCount = 1.0

    override fun getChildViewId(): Int {
        return R.layout.layout_bundle_select_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_bundle_list_item
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): ProductViewHolder {
        return ProductViewHolder(itemView)
    }

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        holder.groupName.text = getGroup(groupPosition).bundleGroupName
        // Recorded here because child rows look up their group's limit in this map when they bind.
        ableSelectMap[getGroup(groupPosition).bundleGroupId] = getGroup(groupPosition).bundleGroupCount.toDouble()
    }

    override fun onBindChildViewHolder(holder: ProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        holder.childName.text = getChild(groupPosition, childPosition).name
        var group = getGroup(groupPosition)
        var childItem = getChild(groupPosition, childPosition)
        // A child starts as true, meaning no specs have been chosen yet; the dialog switches it to
        // false.
        if (tagMap[childItem.id] == null) {
            tagMap[childItem.id] = true
        }

        // Once specs are chosen, the stored text is shown again, so a recycled row keeps the right
        // description.
        if (!tagMap[childItem.id]!! && tagMap[childItem.id] != null) {
            holder.makeWay.text = tagMake[childItem.id]
            holder.makeWay.visibility = View.VISIBLE
        } else {
            holder.makeWay.visibility = View.GONE
        }

        when (group.bundleGroupType) {
            1L -> {
                holder.disSelect.visibility = View.VISIBLE
                holder.sqv.visibility = View.GONE
                //必选就默认选中
                if (tagMap[childItem.id]!!) {
                    // This entry is rebuilt on every bind while no specs are chosen, always with
                    // count 1 and no make ways or tastes. After the dialog sets the flag to false,
                    // the entry holding the chosen specs is left as it is.
                    var selectProduct = SelectBundleData(
                            childItem.name,
                            childItem.bundlePrice,
                            1.0,
                            childItem.bundleGroupId,
                            childItem.productId,
                            childItem.standard,
                            null,
                            null,
                            childItem.product.isPrintLabel,
                            childItem.product.productPrintId,
                            childItem.product.departmentId
                    )
                    mSelectBundleDataMap[childItem.id] = selectProduct
                }
            }
            // Type 2 children are chosen by quantity only, so nothing is selected until the picker
            // changes.
            2L -> {
                holder.sqv.visibility = View.VISIBLE
                holder.disSelect.visibility = View.GONE

            }
        }


        holder.main_line.setOnClickListener(View.OnClickListener {
            // The spec dialog opens only when at least one of the two public lists has entries;
            // when both are empty, the tap does nothing.
            val mDbPublicTastes = DbHelper.getAllPublicMakeWay()
            val mDbPublicTaste = DbHelper.getAllPublicTaste()
            if (arrayIsEmpty(mDbPublicTastes)
                    && arrayIsEmpty(mDbPublicTaste)
            ) {
                return@OnClickListener
            }

            // The dialog receives the child's current make ways and tastes, or null when the child
            // has no entry yet.
            val tasteDialog = BundleProSpecSelectDialog(
                    mContext,
                    childItem.product,
                    childItem.standard,
                    mSelectBundleDataMap[childItem.id]?.makeWays,
                    mSelectBundleDataMap[childItem.id]?.tastes
            )
            val sb = StringBuffer()
            tasteDialog.setSelectListener(object : BundleProSpecSelectDialog.SelectListener {
                override fun onSelected(
                        unitId: Long,
                        standdardId: Long,
                        makeList: java.util.ArrayList<DbProdMakeWay>?,
                        tasteList: java.util.ArrayList<DbProdTaste>?
                ) {
                    // An existing entry keeps its quantity and only takes the new specs.
                    if (mSelectBundleDataMap[childItem.id] != null) {
                        var selectProduct = SelectBundleData(
                                childItem.name,
                                childItem.bundlePrice,
                                mSelectBundleDataMap[childItem.id]!!.bundleCount,
                                childItem.bundleGroupId,
                                childItem.productId,
                                childItem.standard,
                                makeList,
                                tasteList,
                                childItem.product.isPrintLabel,
                                childItem.product.productPrintId,
                                childItem.product.departmentId
                        )
                        mSelectBundleDataMap[childItem.id] = selectProduct
                    } else {
                        // Without an existing entry, the specs are stored with count 0, so
                        // choosing specs alone adds nothing to the group's total in checkFinish.
                        var selectProduct = SelectBundleData(
                                childItem.name,
                                childItem.bundlePrice,
                                0.0,
                                childItem.bundleGroupId,
                                childItem.productId,
                                childItem.standard,
                                makeList,
                                tasteList,
                                childItem.product.isPrintLabel,
                                childItem.product.productPrintId,
                                childItem.product.departmentId
                        )
                        mSelectBundleDataMap[childItem.id] = selectProduct
                    }



                    // Builds the row text with make ways first and tastes on a new line. Each name
                    // is followed by its extra fee in brackets when the fee is above zero.
                    if (!arrayIsEmpty(makeList)) {
                        sb.append("做法:")
                        for (item in makeList!!) {
                            sb.append(
                                    item.makeWayName
                                            + if (item.extraFee > 0) "[¥" + NumFormatUtil.numberRound(item.extraFee) + "] " else " "
                            )
                        }
                    }

                    if (!arrayIsEmpty(tasteList)) {
                        sb.append("\n口味:")
                        for (item in tasteList!!) {
                            sb.append(
                                    item.tasteName
                                            + if (item.extraFee > 0) "[¥" + NumFormatUtil.numberRound(item.extraFee) + "] " else " "
                            )
                        }
                    }
                    holder.makeWay.visibility = View.VISIBLE
                    holder.makeWay.text = sb.toString()
                    // Saved so that the text and the false flag outlive this row view and are
                    // applied when the child binds again.
                    tagMake[childItem.id] = sb.toString()
                    tagMap[childItem.id] = false

                    mProductSelectedListener?.onProductSelected()
                }
            })

            tasteDialog.show()
        })

        holder.sqv.setMin(0.0)
        //设置套餐商品限制
        for ((key, value) in ableSelectMap) {
            if (childItem.bundleGroupId == key) holder.sqv.setMax(value)
        }
        // Stock estimate for this product and standard; null means no stock limit is applied.
        val productEstimatedCount = EstimatedManager.getProductEstimatedCount(childItem.productId, childItem.standardId)
        holder.sqv.setEnableClick(false)

        holder.sqv.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                // checkCount holds a running total for each type 2 group, changed only when the
                // picker's operate state reports a press: 1 subtracts one and 2 adds one. For
                // example, with a limit of 2 and a total already at 2, an increase press sets the
                // quantity back by one, shows a toast and returns without touching the selection.
                for ((key, value) in checkCount) {
                    if (childItem.bundleGroupId == key) {
                        if (value.toLong() >= groupCountMap[key]!! && holder.sqv.getOperateState() == 2) {
                            holder.sqv.setQuantity(CalculateUtil.sub(quantity, 1.0))
                            T.showShortToast(mContext, "商品数量最多选择" + groupCountMap[key] + "个")
                            return
                        } else if (holder.sqv.getOperateState() != 0) {
                            when (holder.sqv.getOperateState()) {
                                1 -> checkCount[key] = CalculateUtil.sub(value, 1.0)
                                2 -> if (productEstimatedCount == null) {
                                    checkCount[key] = value + 1
                                } else if (CalculateUtil.mul(quantity, bundleCount) <= productEstimatedCount) {
                                    checkCount[key] = value + 1
                                }
                            }
                        }
                        // Reset so that any later onChanged that does not come from a press leaves
                        // the total unchanged.
                        holder.sqv.setOperateState(0)
                    }
                }
                // Disables reduce below 1, and disables increase when the group count minus this
                // quantity is exactly zero.
                for ((key, value) in ableSelectMap) {
                    if (childItem.bundleGroupId == key) {
                        if (quantity < 1) holder.sqv.setReduceEnable(false) else holder.sqv.setReduceEnable(true)
                        if (CalculateUtil.sub(value, quantity) == 0.0) {
                            holder.sqv.setinCreaseEnable(false)
                        } else holder.sqv.setinCreaseEnable(true)
                    }
                }

                // Increase stays enabled when there is no estimate, or while quantity times
                // bundleCount is below it.
                if (productEstimatedCount == null || CalculateUtil.mul(quantity, bundleCount) < productEstimatedCount) {
                    holder.sqv.setinCreaseEnable(true)
                } else holder.sqv.setinCreaseEnable(false)

                // Example: with estimate 5, bundleCount 2 and quantity 3, the product is 6, which
                // is above 5. A toast is shown and the quantity drops to 2 before anything is
                // stored.
                if (productEstimatedCount != null && CalculateUtil.mul(quantity, bundleCount) > productEstimatedCount) {
                    T.showShortToast(mContext, "超过商品沽清")
                    holder.sqv.setQuantity(CalculateUtil.sub(quantity, 1.0))
                    return
                }

                // On the first change this creates an entry with no specs. Later changes only
                // update the count, keeping any specs the dialog set.
                if (mSelectBundleDataMap[childItem.id] == null) {
                    var selectProduct = SelectBundleData(
                            childItem.name,
                            childItem.bundlePrice,
                            quantity,
                            childItem.bundleGroupId,
                            childItem.productId,
                            childItem.standard,
                            null,
                            null,
                            childItem.product.isPrintLabel,
                            childItem.product.productPrintId,
                            childItem.product.departmentId
                    )
                    mSelectBundleDataMap[childItem.id] = selectProduct
                } else {
                    mSelectBundleDataMap[childItem.id]!!.bundleCount = quantity
                }

                mProductSelectedListener?.onProductSelected()
                // Remembered for rebinding, where the restore step at the end of this method reads
                // it.
                itemCountMap[childItem.id] = quantity

            }

            override fun isMax() {
                Toast.makeText(mContext, "超过上限", Toast.LENGTH_SHORT).show()
            }

            override fun isMin() {
                // Reaching the minimum drops the child's whole entry, including any specs chosen
                // in the dialog.
                mSelectBundleDataMap.remove(childItem.id)
            }
        })

        // Restores the saved quantity. Otherwise rows outside type 1 groups are set to 0, so a
        // recycled view does not show another child's count.
        if (itemCountMap[childItem.id] != null) {
            holder.sqv.setQuantity(itemCountMap[childItem.id]!!)
        } else if (group.bundleGroupType != 1L) {
            holder.sqv.setQuantity(0.0)
        }
    }

    private var mProductSelectedListener: ProductSelectedListener? = null
    private var tagMap = HashMap<Long, Boolean>()
    private var tagMake = HashMap<Long, String>()

    /**
     * These map each group id to its bundleGroupCount and to the running total kept by the
     * quantity listener. initCheckList fills both together, which the listener relies on when it
     * reads groupCountMap with !!.
     */
    var groupCountMap = HashMap<Long, Long>()
    var checkCount = HashMap<Long, Double>()
    /**
     * Ids come from the data, so they stay the same across rebinding.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).bundleGroupId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller are seen by the
     * adapter.
     */
    fun getSelectProduct(): HashMap<Long, SelectBundleData> {
        return mSelectBundleDataMap
    }

    /**
     * Only type 2 groups with a child list get a limit and a total reset to 0, and running this
     * again clears those totals. The list data must be set first, since dataList is read with !!.
     */
    fun initCheckList() {
        for (item in dataList!!) {
            if (item.group!!.bundleGroupType == 2L && item.childList != null) {
                groupCountMap[item.group!!.bundleGroupId] =
                        item.group!!.bundleGroupCount
                checkCount[item.group!!.bundleGroupId] = 0.0
            }
        }
    }

    /**
     * Adds up bundleCount over the selected entries whose bundleId matches; bundleId holds the
     * child's group id.
     */
    private fun getSelectCount(bundleId: Long): Double {
        var count = 0.0
        for ((key, value) in mSelectBundleDataMap) {
            if (value.bundleId == bundleId) {
                count += value.bundleCount
            }
        }
        return count
    }

    /**
     * Returns false when nothing is selected. Type 1 groups with a child list are skipped. Every
     * other group needs a total that, cut to a whole number, is at least 1 and at most its
     * bundleGroupCount. For example, with a count of 2, a single entry of 0.5 gives 0 and fails,
     * while entries of 1 and 1 give 2 and pass.
     */
    fun checkFinish(): Boolean {
        if (mapIsEmpty(mSelectBundleDataMap)) {
            Log.e("mdmdddd", mSelectBundleDataMap.size.toString())
            return false
        }

        for (model in dataList!!) {
            if (model.group!!.bundleGroupType == 1L && model.childList != null) {
                continue
            } else if (getSelectCount(model.group!!.bundleGroupId).toLong() > model.group!!.bundleGroupCount || getSelectCount(model.group!!.bundleGroupId).toLong() == 0.toLong()) {
                return false
            }
        }

        return true
    }

    /**
     * Called after any change to the selection, whether from the spec dialog or from the quantity
     * picker.
     */
    interface ProductSelectedListener {
        fun onProductSelected()
    }

    fun setProductSelectedListener(productSelectedListener: ProductSelectedListener) {
        mProductSelectedListener = productSelectedListener
    }

    inner class CategoryViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderGroup(itemView) {
        var groupName: TextView = itemView.findViewById(R.id.tvBundleName) as TextView


    }

    /**
     * Read by every stock check in the quantity listener, so a new value applies from the next
     * quantity change on.
     */
    fun setbundleCount(count: Double) {
        bundleCount = count
    }

    inner class ProductViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderChild(itemView) {
        var childName: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
        var sqv: SelectQuantityView = itemView.findViewById(R.id.sqvCount) as SelectQuantityView
        var disSelect: LinearLayout = itemView.findViewById(R.id.disSelect) as LinearLayout
        var main_line: LinearLayout = itemView.findViewById(R.id.main_line)
        var makeWay: TextView = itemView.findViewById(R.id.tv_makeway)
    }

    // Group limits are not checked here; every quantity is accepted.
    fun checkGroupCount(item: DbProdBundleProduct, qty: Double): Boolean {
        return true
    }

    /**
     * One chosen product: bundleId is the group id and dbBundleProId is the product id, both taken
     * from the child. Implements Serializable so the whole entry can be written with Java
     * serialization.
     */
    data class SelectBundleData(
            var name: String,
            var bundlePrice: Double,
            var bundleCount: Double,
            var bundleId: Long,
            var dbBundleProId: Long,
            var standard: DbProdStandard,
            var makeWays: List<DbProdMakeWay>?,
            var tastes: List<DbProdTaste>?,
            val isPrintLabel: Boolean,
            val productPrintId: Int,
            val departmentId: Long
    ) : Serializable
}
