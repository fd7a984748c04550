/*
 * Renders a local bill as an expandable list: each group is a category header showing its item
 * count, and each child is one bill line with its price, a status tag, a quantity, a checkbox and
 * an attribute text. The adapter keeps checkbox state in the LocalBillChild models, not in the
 * views. A click goes through setCheckedData, which allows at most one checked line across all
 * groups and reports the change to onItemCheckChangedListener. updateRefundDish and updateGift
 * change dataList in place and recompute line totals with SCAlgorithm.calShoppingCartPrice. Every
 * data-changing path ends with notifyDataSetChanged so the list rebinds from the models.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.LocalBillChild
import com.gm.grasp.pos.adapter.model.LocalBillGroup
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.layout.ProductProTagLayout

/**
 * description 本地账单详情Adapter
 */
class LocalBillDetailAdapter(mContext: Context) : BaseExListViewAdapter<LocalBillGroup, LocalBillChild, LocalBillDetailAdapter.GroupViewHodler, LocalBillDetailAdapter.ChildViewHodler>(mContext) {
    override fun onBindGroupViewHolder(holder: GroupViewHodler, groupPosition: Int, isExpanded: Boolean) {
        val group = getGroup(groupPosition)
        // The group count is rounded by numberRound before getSubNumber formats it, and the result
        // is shown in parentheses after the category name.
        holder.tvCategoryTitle.text = "${group.categoryName}(${NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(group.count))})"
    }

