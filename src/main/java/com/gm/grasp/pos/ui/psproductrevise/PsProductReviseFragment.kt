/*
 * Lets the user revise one product line of a bill (quantity, standard, and taste or make-way
 * add-ons), then commit it. initView reads the arguments packed by newInstance and shows either a
 * weight text field or a quantity stepper. initData then asks the presenter to load the product,
 * and the presenter answers through getProductInfo, which builds the standard checkboxes. Every
 * change to quantity, standard or add-ons redraws the price through calProductPrice or
 * updateProductInfo. Confirm checks and adjusts estimated stock, saves through the presenter,
 * posts the result with the group and child positions, and closes the screen.
 */
package com.gm.grasp.pos.ui.psproductrevise

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.message.PsHomeScProductReviseMessage
import com.gm.grasp.pos.message.PsProductReviseMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.widget.SelectQuantityView
import com.gm.grasp.ui.util.GraspDisplayHelper
import kotlinx.android.synthetic.main.fragment_product_revise.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PsProductReviseFragment : BaseFragment<PsProductReviseContract.Presenter>(), PsProductReviseContract.View {
    /**
     * The bill line being revised. It is replaced wholesale by updateProductInfo and
     * saveProductSuccess, and it is what confirm saves and posts.
     */
    private var productInfo: UploadBillParam.BillProductInfo? = null
    private var productStandard: String? = null
    /**
     * Unit price of the selected standard, or the bill's originalPrice for a temporary product.
     * Every price shown is this value times productNum, plus add-ons once they are known.
     */
    private var retailPrice = 0.0
    private var originProduct: DbProduct? = null
    private var checkBoxList = arrayListOf<CheckBox>()
    /**
     * Starts at 1.0 and is overwritten by the weight field or the stepper. A value of 0 or less
     * blocks confirm.
     */
    private var productNum = 1.0
    /**
     * Both positions stay -1 until initView reads them. They are only passed on to the make-way
     * screen and the confirm message.
     */
    private var groupPosition = -1
    private var childPosition = -1
    /**
     * The currently chosen standard. It stays null for a temporary product, or when no standard's
     * id matches the bill's standardId.
     */
    private var dbStandard: DbProdStandard? = null
    var mVip: Vip? = null
    /**
     * 0 means no member; any other value makes initView build a Vip carrying only this card id.
     */
    var memberCardId = 0L
    /**
     * Working copy that calProductPrice recomputes add-ons on, so productInfo only receives the
     * resulting additionalTotal.
     */
    var clone: UploadBillParam.BillProductInfo? = null
    var additionalTotal: Double = 0.0
    /**
     * Set by the first PsProductReviseMessage; until then calProductPrice ignores add-ons.
     */
    var makeTasteFlag: Boolean = false
    companion object {
        /**
         * The bundle keys written here must match the ones initView reads back.
         */
        fun newInstance(productInfo: UploadBillParam.BillProductInfo,//商品信息
                        groupPosition: Int,//group位置
                        childPosition: Int,//child位置
                        memberCardId: Long):
                PsProductReviseFragment {
            val fragment = PsProductReviseFragment()
            val bundle = Bundle()
            bundle.putSerializable("productInfo", productInfo)
            bundle.putInt("groupPosition", groupPosition)
            bundle.putInt("childPosition", childPosition)
            bundle.putLong("memberCardId", memberCardId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        // Requires the arguments set by newInstance; without them the !! throws.
        productInfo = arguments!!.getSerializable("productInfo") as UploadBillParam.BillProductInfo
        groupPosition = arguments!!.getInt("groupPosition")
        childPosition = arguments!!.getInt("childPosition")
        memberCardId = arguments!!.getLong("memberCardId")
        if (memberCardId != 0L) {
            mVip = Vip()
            mVip!!.memberCardId = memberCardId
        }
        // Clone taken before any edits, so add-on recalculation starts from the bill's values.
        clone = productInfo!!.clone()
        setTitle("商品修改")
        addLeftBackImageButton()
        val dip20 = GraspDisplayHelper.dp2px(mContext, 10)
        val dip10= GraspDisplayHelper.dp2px(mContext, 8)
        pslLayout.setHorizontalSpace(dip20)
        pslLayout.setVerticalSpace(dip10)

        // A missing product id or an unknown product falls through to the stepper branch.
        val db= DbHelper.getProductById( productInfo?.productId?:0)
        if(db!=null&&db.isWeight){
            etWeighingProdQty.visibility=View.VISIBLE
            etWeighingProdQty.setText("1.0")
            // Index 3 places the cursor after the three characters of "1.0".
            etWeighingProdQty.setSelection(3)
            etWeighingProdQty.filters = arrayOf<InputFilter>(lengthFilter)

            etWeighingProdQty.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // 输入为空或无法解析时数量按0处理
                    var num = 0.0
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            num = NumFormatUtil.numberRound(s.toString().toDouble())
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    // A blank or unparsable entry leaves productNum at 0, which confirm then
                    // refuses.
                    productNum = num
                    calProductPrice()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }else {
            sqvCount.visibility=View.VISIBLE
            // The stepper's minimum of 1.0 keeps this path from ever reaching the zero check on
            // confirm.
            sqvCount.min = 1.0
            sqvCount.quantity = 1.0
            sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
                override fun isMin() {
                }
                override fun isMax() {
                }
                override fun onChanged(quantity: Double) {
                    productNum = quantity
                    calProductPrice()
                }
            })
        }


        tv_confirm.setOnClickListener {
            if (productNum<=0) {
                showToast("请输入数量")
                return@setOnClickListener
            }

            // Stock is only checked for a non-temporary product with a matched standard and an
            // estimated count.
            // dbStandard is set only in addStandard when a standard's id matches the bill's
            // standardId, so this path depends on that match.
            if(originProduct!=null&&!originProduct!!.isTemp&&dbStandard!=null) {
                val productEstimatedCount = EstimatedManager.getProductEstimatedCount(productInfo!!.productId,
                        dbStandard!!.id)
                if (productEstimatedCount != null) {
                    if (productInfo!!.standardId != dbStandard!!.id) {//是否重新选择了规格
                        if (productNum > productEstimatedCount) {
                            T.showShortToast(mContext, "超过商品沽清数量")
                            return@setOnClickListener
                        }
                        //修改当前商品数量
                        EstimatedManager.updateProductCount(productInfo!!.productId, dbStandard!!.id, -productNum)

                        //将前一个规格的数量加回去
                        EstimatedManager.updateProductCount(productInfo!!.productId, productInfo!!.standardId, productInfo!!.qty)
                    } else {
                        // The line's current qty is already deducted, so it counts as available.
                        // With 3 left and qty 2, up to 5 is allowed, and saving 5 updates by 2 - 5
                        // = -3, leaving 0.
                        if (productNum > CalculateUtil.add(productEstimatedCount, productInfo!!.qty)) {
                            T.showShortToast(mContext, "超过商品沽清数量")
                            return@setOnClickListener
                        }
                        EstimatedManager.updateProductCount(productInfo!!.productId, dbStandard!!.id!!, CalculateUtil.sub(productInfo!!.qty, productNum))
                    }
                }
            }
            // Saves first, then tells the home screen which group and child row changed, then
            // closes; the message carries the same productInfo object.
            mPresenter!!.saveReviseProduct(productInfo!!, dbStandard, productNum, mVip)
            EventBus.getDefault().post(PsHomeScProductReviseMessage(groupPosition, childPosition, productInfo!!))
            finish()
         }
        //做法弹框
        ll_makeway.setOnClickListener { PsChooseMakeWayActivity.startAction(mContext!!, productInfo!!, groupPosition, childPosition) }
    }
    /**
     * Keeps the weight entry to at most two decimal places. Returning null accepts the typed text
     * unchanged; returning "" drops it.
     */
    private val lengthFilter: InputFilter = object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {
            // 空内容时先输入小数点，补全为"0."
            if (dest.length == 0 && source == ".") {
                return "0."
            }
            val dValue = dest.toString()
            // Trailing empty parts are dropped, so "1." splits into one part and decimals are
            // still accepted after the point.
            val splitArray = dValue.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 小数部分已满两位时，不再接收小数部分的输入
            if (splitArray.size > 1 && splitArray[1].length == 2 && dest.length - dstart < 3) {
                return ""
            }
            return null
        }
    }
    /**
     * Draws nothing while originProduct is null, so it relies on initData having loaded it before
     * the presenter answers.
     */
    private fun addStandard(mList: List<DbProdStandard>) {
        if (originProduct != null) {
            if (!originProduct!!.isTemp) {
                mList.forEach { item ->
                    val checkBox = pslLayout.addSpec(item.standard, true)
                    // Preselects the bill's current standard, which also sets dbStandard and
                    // redraws the price.
                    if (item.id == productInfo!!.standardId) {
                        checkBox.isChecked = true
                        productStandard = item.standard
                        retailPrice = item.retailPrice
                        dbStandard = item
                        calProductPrice()
                    }
                    checkBoxList.add(checkBox)
                    // Makes the boxes act like radio buttons: checking one unchecks the others,
                    // and clicking the checked one re-checks it so one always stays selected.
                    checkBox.setOnClickListener {
                        if (checkBox.isChecked) {
                            productStandard = item.standard
                            retailPrice = item.retailPrice
                            dbStandard = item
                            calProductPrice()
                            checkBoxList.forEach { box ->
                                if (box != it) {
                                    if (box.isChecked) {
                                        box.isChecked = false
                                    }
                                }
                            }
                        }else{
                            checkBox.isChecked = true
                        }
                    }
                }

            } else {
                // A temporary product shows only its bill standard, already checked. dbStandard
                // stays null, so confirm skips the stock check.
                val checkBox = pslLayout.addSpec(productInfo!!.standardName, true)
                checkBox.isChecked = true
                retailPrice = productInfo!!.originalPrice
                // Shows the unit price alone, not multiplied by productNum.
                tv_price.text = "¥$retailPrice"
                checkBoxList.add(checkBox)
            }
        }
    }
    /**
     * Before any add-on message, the price is retailPrice × productNum. After one, clone is
     * rescaled to productNum and repriced, e.g. 12 × 2 + 3 in add-ons shows ¥27.
     */
    private fun calProductPrice() {//product中做法，口味数量更新后
        if(makeTasteFlag) {
            clone!!.originalPrice = retailPrice
            calProductInfoCount(clone!!, clone!!.qty, productNum)
            calProductInfoPrice(clone!!)//计算加价总价格
            tv_price.text = "¥${CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), clone!!.additionalTotal)}"
            //更新最终提交的商品数据
            productInfo!!.additionalTotal = clone!!.additionalTotal
            additionalTotal = clone!!.additionalTotal
        }else {
            tv_price.text = "¥${CalculateUtil.mul(retailPrice, productNum)}"
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime so make-way choices made on the other screen
        // arrive here; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Receives the product edited on the make-way screen. It replaces productInfo and clone, turns
     * on add-on pricing, and rebuilds the add-on text and total from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProductInfo(message: PsProductReviseMessage) {
        productInfo = message.productInfo
        clone = productInfo!!.clone()
        makeTasteFlag=true
        additionalTotal=0.0
        var buffer = StringBuffer("")
        val tasteInfoList = productInfo!!.tasteInfo
        val makeWayInfoList = productInfo!!.makeWayInfo
        if (!arrayIsEmpty(tasteInfoList)) {
            buffer.append("口味:")
            tasteInfoList.forEach {
                // A priced taste shows its unit price in brackets, but the total adds tasteTotal.
                if (it.tastePrice > 0) {
                    buffer.append("${it.tasteName}[¥${it.tastePrice}]  ")
                } else {
                    buffer.append("${it.tasteName} ")
                }
                additionalTotal += it.tasteTotal
            }
        }
        if (!arrayIsEmpty(makeWayInfoList)) {
            buffer.append("\n做法:")
            makeWayInfoList.forEach {
                if (it.makeWayPrice > 0) {
                    buffer.append("${it.makeWayName}[¥${it.makeWayPrice}]  ")
                } else {
                    buffer.append("${it.makeWayName}  ")
                }
                additionalTotal += it.makeWayTotal
            }
        }
        // The price is redrawn after every message. With both lists empty the old text is cleared.
        if (!TextUtils.isEmpty(buffer)) {
            ll_make.visibility = View.VISIBLE
            tv_make.visibility = View.VISIBLE
            tv_make.text = buffer
        } else {
            tv_make.text = ""
        }
        // Uses the freshly summed additionalTotal rather than calling calProductPrice, so clone is
        // not rescaled here.
        tv_price.text = "¥${CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), additionalTotal)}"
    }

    override fun initData() {
        // Fetches originProduct before the presenter load, because addStandard depends on it.
        originProduct = DbHelper.getProductById(productInfo!!.productId)
        mPresenter!!.loadProduct(productInfo!!)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_product_revise
    }

    override fun getPresenter(): PsProductReviseContract.Presenter? {
        return PsProductRevisePresenter(mContext!!, this)
    }

    /**
     * Called back by the presenter once standards are loaded; the name shown comes from
     * productInfo.
     */
    override fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean) {
        addStandard(standardList)
        product_name.text = productInfo?.productName
        ll_makeway.visibility = View.VISIBLE
    }

    override fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>,
                            tasteList: ArrayList<ChooseTaste>,
                            productMakeWayIds: ArrayList<Long>,
                            productTasteIds: ArrayList<Long>) {

    }

    /**
     * Keeps the presenter's returned line as the current productInfo.
     */
    override fun saveProductSuccess(productInfo: UploadBillParam.BillProductInfo) {
        this.productInfo = productInfo
    }



}
