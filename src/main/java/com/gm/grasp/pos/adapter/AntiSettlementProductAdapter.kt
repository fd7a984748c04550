/*
 * Binds a two-level expandable list for anti-settlement, with category headers as groups and
 * ordered products as children. Each product row shows its name, price, count, tags, attributes
 * and a checkbox. Clicking a checkbox goes through setCheckedData, which keeps at most one product
 * checked across all groups, tells onItemCheckChangedListener about the clicked row, and refreshes
 * the list. The checked state lives on each PcServerChildProduct in dataList rather than in the
 * views, so each bind rebuilds the checkbox and tags from the data.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.layout.ProductProTagLayout

/**
 * 商品反结算Adapter
 */
class AntiSettlementProductAdapter(mContext: Context) : BaseExListViewAdapter<PcServerGroupCategory, PcServerChildProduct, AntiSettlementProductAdapter.CategoryViewHolder, AntiSettlementProductAdapter.ProductViewHolder>(mContext) {
    /**
     * Optional callback. It is invoked through a safe call, so leaving it null just skips the
     * notification.
     */
    var onItemCheckChangedListener: OnItemCheckChangedListener? = null

    interface OnItemCheckChangedListener {
        /**
         * Reports only the clicked row's change. Rows that setCheckedData unchecks as a side
         * effect are not reported.
         */
        fun onCheckChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean)
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_table_detail_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_table_detail_category_item
    }

    override fun onBindGroupViewHolder(holder: CategoryViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val scGroupCategory = getGroup(groupPosition)
        // Renders as "name(count)", where the category count is rounded by numberRound and then
        // formatted by getSubNumber.
        holder.tvCategoryTitle.setText(scGroupCategory.categoryName + "(" + NumFormatUtil.getSubNumber(NumFormatUtil.numberRound(scGroupCategory.count)) + ")")
    }

    override fun onBindChildViewHolder(holder: ProductViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val scChildProduct = getChild(groupPosition, childPosition)
        holder.tvName.setText(scChildProduct.productInfo!!.productName + "（" + scChildProduct.productInfo!!.standardName + "）")
        // Gift items always show 0.0 whatever their totalPrice. A gift with totalPrice 12.5 shows
        // "￥0.0", while a non-gift shows "￥" followed by the rounded totalPrice.
        val string = SpannableString("￥" + if (scChildProduct.isGift) 0.0 else NumFormatUtil.numberRound(scChildProduct.totalPrice))
        // Covers only index 0 to 1, so just the leading "￥" is drawn at 60% size and the amount
        // keeps full size.
        string.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = string
        holder.tvCount.text = "数量:" + NumFormatUtil.getSubNumber(scChildProduct.productInfo!!.qty)
        holder.checkBox.isChecked = scChildProduct.isChecked
        // The listener is replaced on every bind so it captures this row's product. It flips the
        // model's isChecked rather than reading the CheckBox, and the redraw from
        // notifyDataSetChanged brings the view back in line with the data.
        holder.checkBox.setOnClickListener {
            val currentCheck = !scChildProduct.isChecked
            setCheckedData(groupPosition, childPosition, currentCheck)
        }
        //重置一下数据
        holder.tagLayout.clear()
        // Gift takes precedence over discount. The "折" tag appears only for non-gifts whose
        // originalPrice is strictly greater than price.
        if (scChildProduct.isGift) {
            holder.tagLayout.addTag("赠")
        } else if (scChildProduct.productInfo!!.originalPrice > scChildProduct.productInfo!!.price) {
            holder.tagLayout.addTag("折")
        }
        // 退菜特殊处理
        if (scChildProduct.productInfo!!.isRefund) {
            // Clearing again removes any gift or discount tag, so a refunded item shows only "退".
            holder.tagLayout.clear()
            holder.tagLayout.addTag("退")
        }
        // Both branches set visibility because recycled row views may still carry the previous
        // row's state.
        if (scChildProduct.productInfo!!.productState == PosConstants.PsProductState.STATE_DECIDE) {
            holder.tvIsPrinted.visibility = View.VISIBLE
        } else {
            holder.tvIsPrinted.visibility = View.GONE
        }
        // For a non-bundle, methods come first and end with a newline, and tastes follow with no
        // trailing newline. Methods A priced 2 and B priced 0 give "做法：A[¥2]、B\n". A price is
        // shown only when it is greater than 0.
        val attribute = StringBuffer("")
        if (!scChildProduct.productInfo!!.isBundle) {
            if (!arrayIsEmpty(scChildProduct.productInfo!!.makeWayInfo)) {
                attribute.append("做法：")
                for (i in scChildProduct.productInfo!!.makeWayInfo!!.indices) {
                    val makeWayInfoBean = scChildProduct.productInfo!!.makeWayInfo!![i]
                    if (makeWayInfoBean.makeWayPrice > 0) {
                        attribute.append(makeWayInfoBean.makeWayName + "[¥" + makeWayInfoBean.makeWayPrice + "]")
                    } else {
                        attribute.append(makeWayInfoBean.makeWayName)
                    }
                    // The "、" separator is written between entries only, never after the last one.
                    if (i != scChildProduct.productInfo!!.makeWayInfo!!.size - 1) {
                        attribute.append("、")
                    }
                }
                attribute.append("\n")
            }
            if (!arrayIsEmpty(scChildProduct.productInfo!!.tasteInfo)) {
                //口味
                attribute.append("口味：")
                for (i in scChildProduct.productInfo!!.tasteInfo!!.indices) {
                    val tasteInfoBean = scChildProduct.productInfo!!.tasteInfo!![i]
                    if (tasteInfoBean.tastePrice > 0) {
                        attribute.append(tasteInfoBean.tasteName + "[¥" + tasteInfoBean.tastePrice + "]")
                    } else {
                        attribute.append(tasteInfoBean.tasteName)
                    }
                    if (i != scChildProduct.productInfo!!.tasteInfo!!.size - 1) {
                        attribute.append("、")
                    }
                }
            }
        } else {//套餐
            // Each bundle component becomes "\tname xqty", followed by its methods and tastes on
            // further indented lines. Every component ends with "\n", so bundle text always ends
            // in a newline.
            if (!arrayIsEmpty(scChildProduct.productInfo!!.bundleProductDetails)) {
                for (etProduct in scChildProduct.productInfo!!.bundleProductDetails!!) {
                    attribute.append("\t" + etProduct.productName + " x"+NumFormatUtil.getSubNumber(etProduct.qty))
                    if (!arrayIsEmpty(etProduct.makeWayInfo)) {
                        attribute.append("\n\t\t做法：")
                        for (i in etProduct.makeWayInfo!!.indices) {
                            val makeWayInfoBean = etProduct.makeWayInfo!![i]
                            if (makeWayInfoBean.makeWayPrice > 0) {
                                attribute.append(makeWayInfoBean.makeWayName + "[¥" + makeWayInfoBean.makeWayPrice + "]")
                            } else {
                                attribute.append(makeWayInfoBean.makeWayName)
                            }
                            if (i != etProduct.makeWayInfo!!.size - 1) {
                                attribute.append("、")
                            }
                        }
                    }
                    if (!arrayIsEmpty(etProduct.tasteInfo)) {
                        attribute.append("\n\t\t口味：")
                        for (i in etProduct.tasteInfo!!.indices) {
                            val tasteInfoBean = etProduct.tasteInfo!![i]
                            if (tasteInfoBean.tastePrice > 0) {
                                attribute.append(tasteInfoBean.tasteName + "[¥" + tasteInfoBean.tastePrice + "]")
                            } else {
                                attribute.append(tasteInfoBean.tasteName)
                            }
                            if (i != etProduct.tasteInfo!!.size - 1) {
                                attribute.append("、")
                            }
                        }
                    }
                    attribute.append("\n")
                }
            }
        }
        // If nothing was appended, for example a non-bundle with no methods or tastes or a bundle
        // with no details, the attribute line is hidden instead of left blank.
        if (!TextUtils.isEmpty(attribute)) {
            holder.tvAttr.visibility = View.VISIBLE
            holder.tvAttr.text = attribute
        } else {
            holder.tvAttr.visibility = View.GONE
        }
    }

    /**
     * 为数据设置新的check值
     */
    private fun setCheckedData(groupPosition: Int, childPosition: Int, newCheck: Boolean) {
        // This walks every group and child. With newCheck true, every other checked product is
        // cleared and the clicked one is set, so the selection stays single across all groups.
        // With newCheck false, only the clicked product is cleared.
        if (!arrayIsEmpty(dataList)) {
            for (j in dataList!!.indices) {
                if (!arrayIsEmpty(dataList!![j].childList)) {
                    for (i in dataList!![j].childList!!.indices) {
                        val scChildProduct = dataList!![j].childList!![i]
                        if (newCheck) {
                            // Other products are unchecked silently, without a listener call.
                            if (scChildProduct.isChecked && (j != groupPosition || i != childPosition)) {
                                scChildProduct.isChecked = false
                            } else if (!scChildProduct!!.isChecked && j == groupPosition && i == childPosition) {
                                scChildProduct.isChecked = true
                                onItemCheckChangedListener?.onCheckChanged(groupPosition, childPosition, newCheck)
                            }
                        } else {
                            if (scChildProduct.isChecked && j == groupPosition && i == childPosition) {
                                scChildProduct.isChecked = false
                                onItemCheckChangedListener?.onCheckChanged(groupPosition, childPosition, newCheck)
                            }
                        }
                    }
                }
            }
        }
        // Runs even when dataList is empty or nothing changed, so every visible checkbox is
        // redrawn from the model.
        notifyDataSetChanged()
    }

    /**
     * Holds the child row views that onBindChildViewHolder fills in.
     */
    inner class ProductViewHolder(itemView: View) : ViewHolderChild(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val tagLayout: ProductProTagLayout = itemView.findViewById(R.id.prodTagLayout)
        val tvName: TextView = itemView.findViewById(R.id.tvProductName)
        val tvPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        val tvAttr: TextView = itemView.findViewById(R.id.tvProductAttr)
        val tvCount: TextView = itemView.findViewById(R.id.tvProductCount)
        val tvIsPrinted: TextView = itemView.findViewById(R.id.tvIsPrinted)
    }

    inner class CategoryViewHolder(itemView: View) : ViewHolderGroup(itemView) {
        /**
         * Holds the header title that onBindGroupViewHolder writes as "name(count)".
         */
        var tvCategoryTitle: TextView = itemView.findViewById(R.id.tvCategoryTitle)
    }

    override fun createGroupViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): ProductViewHolder {
        return ProductViewHolder(itemView)
    }

    /**
     * The group id is the category's categoryId, and child ids come from each product's id.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }


}
