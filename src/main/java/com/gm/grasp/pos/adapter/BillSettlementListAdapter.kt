/*
 * Feeds an expandable list that groups bill products by category: each group row shows the
 * category name with its conut, and each child row shows one product's name, price, quantity and a
 * multi-line attribute text. The base adapter supplies the items and asks this class for layouts
 * and holders, then calls the bind methods. The child binder builds the attribute text in one
 * buffer: an optional gift line first, then either bundle components or the product's own
 * make-ways and tastes. When a gift line is present, it gets a separate color.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.BillProdInfo
import com.gm.grasp.pos.adapter.model.BillProdType
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

class BillSettlementListAdapter(mContext: Context) : BaseExListViewAdapter<BillProdType, BillProdInfo, BillSettlementListAdapter.BillProdTypeViewHolder, BillSettlementListAdapter.BillProdInfoViewHolder>(mContext) {

    override fun createGroupViewHolder(itemView: View): BillProdTypeViewHolder {
        return BillProdTypeViewHolder(itemView)
    }

    override fun createChildViewHolder(itemView: View): BillProdInfoViewHolder {
        return BillProdInfoViewHolder(itemView)
    }

    /**
     * The group id is the category id, and the child id below is the product id, so the ids are
     * only as distinct as those fields are in the data.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return this.getGroup(groupPosition).categoryId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return this.getChild(groupPosition, childPosition).productId
    }

    override fun onBindGroupViewHolder(holder: BillProdTypeViewHolder, groupPosition: Int, isExpanded: Boolean) {
        val item = this.getGroup(groupPosition)
        holder.tvCategoryTitle.text = item.categoryName + "(${item.conut})"
    }

    override fun onBindChildViewHolder(holder: BillProdInfoViewHolder, groupPosition: Int, childPosition: Int, isLastChild: Boolean) {
        val item = this.getChild(groupPosition,childPosition)
        holder.tvName.text = item.name+ "（${item.standardName}）"
        // The price is total plus additionalTotal, added with CalculateUtil and rounded by
        // NumFormatUtil.numberRound, then prefixed with the currency sign.
        val spannableString = SpannableString("￥${NumFormatUtil.numberRound(CalculateUtil.add(item.total,item.additionalTotal))}")
        // The span covers index 0 to 1, which is only the currency sign, so the sign is drawn at
        // 60% size and the amount at full size.
        spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tvPrice.text = spannableString
        holder.tvCount.text = "x${NumFormatUtil.getSubNumber(item.count)}"
        val sb = StringBuffer("")
        // The gift text is kept here as well as in the buffer, because its length later bounds the
        // color span.
        var postfix = ""
        // The gift line is appended first, so it always starts at index 0, where the color span
        // below begins.
        if(item.giftCount > 0){
            postfix = "赠 * ${item.giftCount}"
            sb.append(postfix)
            sb.append("\n")
        }
        // For a bundle, each component gets a tab-indented line with its quantity, and make-way
        // and taste sub-lines indented by two tabs. Every component ends with a newline, so the
        // text ends with one too.
        if(item.isBundle){
            if(!arrayIsEmpty(item.bundleDetailList)){
                item.bundleDetailList!!.forEach {
                    sb.append("\t${it.productName}(${it.standardName}) x${NumFormatUtil.getSubNumber(it.qty)}")
                    if(!arrayIsEmpty(it.makeWayList)){
                        sb.append("\n")
                        sb.append("\t\t做法：")
                        it.makeWayList!!.forEachIndexed loop@{ index, makeWay ->
                            sb.append("${makeWay.makeWayName}${if(makeWay.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(makeWay.makeWayPrice)}]" else ""}")
                            if(index != it.makeWayList!!.size - 1){
                                sb.append("、")
                            }
                        }
                    }
                    if(!arrayIsEmpty(it.tasteList)){
                        sb.append("\n")
                        sb.append("\t\t口味：")
                        it.tasteList!!.forEachIndexed loop@{ index, taste ->
                            sb.append("${taste.tasteName}${if(taste.tastePrice > 0) "[¥${NumFormatUtil.numberRound(taste.tastePrice)}]" else ""}")
                            if(index != it.tasteList!!.size - 1){
                                sb.append("、")
                            }
                        }
                    }
                    sb.append("\n")
                }
            }
        } else {
            // For an ordinary product, the make-way line ends with a newline but the taste line
            // does not. With neither list, the text is just the gift line or empty.
            if (!arrayIsEmpty(item.makeWays)) {
                sb.append("做法：")
                item.makeWays!!.forEachIndexed { i, makeWay ->
                    sb.append("${makeWay.makeWayName}${if(makeWay.makeWayPrice > 0) "[¥${NumFormatUtil.numberRound(makeWay.makeWayPrice)}]" else ""}")
                    if (i != item.makeWays!!.size - 1) {
                        sb.append("、")
                    }
                }
                sb.append("\n")
            }
            if (!arrayIsEmpty(item.tastes)) {
                sb.append("口味：")
                item.tastes!!.forEachIndexed { i, taste ->
                    sb.append("${taste.tasteName}${if(taste.tastePrice > 0) "[¥${NumFormatUtil.numberRound(taste.tastePrice)}]" else ""}")
                    if (i != item.tastes!!.size - 1) {
                        sb.append("、")
                    }
                }
            }
        }
        // The color span runs from 0 to postfix.length, so only the gift text takes
        // R.color.text_color_6. Without a gift, the plain buffer is shown.
        if(!TextUtils.isEmpty(postfix)){
            val spannable = SpannableString(sb)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.text_color_6)),0,postfix.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.tvAttr.text = spannable
        } else {
            holder.tvAttr.text = sb
        }
    }

    override fun getChildViewId(): Int {
        return R.layout.layout_bill_settlement_product_list_item
    }

    override fun getGroupViewId(): Int {
        return R.layout.layout_sc_list_item
    }

    /**
     * Looks up the four child-row views once per inflated row, so binding only sets text.
     */
    inner class BillProdInfoViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderChild(itemView) {
        var tvName : TextView
        var tvPrice : TextView
        var tvAttr : TextView
        var tvCount : TextView

        init {
            tvName = itemView.findViewById(R.id.tvName)
            tvPrice = itemView.findViewById(R.id.tvPrice)
            tvAttr = itemView.findViewById(R.id.tvAttr)
            tvCount = itemView.findViewById(R.id.tvCount)
        }
    }

    inner class BillProdTypeViewHolder(itemView: View) : BaseExListViewAdapter.ViewHolderGroup(itemView) {
        var tvCategoryTitle : TextView

        init {
            tvCategoryTitle = itemView.findViewById(R.id.tvCategoryTitle)
        }
    }
}
