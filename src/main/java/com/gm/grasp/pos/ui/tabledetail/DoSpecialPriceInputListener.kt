/*
 * Checks a price typed into a SingleInputDialog and passes it to the presenter's
 * exchangeProductPrice for the product at index. The dialog is closed only after that call returns
 * without throwing.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.text.TextUtils
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

/**
 * Sets a new price for the item at index.
 */
class DoSpecialPriceInputListener(
    val parent: TableDetailBottomMenuListener,
    val childProduct: PcServerChildProduct,
    val index: Int,
    val inputDialog: SingleInputDialog
) : SingleInputDialog.OnInputConfirmListener{
    override fun onInputResult(inputText: String) {
            if (TextUtils.isEmpty(inputText)) {
                parent.fragment.showToast("请输入价格")
                return
            } else {
                try {
                    if(!NumFormatUtil.checkTwoDecimals(inputText.toDouble())){
                        parent.fragment.showToast("最多支持两位小数")
                        return
                    }else if(inputText.toDouble() == childProduct.productInfo.originalPrice){
                        parent.fragment.showToast("输入价格和当前价格一样")
                        return
                    } else {
                        parent.fragment.mPresenter!!.exchangeProductPrice(parent.fragment.mOrderInfoParam,index,inputText.toDouble())
                    }
                } catch (e: Exception) {
                    parent.fragment.showToast("格式错误")
                    return
                }
                // This line is reached only when no branch returned and nothing was caught, so
                // every error keeps the dialog open.
                inputDialog.dismiss()
            }
    }
}
