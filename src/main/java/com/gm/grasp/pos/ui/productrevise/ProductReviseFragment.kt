/*
 * Edits one shopping-cart line: the presenter loads the product's standards, which are shown as
 * single-choice checkboxes, and the quantity comes from a text field for weighed products or from
 * a stepper for the rest. Each change of standard, quantity or add-on fees redraws the price from
 * retailPrice, productNum, numPrice and fixPrice. On confirm the quantity is checked against the
 * estimated (sold-out) counts and those counts are adjusted, then the presenter saves the line,
 * the bill's first VIP mark is applied if one exists, and the cart is told to refresh. Tastes and
 * make ways are chosen in ChooseMakeWayActivity and read back when a ReviseLoadMakeMessage
 * arrives, which needs the EventBus registration held between onCreate and onDestroy.
 */
package com.gm.grasp.pos.ui.productrevise

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.message.RefreshShoppingCartMessage
import com.gm.grasp.pos.message.ReviseLoadMakeMessage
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

/**
 * 商品修改
 */
class ProductReviseFragment : BaseFragment<ProductReviseContract.Presenter>(), ProductReviseContract.View {
    //购物车商品id
    private var scProdId: Long = 0
    //商品id
    private var productId: Long = 0
    //购物车id
    private var mSCBillId: Long = 0
    /**
     * Set by addStandard to the cart line's standard or to the one the user clicks; it stays null
     * for temp products, which skip the estimate check in confirm.
     */
    private var dbStandard: DbProdStandard? = null
    /**
     * Unit price of the selected standard, or the temp product's own retailPrice.
     */
    private var retailPrice: Double = 0.toDouble()
    /**
     * Holds only non-temp standard checkboxes, so a click can uncheck the others.
     */
    private var checkBoxList: ArrayList<CheckBox> = ArrayList()
    /**
     * Starts at 1.0 to match the initial field text and stepper value; set to 0 on empty or
     * unparsable input, which confirm rejects.
     */
    private var productNum: Double = 1.0 // 商品数量
    var numPrice: Double = 0.toDouble() // 商品加料按数量收费的加料费
    var fixPrice: Double = 0.toDouble() // 商品加料按分量收费的加料费
    var totlePrice: Double = 0.toDouble()

