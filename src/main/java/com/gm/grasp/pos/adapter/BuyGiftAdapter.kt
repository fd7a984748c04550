/*
 * Shows gift products as rows of name, spec and an editable quantity, and writes each edit
 * straight back into the bound BuyGiftProduct's count. Each bind picks the input type from the
 * current user's store config, then swaps the holder's text watcher for a new one tied to that
 * row's item, which keeps the text to at most two decimals and a sane leading zero.
 */
package com.gm.grasp.pos.adapter

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager

/**
 * @reason：赠品列表适配器
 */
class BuyGiftAdapter(mContext: Context) : BaseAdapter<BuyGiftProduct, BuyGiftAdapter.ViewHolder>(mContext) {


    /**
     * Holds the row views plus the watcher last attached to et_count, kept so the next bind can
     * detach it.
     */
    inner class ViewHolder(itemView: View) : BaseAdapter<BuyGiftProduct, ViewHolder>.ViewHolder(itemView) {

        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_standard = itemView.findViewById<TextView>(R.id.tv_standard)
        var et_count = itemView.findViewById<EditText>(R.id.et_count)
        var watcher: TextWatcher? = null

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_buygift, parent,
                false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BuyGiftAdapter.ViewHolder, position: Int) {
        val buyGiftProduct = getItem(position)
        holder.tv_name.text = buyGiftProduct.productName
        holder.tv_standard.text = buyGiftProduct.productStandardName
        // The !! throws if no user is loaded, so binding needs a logged-in user.
        val userInfoBean = DataManager.getUser()!!
        // When changes to order quantity are allowed, decimals may be typed; otherwise the keypad
        // accepts whole numbers only.
        if (userInfoBean.storeConfig.isAllowChangeOrderQty) {
            holder.et_count.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            //设置只能输入数字
            holder.et_count.inputType = InputType.TYPE_CLASS_NUMBER
        }
        // Holders are recycled, so the watcher from the previous bind must go; left attached it
        // would keep writing counts into the item this view showed before.
        holder.watcher?.let { holder.et_count.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {//有输入内容时
                    //最多保留两位小数
                    if (s.toString().contains(".")) {
                        // Digits past the second after the point are cut: "1.234" has the point at
                        // index 1 and 3 digits after it, so it becomes "1.23" with the cursor at
                        // 4; setText runs this watcher again on the shortened text.
                        if (s.length - 1 - s.toString().indexOf(".") > 2) {
                            holder.et_count.setText(s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3))
                            //设置光标指向编辑的最后一个字符
                            holder.et_count.setSelection(s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3).length)
                        }
                    }

                    //如果第一个是"."则自动补"0"
                    if (s.toString().trim().substring(0) == ".") {
                        holder.et_count.setText("0$s")
                        //设置光标指向编辑的最后一个字符
                        holder.et_count.setSelection(2)
                        return
                    }

                    //如果第一个是0则后面只能输入小数点
                    if (s.toString().startsWith("0") && s.toString().trim().length > 1) {
                        if (s.toString().substring(1, 2) != ".") {
                            holder.et_count.setText(s.subSequence(0, 1))
                            //设置光标指向编辑的最后一个字符
                            holder.et_count.setSelection(1)
                            return
                        }
                    }

                    //本次输入的最后一个字符为"."时
                    if (s.last().toString() == ".") {
                        buyGiftProduct.count = s.subSequence(0, s.length).toString().toDouble()
                    } else {
                        buyGiftProduct.count = s.toString().toDouble()
                    }
                } else {//用户删除了输入内容,则让该item的qty为0
                    buyGiftProduct.count = 0.0
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }


        }
        holder.watcher = watcher
        holder.et_count.addTextChangedListener(watcher)

    }

}