    override fun onBindChildViewHolder(holder: ChildViewHodler, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val model = getChild(groupPosition, childPosition)
        // Shows the product name with its standard name in parentheses.
        holder.tvName.text = "${model.product.name}(${model.product.standardName})"
        // 修改价格大小
        val string = SpannableString("￥${NumFormatUtil.getBigDecimal(model.totalPrice)}")
        // The span covers only index 0 to 1, which is the leading currency sign, so only the sign
        // is drawn at 60% of the text size.
        val span = RelativeSizeSpan(0.6f)
        string.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = string
        // The printed marker is visible only when the product state equals STATE_DECIDE and is
        // hidden for every other state.
        if (model.product.state == PosConstants.PsProductState.STATE_DECIDE) {
            holder.tvIsPrinted.visibility = View.VISIBLE
        } else {
            holder.tvIsPrinted.visibility = View.GONE
        }
        // Holders are recycled between rows, so tags are cleared first; otherwise a tag from an
        // earlier row would stay on this one.
        holder.tagLayout.clear()
        // At most one tag is added, in priority order gift, then refund, then discount. The
        // discount tag applies only when usePrice is below retailPrice.
        if(model.isGift){
            holder.tagLayout.addTag("赠")
        } else if(model.product.isRefund){
            holder.tagLayout.addTag("退")
        }else if(model.product.usePrice< model.product.retailPrice){
            holder.tagLayout.addTag("折")
        }

        // Displays the line's own qty, which the refund and gift methods keep in step with
        // product.qty.
        holder.tvCount.text = NumFormatUtil.getSubNumber(model.qty)
        holder.checkBox.isChecked = model.isChecked
        // The listener is replaced on every bind, so it always uses this row's positions and
        // model. It asks for the opposite of model.isChecked instead of reading the CheckBox, and
        // setCheckedData then rebinds every row from the models.
        holder.checkBox.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                setCheckedData(groupPosition,childPosition,!model.isChecked)
            }
        })

        // Collects the attribute text. If nothing is appended, the buffer stays empty and tvAttr
        // is hidden further down.
        val buffer = StringBuffer("")
        // A plain product gets a make-way line and then a taste line. For example, ways A with fee
        // 2 and B with fee 0 give "做法：A[¥2]、B" followed by a newline. A fee is printed only when
        // it is above 0.
        if (!model.product.isBundle) {
            if (!model.product.makeWays.arrayIsEmpty()) {
                buffer.append("做法：")
                for (j in model.product.makeWays!!.indices) {
                    val way = model.product.makeWays!![j]
                    if (way.discountFee > 0) {
                        buffer.append("${way.makeWayName}[¥${way.discountFee}]")
                    } else {
                        buffer.append(way.makeWayName)
                    }
                    // The separator goes between entries, never after the last one.
                    if (j != model.product.makeWays!!.size - 1) {
                        buffer.append("、")
                    }
                }
                // This newline puts the taste line on its own line. The taste line itself gets no
                // trailing newline.
                buffer.append("\n")
            }

            if (!model.product.tastes.arrayIsEmpty()) {
                buffer.append("口味：")
                for (j in model.product.tastes!!.indices) {
                    val taste = model.product.tastes!![j]
                    if (taste.discountFee > 0) {
                        buffer.append("${taste.tasteName}[¥${taste.discountFee}]")
                    } else {
                        buffer.append(taste.tasteName)
                    }
                    if (j != model.product.tastes!!.size - 1) {
                        buffer.append("、")
                    }
                }
            }
        } else {
            // 套餐
            if (!model.product.bundleProducts.arrayIsEmpty()) {
                // Each bundle item becomes a tab-indented "name xqty" line. Its make ways and
                // tastes follow on their own lines indented by two tabs, and every item ends with
                // a newline, so bundle text ends with a newline.
                for (k in model.product.bundleProducts.indices) {
                    val bundleProduct = model.product.bundleProducts[k]
                    buffer.append("\t" + bundleProduct.name + " x" + NumFormatUtil.getSubNumber(bundleProduct.qty))
                    if (!bundleProduct.makeWays.arrayIsEmpty()) {
                        buffer.append("\n\t\t做法：")
                        for (j in bundleProduct.makeWays.indices) {
                            val way = bundleProduct.makeWays!![j]
                            if (way.discountFee > 0) {
                                buffer.append("${way.makeWayName}[¥${way.discountFee}]")
                            } else {
                                buffer.append(way.makeWayName)
                            }
                            if (j != bundleProduct.makeWays!!.size - 1) {
                                buffer.append("、")
                            }
                        }
                    }
                    if (!bundleProduct.tastes.arrayIsEmpty()) {
                        buffer.append("\n\t\t口味：")
                        for (j in bundleProduct.tastes.indices) {
                            val taste = bundleProduct.tastes[j]
                            if (taste.discountFee > 0) {
                                buffer.append("${taste.tasteName}[¥${taste.discountFee}]")
                            } else {
                                buffer.append(taste.tasteName)
                            }
                            if (j != bundleProduct.tastes!!.size - 1) {
                                buffer.append("、")
                            }
                        }
                    }
                    buffer.append("\n")
                }
            }
        }
        // A non-empty buffer shows the attribute view with that text; an empty one hides the view.
        if (!TextUtils.isEmpty(buffer)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = buffer
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * Keeps a single selection across all groups. Checking the target unchecks every other checked
     * child without a callback, then checks the target and fires the listener with true, but only
     * if the target was unchecked. Unchecking touches only the target and fires false. For
     * example, if (0,1) is checked and (1,0) is clicked, (0,1) is cleared silently and the
     * callback receives (1,0,true). The list refreshes even when dataList is empty.
     */
    private fun setCheckedData(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        if(!dataList.arrayIsEmpty()){
            for (i in dataList!!.indices) {
                if (!dataList!![i].childList.arrayIsEmpty()) {
                    for (j in dataList!![i].childList!!.indices) {
                        val item = dataList!![i].childList!![j]
                        if (isChecked) {//未选中 -> 选中
                            if (item.isChecked && (i != groupPosition || j != childPosition)) {
                                item.isChecked = false
                            } else if (!item.isChecked && i == groupPosition && j == childPosition) {
                                item.isChecked = true
                                onItemCheckChangedListener?.onCheckChanged(groupPosition,childPosition,true)
                            }
                        } else {//选中 ->未选中
                            if (item.isChecked && i == groupPosition && j == childPosition) {
                                item.isChecked = false
                                onItemCheckChangedListener?.onCheckChanged(groupPosition,childPosition,false)
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 退菜
     * @param groupPosition
     * @param scProduct
     * @param refundCount
     */
    fun updateRefundDish(groupPosition: Int, scProduct: DbSCProduct, refundCount: Double) {
        if (!dataList.arrayIsEmpty()) {
            if (!dataList!![groupPosition].childList.arrayIsEmpty()) {
                val childList = dataList!![groupPosition].childList!!
                // The iterator's remove allows deletion during the traversal, which removing from
                // the list inside a for loop would not.
                val iterator = childList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.id == scProduct.id) {
                        if (refundCount == item.product.qty) {//退的是全部
                            iterator.remove()
                            if (childList.size == 0) {
                                dataList!!.removeAt(groupPosition)
                            }
                        } else {
                            item.qty = item.qty - refundCount
                            item.product.qty = item.product.qty - refundCount
                            item.totalPrice = SCAlgorithm.calShoppingCartPrice(item.product)
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }


    /**
     * 赠菜
     * @param oriSCProduct 需要赠送的菜品
     * @param giftSCProduct 赠送的赠品
     * @param surNotGiftCount 赠菜剩余未赠数量
     * @param groupPosition 分类
     */
    fun updateGift(groupPosition: Int, surNotGiftCount: Double, oriSCProduct: DbSCProduct, giftSCProduct: DbSCProduct) {
        if (surNotGiftCount <= 0) {
            if (!dataList.arrayIsEmpty()) {
                if (!dataList!![groupPosition].childList.arrayIsEmpty()) {
                    if (oriSCProduct.id == giftSCProduct.id) {
                        for (child in dataList!![groupPosition].childList!!) {
                            if (child.id == oriSCProduct.id) {
                                child.qty = giftSCProduct.qty
                                child.isGift = true
                                child.product.qty = giftSCProduct.qty
                                child.product.isGift = true
                                // The total is recomputed after isGift is set on the product, so
                                // the gift flag is already present when the price is calculated.
                                child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.product)
                                break
                            }
                        }
                    } else {
                        // 先找到原始数据位置和赠品
                        // 找到赠品则直接修改并移除原始数据，没找到则把原始数据改为赠品
                        var isFindGift = false
                        // Holds the original's index wherever it lies in the group; it is 0 if the
                        // original is absent.
                        var oldOldPosition = dataList!![groupPosition].childList!!.indexOfFirst { it.id == oriSCProduct.id }.coerceAtLeast(0)
                        // The loop stops at the gift line, so an original placed after it is never
                        // reached. The index found above by indexOfFirst covers that case.
                        for (i in dataList!![groupPosition].childList!!.indices) {
                            val child = dataList!![groupPosition].childList!![i]
                            if (child.id == oriSCProduct.id) {
                                oldOldPosition = i
                            }

                            if (child.id == giftSCProduct.id) {
                                isFindGift = true
                                child.qty = giftSCProduct.qty
                                child.isGift = true
                                child.product.qty = giftSCProduct.qty
                                child.product.isGift = true
                                child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.product)
                                break
                            }
                        }

                        // Once the gift line holds the gift quantity, the original line is dropped
                        // from its recorded index.
                        if (isFindGift) {
                            // 找到了
                            dataList!![groupPosition].childList!!.removeAt(oldOldPosition)
                        } else {
                            // 没找到
                            val tmpOriProduct = dataList!![groupPosition].childList!![oldOldPosition]
                            tmpOriProduct.qty = giftSCProduct.qty
                            tmpOriProduct.isGift = true
                            tmpOriProduct.product.qty = giftSCProduct.qty
                            tmpOriProduct.product.isGift = true
                            tmpOriProduct.totalPrice = SCAlgorithm.calShoppingCartPrice(tmpOriProduct.product)
                        }
                    }
                }
            }
        } else {
            // 修改原始数量，插入赠品
            if (!dataList.arrayIsEmpty()) {
                if (!dataList!![groupPosition].childList.arrayIsEmpty()) {
                    var isGiftAdd = false
                    var isOriFound = false
                    // If no line matches the original, this stays 0 and a new gift line is
                    // inserted at index 1. This index is valid because the group is known to be
                    // non-empty.
                    var oldOldPosition = 0
                    for (i in dataList!![groupPosition].childList!!.indices) {
                        val child = dataList!![groupPosition].childList!![i]
                        if (child.id == oriSCProduct.id) {
                            //原始数据
                            child.qty = oriSCProduct.qty
                            child.product.qty = oriSCProduct.qty
                            child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.product)


                            oldOldPosition = i
                            isOriFound = true
                        }

                        if (child.id == giftSCProduct.id) {
                            isGiftAdd = true
                            child.qty = giftSCProduct.qty
                            child.isGift = true
                            child.product.qty = giftSCProduct.qty
                            child.product.isGift = true
                            child.totalPrice = SCAlgorithm.calShoppingCartPrice(child.product)
                            // The loop breaks only after both lines are found. A gift line that
                            // appears before the original lets the scan continue so that the
                            // original is still updated.
                            if (isOriFound) break
                        }
                    }

                    if (!isGiftAdd) {
                        // The new line goes directly after the original, so the gift appears
                        // beneath it; for example, an original at index 2 puts the gift at index
                        // 3. The first preferType flag is true for BASIC_MARK_SPE_PRICE or
                        // MANUAL_PRICE, and the second for BASIC_MARK_DISCOUNT or MANUAL_DISCOUNT.
                        dataList!![groupPosition].childList!!.add(oldOldPosition + 1, LocalBillChild(giftSCProduct.id!!,
                                giftSCProduct,
                                false,
                                true,
                                giftSCProduct.qty,
                                giftSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE || giftSCProduct.preferType == PosConstants.PrefWay.MANUAL_PRICE,
                                giftSCProduct.preferType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT || giftSCProduct.preferType == PosConstants.PrefWay.MANUAL_DISCOUNT,
                                SCAlgorithm.calShoppingCartPrice(giftSCProduct),
                                giftSCProduct.makeWays,
                                giftSCProduct.tastes
                        ))
                    }
                }
            }
        }
        notifyDataSetChanged()

    }

    /**
     * Optional. When it is null, selection changes still happen but nothing is notified. Only
     * setCheckedData calls it, and only for the clicked position.
     */
    var onItemCheckChangedListener:OnItemCheckChangedListener? = null

    /**
     * Receives the position of the line whose checkbox was changed by a click, together with its
     * new state.
     */
    interface OnItemCheckChangedListener {
        /**复选框选中改变时调用
         * @param isChecked 改变后的复选框状态*/
        fun onCheckChanged(groupPosition:Int,childPosition:Int,isChecked: Boolean)
    }



    /**
     * The group row layout, inflated for each category header.
     */
    override fun getGroupViewId(): Int {
        return R.layout.layout_table_detail_category_item
    }

    /**
     * The child row layout. Its view ids must match those looked up in ChildViewHodler.
     */
    override fun getChildViewId(): Int {
        return R.layout.layout_local_bill_prod_list_item
    }

    /**
     * The group id is the category id of the group model.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).categoryId
    }

    /**
     * The child id is the id of the bill line, which is the same id that refund and gift matching
     * compare against.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition,childPosition).id
    }

    override fun createGroupViewHolder(itemView: View): GroupViewHodler {
        return GroupViewHodler(itemView)
    }

    override fun createChildViewHolder(itemView: View): ChildViewHodler {
        return ChildViewHodler(itemView)
    }


    /**
     * Looks up the header title view once, when the holder is created.
     */
    inner class GroupViewHodler(itemView: View) : BaseExListViewAdapter.ViewHolderGroup(itemView) {
        var tvCategoryTitle: TextView

        init {
            tvCategoryTitle = itemView.findViewById(R.id.tvCategoryTitle)
        }
    }

    /**
     * Holds the child row's views, each looked up once at creation, so that binding only sets
     * their contents.
     */
    inner class ChildViewHodler(itemView: View) : BaseExListViewAdapter.ViewHolderChild(itemView) {
        var checkBox: CheckBox
        var tagLayout: ProductProTagLayout
        var tvName: TextView
        var tvPrice: TextView
        var tvAttr: TextView
        var tvCount: TextView
        var tvIsPrinted:TextView

        init {
            checkBox = itemView.findViewById(R.id.checkBox)
            tagLayout =itemView.findViewById(R.id.tagLayout)
            tvName = itemView.findViewById(R.id.tvName)
            tvPrice = itemView.findViewById(R.id.tvPrice)
            tvAttr = itemView.findViewById(R.id.tvAttr)
            tvCount = itemView.findViewById(R.id.tvCount)
            tvIsPrinted = itemView.findViewById(R.id.tvIsPrinted)
        }
    }

}