    /**
     * Reads the ids written by newInstance; arguments!! throws if the fragment was built without
     * them.
     */
    override fun initView() {
        scProdId = arguments!!.getLong("scProdId")
        productId = arguments!!.getLong("productId")
        mSCBillId = arguments!!.getLong("mSCBillId")
        setTitle("商品修改")
        addLeftBackImageButton() // 添加返回按钮

        val horizontalSpace = GraspDisplayHelper.dp2px(mContext, 10)
        val verticalSpace = GraspDisplayHelper.dp2px(mContext, 8)
        pslLayout.setHorizontalSpace(horizontalSpace)
        pslLayout.setVerticalSpace(verticalSpace)
        // 是否为秤重
        val dbProduct = DbHelper.getProductById(productId)
        // A missing DbProduct falls through to the stepper branch, like a non-weighed product.
        if (dbProduct != null && dbProduct.isWeight) {
            etWeighingProdQty.visibility = View.VISIBLE
            etWeighingProdQty.setText("1.0")
            // Index 3 puts the cursor after the three characters of "1.0".
            etWeighingProdQty.setSelection(3)
            // lengthFilter keeps at most two digits after the decimal point.
            etWeighingProdQty.setFilters(arrayOf(lengthFilter))

            etWeighingProdQty.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Price is retailPrice × qty + qty × numPrice + fixPrice; e.g. 12 × 1.5 + 1.5 × 2
                // + 3 = 24.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        if (TextUtils.isEmpty(s)) {
                            productNum = 0.0
                            tv_price.text = "¥0"
                        } else {
                            productNum = NumFormatUtil.numberRound(s.toString().toDouble())
                            tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        productNum = 0.0
                        tv_price.text = "¥0"
                    }

                }
            })
        } else {
            sqvCount.visibility = View.VISIBLE
            // With min 1.0 the stepper starts at 1.0 and is set to go no lower.
            sqvCount.min = 1.0
            sqvCount.setQuantity(1.0)
            sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
                override fun onChanged(quantity: Double) {
                    productNum = quantity
                    tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)

                }

                override fun isMin() {

                }

                override fun isMax() {

                }
            })
        }
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Catches the 0 left by an empty or invalid weighed entry.
                if (productNum <= 0) {
                    showToast("请输入数量")
                    return
                }

                val product: DbSCProduct? = DbHelper.getSCProductById(scProdId)

                // 非临时商品需要校验沽清数量
                if (product != null && !product.isTemp) {
                    // For the same standard the old qty is already reserved, so the limit is
                    // estimate + originQty; e.g. 5 left, origin 2, new 6: 6 ≤ 7 passes and the
                    // delta passed is 2 − 6 = −4.
                    val originQty = product.qty //原来的数量
                    // 减去修改的数量 + 修改后的数量
                    val estimatedCount = EstimatedManager.getProductEstimatedCount(product.productId, dbStandard!!.id)
                    // A null estimatedCount matches neither branch, so no limit is checked and no
                    // count is changed.
                    if (product.standardId == dbStandard!!.id && estimatedCount != null) {
                        if (productNum > CalculateUtil.add(estimatedCount, originQty)) {
                            T.showShortToast(mContext, "超过商品沽清数量")
                            return
                        } else {
                            EstimatedManager.updateProductCount(product.productId, dbStandard!!.id, CalculateUtil.sub(originQty, productNum))
                        }
                    } else if (product.standardId != dbStandard!!.id && estimatedCount != null) { // 不是同一个规格
                        if (productNum > estimatedCount) {
                            T.showShortToast(mContext, "超过商品沽清数量")
                            return
                        } else {
                            EstimatedManager.updateProductCount(product.productId, dbStandard!!.id, -productNum)
                            EstimatedManager.updateProductCount(product.productId, product.standardId, product.qty)
                        }
                    }
                }

                // Saved before the bill and product are re-read, so the VIP mark works on the
                // revised line.
                mPresenter!!.saveReviseProduct(scProdId, dbStandard, productNum)

                val dbSCBill = DbHelper.getBillById(mSCBillId)
                //会员打标
                if (!arrayIsEmpty(dbSCBill.dbVip)) {
                    // Only the bill's first VIP is used.
                    VipMarkAlgorithm.doVipMarkForProduct(DbHelper.getSCProductById(scProdId)!!, dbSCBill.dbVip.get(0))
                }

                // 告诉购物车刷新
                EventBus.getDefault().post(RefreshShoppingCartMessage())
                finish()
            }
        })
        ll_makeway.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the same three ids; the choices return through ReviseLoadMakeMessage.
                ChooseMakeWayActivity.startAction(mContext!!, scProdId, productId, mSCBillId)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy so setMakeWayTaste can receive messages only while
        // the fragment exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Rebuilds the taste/make-way summary from the stored cart product; entries with a fee above 0
     * show as name[¥fee].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMakeWayTaste(message: ReviseLoadMakeMessage) {
        val scProduct = DbHelper.getSCProductById(scProdId)
        val dbSCProdTaste = scProduct!!.tastes
        val dbSCProdMakeWay = scProduct.makeWays
        var sb = StringBuffer("")
        if (!arrayIsEmpty(dbSCProdTaste)) {
            sb.append("口味:")
            for (taste in dbSCProdTaste) {
                if (taste.discountFee > 0) {
                    sb.append(taste.tasteName + "[¥" + taste.discountFee + "]").append("  ")
                } else {
                    sb.append(taste.tasteName).append(" ")
                }
            }
        }
        if (!arrayIsEmpty(dbSCProdMakeWay)) {
            sb.append("\n" + "做法:")
            for (makeWay in dbSCProdMakeWay) {
                if (makeWay.discountFee > 0) {
                    sb.append(makeWay.makeWayName + "[¥" + makeWay.discountFee + "]").append("  ")
                } else {
                    sb.append(makeWay.makeWayName).append("  ")
                }
            }
        }
        // Any taste or make way means the add-on fees are recomputed.
        if (!TextUtils.isEmpty(sb)) {
            ll_make.visibility = View.VISIBLE
            tv_make.visibility = View.VISIBLE

            numPrice = AddPriceAlgorithm.calNumAddTotalPrice(scProduct.makeWays, scProduct.tastes, false)
            fixPrice = AddPriceAlgorithm.calFixedAddTotalPrice(scProduct.makeWays, scProduct.tastes, false)
            // Here the price comes from the stored cart product through SCAlgorithm, not from the
            // on-screen productNum or standard.
            tv_price.text = "¥" + SCAlgorithm.calShoppingCartOriginPrice(scProduct)
            tv_make.text = sb
        } else {
            // With no add-ons both fees are zeroed and the local formula reduces to retailPrice ×
            // qty.
            numPrice = 0.0
            fixPrice = 0.0
            tv_make.text = ""
            ll_make.visibility = View.GONE
            tv_make.visibility = View.GONE
            tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)
        }
    }

    /**
     * 动态添加商品规格
     */
    private fun addStandard(standardList: List<DbProdStandard>) {
        val scProduct = DbHelper.getSCProductById(scProdId)
        // A temp product gets one checked box named by its own standardName; no listener is set
        // and dbStandard is not assigned.
        if (scProduct!!.isTemp) { // 临时商品不用设置规格
            val box = pslLayout.addSpec(scProduct.standardName, true)
            box.isChecked = true
            retailPrice = scProduct.retailPrice
            tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)
            return
        } else {
            for (standard in standardList) {
                val checkBox = pslLayout.addSpec(standard.standard, true)
                // Preselects the cart's current standard and takes its price.
                if (scProduct.standardId == standard.id) { // 如果是购物车规格，默认选中
                    checkBox.isChecked = true
                    retailPrice = standard.retailPrice
                    // 原价 ： 单价 × 数量 + 数量 × 加料按数量计算的价格 + 加料按份数计算的价格
                    tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)
                    dbStandard = standard
                }
                checkBoxList.add(checkBox)
                checkBox.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Acts like a radio group: a click on an unchecked box selects it and
                        // clears the rest, and a click that unchecks the box re-checks it, so one
                        // box stays selected.
                        if (checkBox.isChecked) {
                            retailPrice = standard.retailPrice
                            dbStandard = standard
                            tv_price.text = "¥" + (CalculateUtil.add(CalculateUtil.mul(retailPrice, productNum), CalculateUtil.mul(productNum, numPrice)) + fixPrice)
                            for (cb in checkBoxList) {
                                if (cb != v) {
                                    if (cb.isChecked) {
                                        cb.isChecked = false
                                    }
                                }
                            }
                        } else {
                            checkBox.isChecked = true
                        }
                    }
                })
            }
        }
    }

    /**
     * The presenter answers through getProductInfo, which builds the standard list.
     */
    override fun initData() {
        mPresenter!!.loadProduct(scProdId, productId)
    }

    override fun getPresenter(): ProductReviseContract.Presenter? {
        return ProductRevisePresenter(mContext!!, this)
    }

    /**
     * isMake is ignored; the make-way row is shown for every product.
     */
    override fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean) {
        addStandard(standardList)
        product_name.text = name
        ll_makeway.visibility = View.VISIBLE
    }

    override fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>, productMakeWayIds: ArrayList<Long>, productTasteIds: ArrayList<Long>) {

    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_product_revise
    }

    companion object {
        /**
         * The bundle keys must match those read in initView.
         */
        fun newInstance(scProdId: Long, productId: Long, mSCBillId: Long): ProductReviseFragment {
            val fragment = ProductReviseFragment()
            val bundle = Bundle()
            bundle.putLong("scProdId", scProdId)
            bundle.putLong("productId", productId)
            bundle.putLong("mSCBillId", mSCBillId)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * 小数位过滤器
     */
    private val lengthFilter = InputFilter { source, start, end, dest, dstart, dend ->
        // 输入框为空时首先输入小数点，自动补0
        if (dest.isEmpty() && source == ".")
            return@InputFilter "0."

        // Trailing empty pieces are dropped, so "12." gives one part and digits may still follow
        // the dot.
        val dotPos = dest.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (dotPos.size > 1) {
            val len = dotPos[1].length
            // Two decimals exist and the cursor is within the last three characters; e.g. "3.45"
            // blocks input at index 2 or 4 but allows it at index 1 or 0, so digits can still go
            // before the dot.
            if (len == 2 && dest.length - dstart < 3)
                return@InputFilter ""
        }
        null
    }
}
