/*
 * Drives an expandable list for configuring a bundle: each group row is a bundle group and each
 * child row a product in it, with a quantity picker for type-2 groups and automatic selection for
 * type-1 groups. All choices live in mSelectBundleDataMap, keyed by child id, which child binding,
 * the make-way/taste dialog and the quantity listener each read and replace. The caller hands in
 * prior selections, original counts and the bundle multiplier, then reads the map back through
 * getSelectProduct and validates it with checkFinish. initCheckList must run after the data list
 * is set and before any quantity change, because the change handler reads groupCountMap with a
 * non-null assertion.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdBundleDetail
import com.gm.grasp.pos.db.entity.DbProdBundleProduct
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbPublicMakeWay
import com.gm.grasp.pos.db.entity.DbPublicTaste
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.mapIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BundleProSpecSelectDialog
import com.gm.grasp.pos.view.widget.SelectQuantityView
import java.io.Serializable

class ResetBundleElvAdapter(mContext: Context) :
    BaseExListViewAdapter<DbProdBundleDetail, DbProdBundleProduct, ResetBundleElvAdapter.CategoryViewHolder, ResetBundleElvAdapter.ProductViewHolder>(mContext) {
    private val TAG = ResetBundleElvAdapter::class.java.simpleName
    /**
     * Child id to that child's current choice. setSelectProdcut swaps the whole map, and
     * getSelectProduct returns this same instance rather than a copy.
     */
    private var mSelectBundleDataMap = HashMap<Long, SelectBundleData>()
    /**
     * Group id to bundleGroupCount as a Double, filled only when a group row binds; child rows
     * read it for the picker maximum and to disable the increase button.
     */
    private var ableSelectMap = HashMap<Long, Double>()
    /**
     * Child id to the quantity last accepted, so a recycled row gets its number back at the end of
     * child binding.
     */
    private var itemCountMap = HashMap<Long, Double>()
    /**
     * Child id to whether a type-1 row may still be auto-selected on bind; it starts true on first
     * bind and turns false once the dialog picks specs.
     */
    private var tagMap = HashMap<Long, Boolean>()
    private var tagMake = HashMap<Long, String>()
    /**
     * Multiplier for the whole bundle: picker quantity times this is compared with estimated
     * stock, so 2 bundles with quantity 3 need 6 units.
     */
    private var bundleCount = 1.0

    //最多可选择的个数map
    private var groupCountMap = HashMap<Long, Long>()

    //已经选择的个数map
    private var checkCount = HashMap<Long, Double>()

    //ResetBundle中套餐数量
    private var originItemCountMap = HashMap<Long, Double>()

    //每次选择时回调
    private var mProductSelectedListener: ProductSelectedListener? = null

    override fun onBindGroupViewHolder(
        holder: CategoryViewHolder,
        groupPosition: Int,
        isExpanded: Boolean
    ) {
        // Each group bind also refreshes the group's maximum from its bundleGroupCount.
        holder.groupName.text = getGroup(groupPosition).bundleGroupName
        ableSelectMap[getGroup(groupPosition).bundleGroupId] =
            getGroup(groupPosition).bundleGroupCount.toDouble()
    }

    /**
     * Rebuilds the row from stored state, then installs the click and quantity listeners. These
     * capture this childItem and holder, so they are replaced on every bind.
     */
    override fun onBindChildViewHolder(
        holder: ProductViewHolder,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean
    ) {
        val group = getGroup(groupPosition)
        val childItem = getChild(groupPosition, childPosition)
        // A stored choice means the spec label is rebuilt from its make ways and tastes, and its
        // count is restored.
        if (mSelectBundleDataMap[childItem.id] != null) {
            val buffer = StringBuffer()
            if (!arrayIsEmpty(mSelectBundleDataMap[childItem.id]!!.makeWays)) {
                buffer.append("做法:")
                val makeWays = mSelectBundleDataMap[childItem.id]!!.makeWays
                for (way in makeWays!!) {
                    // Each name is followed by its rounded fee in brackets when extraFee is above
                    // zero; a zero fee adds only a trailing space.
                    buffer.append(
                        way.makeWayName
                                + (if (way.extraFee > 0) "[¥" + NumFormatUtil.numberRound(
                            way.extraFee
                        ) + "] " else " ")
                    )
                }
            }
            if (!arrayIsEmpty(mSelectBundleDataMap[childItem.id]!!.tastes)) {
                buffer.append("\n口味:")
                val tastes = mSelectBundleDataMap[childItem.id]!!.tastes
                for (taste in tastes!!) {
                    buffer.append(
                        taste.tasteName
                                + (if (taste.extraFee > 0) "[¥" + NumFormatUtil.numberRound(
                            taste.extraFee
                        ) + "] " else " ")
                    )
                }
            }
            holder.makeWay.visibility = View.VISIBLE
            holder.makeWay.text = buffer.toString()
            // Restore the count from the stored choice so the restore step at the end of binding
            // shows it.
            itemCountMap[childItem.id] = mSelectBundleDataMap[childItem.id]!!.bundleCount
            // The group's running total is the sum of its stored selections, so binding again
            // does not count a selection twice.
            checkCount[group.bundleGroupId] = getSelectCount(group.bundleGroupId)
        } else {
            // With no stored choice the label is cleared and the picker set to zero.
            holder.makeWay.visibility = View.GONE
            holder.makeWay.text = ""
            holder.sqv.setQuantity(0.0)
        }
        //显示
        holder.childName.text = getChild(groupPosition, childPosition).name
        //处理条目选择
        if (tagMap[childItem.id] == null) {
            // Only the first bind of a child sets the flag; later binds keep whatever the dialog
            // left.
            tagMap[childItem.id] = true
        }
        // Type 1 is a fixed group: the picker is hidden and every child is chosen with count 1.
        if (group.bundleGroupType == 1L) {
            holder.disSelect.visibility = View.VISIBLE
            holder.sqv.visibility = View.GONE
            // While the flag is true, each bind rebuilds the entry with count 1, keeping any make
            // ways and tastes already chosen.
            if (tagMap[childItem.id]!!) {
                mSelectBundleDataMap[childItem.id] = SelectBundleData(
                    childItem.name, childItem.bundlePrice, 1.0,
                    childItem.bundleGroupId, childItem.productId, childItem.standard,
                    mSelectBundleDataMap[childItem.id]?.makeWays,
                    mSelectBundleDataMap[childItem.id]?.tastes,
                    childItem.product.isPrintLabel,
                    childItem.product.productPrintId,
                    childItem.product.departmentId
                )
            }
        } else if (group.bundleGroupType == 2L) {
            holder.sqv.visibility = View.VISIBLE
            holder.disSelect.visibility = View.GONE
        }

        //-------------------------处理做法口味选择-----------------------------------//
        holder.main_line.setOnClickListener {
            val pa: List<DbPublicMakeWay> = DbHelper.getAllPublicMakeWay()
            val ta: List<DbPublicTaste> = DbHelper.getAllPublicTaste()
            // The dialog opens only if at least one public make way or public taste exists.
            if (arrayIsEmpty(pa) && arrayIsEmpty(ta)) return@setOnClickListener
            val dialog = BundleProSpecSelectDialog(
                mContext, childItem.product,
                childItem.standard, mSelectBundleDataMap[childItem.id]?.makeWays,
                mSelectBundleDataMap[childItem.id]?.tastes
            )
            val stringBuffer = StringBuffer()
            dialog.setSelectListener(object : BundleProSpecSelectDialog.SelectListener {
                override fun onSelected(
                    bundleId: Long,
                    proId: Long,
                    mks: ArrayList<DbProdMakeWay>?,
                    tas: ArrayList<DbProdTaste>?
                ) {
                    // An existing choice keeps its count; a new one starts at 0.0, so picking
                    // specs alone adds nothing to the group total.
                    if (mSelectBundleDataMap[childItem.id] != null) {
                        mSelectBundleDataMap[childItem.id] = SelectBundleData(
                            childItem.name, childItem.bundlePrice,
                            mSelectBundleDataMap[childItem.id]!!.bundleCount,
                            childItem.bundleGroupId, childItem.productId,
                            childItem.standard, mks, tas, childItem.product.isPrintLabel,
                            childItem.product.productPrintId,
                            childItem.product.departmentId
                        )
                    } else {
                        mSelectBundleDataMap[childItem.id] = SelectBundleData(
                            childItem.name, childItem.bundlePrice,
                            0.0,
                            childItem.bundleGroupId, childItem.productId,
                            childItem.standard, mks, tas, childItem.product.isPrintLabel,
                            childItem.product.productPrintId,
                            childItem.product.departmentId
                        )
                    }
                    if (!arrayIsEmpty(mks)) {
                        stringBuffer.append("做法:")
                        for (way in mks!!) {
                            stringBuffer.append(
                                way.makeWayName
                                        + (if (way.extraFee > 0) "[¥" + NumFormatUtil.numberRound(way.extraFee) + "] " else " ")
                            )
                        }
                    }
                    if (!arrayIsEmpty(tas)) {
                        stringBuffer.append("\n口味:")
                        for (taste in tas!!) {
                            stringBuffer.append(
                                taste.tasteName
                                        + (if (taste.extraFee > 0) "[¥" + NumFormatUtil.numberRound(taste.extraFee) + "] " else " ")
                            )
                        }
                    }
                    holder.makeWay.visibility = View.VISIBLE
                    holder.makeWay.text = stringBuffer.toString()
                    tagMake[childItem.id] = stringBuffer.toString()
                    // After specs are picked, type-1 binds no longer overwrite this entry.
                    tagMap[childItem.id] = false
                    mProductSelectedListener?.onProductSelected()
                }

            })
            dialog.show()
        }
        //------------------------------------处理数量变换--------------------------------//
        holder.sqv.setMin(0.0)
        // 最多可以选择的数量
        for (entry in ableSelectMap.entries) {
            if (childItem.bundleGroupId == entry.key) {
                holder.sqv.setMax(entry.value)
            }
        }
        //预计数量
        var estimateCount: Double? = null
        // The estimate is the remaining estimated stock plus this child's count from
        // originItemCountMap, so units already in the bundle being edited count as available;
        // stock 3 and original 2 give 5. With no estimated count there is no stock limit.
        if (EstimatedManager.getProductEstimatedCount(
                childItem.productId,
                childItem.standardId
            ) != null
        ) {
            estimateCount = CalculateUtil.add(
                EstimatedManager.getProductEstimatedCount(
                    childItem.productId,
                    childItem.standardId
                )!!,
                if (originItemCountMap.containsKey(childItem.id)) originItemCountMap[childItem.id]!!
                else 0.0
            )
        }
        holder.sqv.setEnableClick(false)
        holder.sqv.setQuantityOnChangeListener(object :
            SelectQuantityView.QuantityOnChangedListener {
            // State 1 lowers and state 2 raises the group's running count in checkCount; state 0
            // leaves it alone.
            override fun onChanged(quantity: Double) {
                //每次数量变换，判断所有的数量和允许选择的数量（上限和下限）关系
                for (entry in checkCount.entries) {
                    if (entry.key == childItem.bundleGroupId) {
                        // When the group is already at its limit and this is an increase, the
                        // picker drops back one step and the handler returns. A group missing from
                        // groupCountMap throws here.
                        if (entry.value.toLong() >= groupCountMap[entry.key]!!) {
                            if (holder.sqv.getOperateState() == 2) {
                                holder.sqv.setQuantity(CalculateUtil.sub(quantity, 1.0))
                                T.showShortToast(
                                    mContext,
                                    "商品数量最多选择${groupCountMap[entry.key]}个"
                                )
                                return
                            }
                        }
                        if (holder.sqv.getOperateState() != 0) {
                            if (holder.sqv.getOperateState() == 1) {
                                checkCount[entry.key] = CalculateUtil.sub(entry.value, 1.0)
                            } else if (holder.sqv.getOperateState() == 2) {
                                // An increase is counted only within stock: quantity 3,
                                // bundleCount 2 and estimate 5 give 6 > 5, so the count stays and
                                // the step below rolls the picker back.
                                if (estimateCount == null) {
                                    checkCount[entry.key] = entry.value + 1.toDouble()
                                } else if (CalculateUtil.mul(quantity, bundleCount) <= estimateCount) {
                                    checkCount[entry.key] = entry.value + 1.toDouble()
                                }
                            }
                        }
                        // Resetting to 0 means a later quantity set without a button press does
                        // not move the group count again.
                        holder.sqv.setOperateState(0)
                    }
                }
                // Reduce is disabled below 1. Increase is disabled when quantity equals the group
                // maximum, for example maximum 2 and quantity 2.
                for (entry in ableSelectMap) {
                    if (childItem.bundleGroupId == entry.key) {
                        if (quantity < 1) {
                            holder.sqv.setReduceEnable(false)
                        } else {
                            holder.sqv.setReduceEnable(true)
                        }
                        if (CalculateUtil.sub(entry.value, quantity) == 0.0) {
                            // 最多可选择的数量
                            holder.sqv.setinCreaseEnable(false)
                        } else {
                            holder.sqv.setinCreaseEnable(true)
                        }
                    }
                }
                //根据预计消耗做出改变
                if ((estimateCount == null) || (CalculateUtil.mul(
                        quantity,
                        bundleCount
                    ) < estimateCount)
                ) {
                    // This stock check runs last, so it overrides the increase flag just set from
                    // the group maximum. With no estimate, increase is re-enabled even at the
                    // maximum, and the limit check above then catches the press.
                    holder.sqv.setinCreaseEnable(true)
                } else {
                    holder.sqv.setinCreaseEnable(false)
                }
                if ((estimateCount == null) || (CalculateUtil.mul(
                        quantity,
                        bundleCount
                    ) <= estimateCount)
                ) {
                    // Within stock the quantity is saved, creating an entry without make ways or
                    // tastes if needed, and the listener is told.
                    if (mSelectBundleDataMap[childItem.id] == null) {
                        mSelectBundleDataMap[childItem.id] = SelectBundleData(
                            childItem.name, childItem.bundlePrice,
                            quantity, childItem.bundleGroupId, childItem.productId,
                            childItem.standard, null, null,
                            childItem.product.isPrintLabel,
                            childItem.product.productPrintId,
                            childItem.product.departmentId
                        )
                    } else {
                        mSelectBundleDataMap[childItem.id]!!.bundleCount = quantity
                    }
                    mProductSelectedListener?.onProductSelected()
                    itemCountMap[childItem.id] = quantity
                } else {
                    // Over stock, a toast shows and the picker drops back one step.
                    T.showShortToast(PosApp.app as Context?, "超过商品沽清")
                    holder.sqv.setQuantity(CalculateUtil.sub(quantity, 1.0))
                }
            }

            override fun isMax() {
                Toast.makeText(mContext, "超过上限", Toast.LENGTH_SHORT).show()
            }

            override fun isMin() {
                // Reaching the minimum removes the choice, so a zero-quantity child drops out of
                // getSelectCount and checkFinish.
                mSelectBundleDataMap.remove(childItem.id)
            }
        })
        // Type-1 rows without a stored count keep the picker untouched because it is hidden for
        // them.
        if (itemCountMap[childItem.id] != null) {
            holder.sqv.setQuantity(itemCountMap[childItem.id]!!)
        } else {
            if (group.bundleGroupType != 1L)
                holder.sqv.setQuantity(0.0)
        }
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_bundle_list_item
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_bundle_select_item
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): ProductViewHolder {
        return ProductViewHolder(itemView)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).bundleGroupId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    /**
     * One chosen product: bundleId holds the child's bundleGroupId and dbBundleProId its
     * productId, and getSelectCount sums bundleCount per bundleId. It implements Serializable so
     * the map can be serialized.
     */
    data class SelectBundleData(
        var name: String,
        var bundlePrice: Double,
        var bundleCount: Double,
        var bundleId: Long,
        var dbBundleProId: Long,
        var standard: DbProdStandard
        , var makeWays: List<DbProdMakeWay>?,
        var tastes: List<DbProdTaste>?,
        val isPrintLabel: Boolean,
        val productPrintId: Int,
        val departmentId: Long
    ) : Serializable

    /**
     * Returns the live map, not a copy.
     */
    fun getSelectProduct(): HashMap<Long, SelectBundleData> {
        return mSelectBundleDataMap
    }

    /**
     * Replaces the selections; it must come before binding for the choices to appear in the rows.
     */
    fun setSelectProdcut(map: HashMap<Long, SelectBundleData>) {
        mSelectBundleDataMap = map
    }

    /**
     * For each type-2 group with children, records its limit and zeroes its running count; type-1
     * groups are never added, so their rows must not fire quantity changes.
     */
    fun initCheckList() {
        dataList!!.forEach {
            if (it.group!!.bundleGroupType == 2L && it.childList != null) {
                groupCountMap[it.group!!.bundleGroupId] = it.group!!.bundleGroupCount
                checkCount[it.group!!.bundleGroupId] = 0.0
            }
        }
    }

    /**
     * Fails when nothing is chosen. Every group other than a type-1 group with children must total
     * between 1 and bundleGroupCount after truncating to Long: limit 2 and total 2.5 give 2 and
     * pass, while a total of 0.5 gives 0 and fails.
     */
    fun checkFinish(): Boolean {
        if (mapIsEmpty(mSelectBundleDataMap)) {
            Log.e("mdmdddd", mSelectBundleDataMap.size.toString())
            return false
        }
        dataList!!.forEach {
            val group = it.group!!
            if (!((group.bundleGroupType == 1L) && (it.childList != null))) {
                if ((getSelectCount(group.bundleGroupId).toLong() > group.bundleGroupCount) || (getSelectCount(
                        group.bundleGroupId
                    ).toLong() == (0L))
                ) {
                    return false
                }
            }
        }
        return true
    }

    interface ProductSelectedListener {
        fun onProductSelected()
    }

    fun setProductSelectedListener(productSelectedListener: ProductSelectedListener) {
        this.mProductSelectedListener = productSelectedListener
    }

    /**
     * Sets the multiplier applied to picker quantities before the stock comparison.
     */
    fun setbundleCount(count: Double) {
        this.bundleCount = count
    }

    /**
     * Sets the original count per child id, added to estimated stock when a child binds.
     */
    fun setItemCountMap(map: HashMap<Long, Double>) {
        originItemCountMap = map
    }

    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        var groupName: TextView = itemView.findViewById(R.id.tvBundleName)
    }

    inner class ProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        var childName: TextView = itemView.findViewById(R.id.tv_name)
        var makeWay: TextView = itemView.findViewById(R.id.tv_makeway)
        var sqv: SelectQuantityView = itemView.findViewById(R.id.sqvCount)
        var main_line: LinearLayout = itemView.findViewById(R.id.main_line)
        var disSelect: LinearLayout = itemView.findViewById(R.id.disSelect)
    }

    /**
     * Sums bundleCount over choices whose bundleId equals the group: entries of 1.0 and 2.0 give
     * 3.0, and each auto-selected type-1 child adds 1.0.
     */
    private fun getSelectCount(groupId: Long): Double {
        var selectCount = 0.0
        for (selectData in mSelectBundleDataMap) {
            if (selectData.value.bundleId == groupId) {
                selectCount += selectData.value.bundleCount
            }
        }
        return selectCount
    }

}
