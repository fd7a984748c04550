/*
 * Shows one shopping-cart bill in an expandable list grouped by category, and lets the user gift,
 * reprice, discount or refund the selected line, clear the cart, add a remark, or go to payment.
 * The bill id comes from the fragment arguments. initData, onResume, the refresh event and the
 * gift, price, discount and refund actions all call loadBill on the presenter, and
 * setCategoryModelList or reSetCategoryModelList then refresh mSCBill and the list. The selection
 * is kept as a group/child position pair set by the adapter's check listener, with -1 meaning
 * none. Payment runs loadMarketingPlanList, then setMarkPlanList offers buy-gift items, then
 * skipPay settles the card number, prints new lines to the kitchen and label printers and opens
 * PayActivity.
 */
package com.gm.grasp.pos.ui.shoppingcart

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.SCProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.RefreshShoppingCartMessage
import com.gm.grasp.pos.ui.pay.PayActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.NumberInputDialog
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import kotlinx.android.synthetic.main.fragment_shopping.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Shopping cart page
 *
 */
class ShoppingCartFragment : BaseFragment<ShoppingCartContract.Presenter>(), ShoppingCartContract.View {
    // Total price
    private var mTotalPrice: Double = 0.0
    /**
     * Holds the bill as last loaded, and only this class assigns it. Payment, printing and
     * clearing read it with !!, so a presenter callback or updateScBill must have set it before
     * those run.
     */
    var mSCBill: DbSCBill? = null
        private set
    /**
     * Created in initView by initScProductList; every click handler reads it with !!.
     */
    var mScProductListAdapter: SCProductListAdapter? = null
    /**
     * Bill id from the arguments; it is passed to loadBill on each refresh and to
     * AddRemarkActivity.
     */
    private var mSCBillId: Long = 0
    /**
     * Group and child index of the checked line in the adapter, or -1 for none. The
     * product-checked listener sets them, and the gift action resets them afterwards.
     */
    var mSelectedGroupPosition = -1
    var mSelectedChildPosition = -1

    /**
     * Whether a product is selected
     *
     * @return
     */
    fun judgeCheckState(): Boolean {
        // Both indices must be set; if either one is -1 there is no selection.
        return if (mSelectedChildPosition != -1 && mSelectedGroupPosition != -1) {
            true
        } else false
    }

    /**
     * The presenter gets this fragment as its view, and this class implements the contract's view
     * methods.
     */
    override fun getPresenter(): ShoppingCartContract.Presenter?
        = ShoppingCartPresenter(mContext!!, this)

    override fun getContentViewResId(): Int
        = R.layout.fragment_shopping

    override fun initView() {
        // Reads the id that newInstance stored under the same key; it is 0 when absent.
        mSCBillId = arguments!!.getLong("scBillId", 0)
        initTopBar()
        // Left margin of the total price
        tvShoppingCartTotalPrice.layoutParams.run {
            (this as LinearLayout.LayoutParams).setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        }
        initScProductList()
        initMarket()
        tvSuspendOrder.visibility = View.VISIBLE
        // The suspend-order button serves as the remark button
        tvSuspendOrder.setText("\u5907\u6ce8")
        // Settlement first checks the user's right, then asks the presenter for marketing plans;
        // the payment flow continues in setMarkPlanList and then skipPay.
        tvPay.setOnClickListener {
            //Click Settlement
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)) {
                showToast("\u5f53\u524d\u7528\u6237\u6ca1\u6709\u7ed3\u8d26\u6743\u9650")
                return@setOnClickListener
            }
            // With no member on the bill, plans are loaded for null. Otherwise only the first
            // dbVip entry is converted with ScProductDataHelper.bulidVip and passed on.
            if (mSCBill!!.dbVip.isNullOrEmpty()) {
                mPresenter!!.loadMarketingPlanList(null)
            } else {
                mPresenter!!.loadMarketingPlanList(ScProductDataHelper.bulidVip(mSCBill!!.dbVip[0]))
            }
        }

        // Opens the remark screen for this bill, passing the id as a string.
        tvSuspendOrder.setOnClickListener {
            AddRemarkActivity.startAction(mContext!!, mSCBillId.toString())
        }
    }

    /**
     * Settles the card number before payment. If SettingsManager.isIncCardNum is false and the
     * bill's cardNum is negative, a number dialog asks for one. The Double result is truncated
     * with toInt, so 12.7 becomes 12, and only values above 0 are accepted. In every other case
     * the existing cardNum is used as it is.
     */
    private fun skipPay() {
        if (!SettingsManager.isIncCardNum) {
            if (mSCBill!!.cardNum < 0) {
                NumberInputDialog.createNumberDialog(mContext, object : NumberInputDialog.InputResultCallback {
                    override fun onInputResult(result: Double) {
                        val cardNum = result.toInt()
                        if (cardNum > 0) {
                            // Stores the number on the bill and saves it through the presenter,
                            // then prints with it and opens payment for the same bill id.
                            mSCBill!!.cardNum = cardNum
                            mPresenter!!.updateBill(mSCBill!!)
                            printKitchen(cardNum) //Print kitchen
                            PayActivity.startAction(mContext!!, mSCBill!!.id)
                        } else {
                            // A zero or negative entry only shows a toast; nothing is stored and
                            // payment does not open.
                            showToast("\u724c\u53f7\u4e0d\u80fd\u4e3a0")
                        }
                    }
                }).show()
            } else {
                printKitchen(mSCBill!!.cardNum) //Print kitchen
                PayActivity.startAction(mContext!!, mSCBill!!.id)
            }
        } else {
            printKitchen(mSCBill!!.cardNum) //Print kitchen
            PayActivity.startAction(mContext!!, mSCBill!!.id)
        }

    }

    /**
     * Reloads the bill from DbHelper instead of using mSCBill. Only lines still in STATE_NEW go to
     * the kitchen and label printers.
     */
    private fun printKitchen(cardNum: Int) {
        val scBill = DbHelper.getBillById(mSCBill!!.id)
        // Kitchen print receipt
        val printProducts = ArrayList<DbSCProduct>()
        for (product in scBill.scProducts) {
            if (product.state == PosConstants.PsProductState.STATE_NEW) { //New products
                printProducts.add(product)
                // Each printed line is marked decided and saved at once, so a later call prints
                // only lines added after this one. The decided state also excludes these lines
                // from the buy-gift count in setMarkPlanList and shows the refund option.
                product.state = PosConstants.PsProductState.STATE_DECIDE //Update to decided
                DbHelper.saveSCProduct(product) //Save
            }
        }
        val billNumber = scBill.billNumber
        // A null or empty remark is sent as an empty string.
        val remark = if (scBill.remark.isNullOrEmpty()) "" else scBill.remark
        PrintManager.printKitchen(false, cardNum, billNumber, printProducts, remark)
        PrintManager.LablePrint(false, cardNum, printProducts)
    }

    override fun initData() {
        // Loads the bill whose id came from the arguments.
        mPresenter!!.loadBill(mSCBillId)
    }

    /**
     * A null or empty list goes straight to skipPay. Otherwise, for each plan, the quantity of
     * matching purchase lines is summed. When that sum reaches the plan's buyCount, the plan's
     * gift products join a selection list and its giftCount adds to the total allowed gifts.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        if (markPlanList == null || markPlanList.isEmpty()) {
            skipPay() // No marketing plan
        } else {
            val buyGiftProducts = ArrayList<BuyGiftProduct>()
            // Sum of giftCount over every plan whose threshold is met; for example, two qualifying
            // plans with giftCount 1 and 2 let the dialog give 3.
            var canGiveCount = 0.0 // Total gift count
            for (item in markPlanList) {
                // The bill is reloaded from DbHelper for each plan.
                val scBill = DbHelper.getBillById(mSCBill!!.id)

                var buyCount = 0.0 // purchase product matching
                for (scProduct in scBill.scProducts) {
                    // Promotion price
                    // Purchase products to participate in a certain activity
                    if (scProduct.isPromotion || scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT) {
                        // Lines already decided, for example by printKitchen, are skipped, so only
                        // lines added since the last print can earn a gift.
                        if (scProduct.state == PosConstants.PsProductState.STATE_DECIDE) {
                            continue
                        }

                        // buyProduct is a '#'-separated list of "productId,standardId" pairs. For
                        // example, "12,3#15,7#" yields "12,3" and "15,7", and the trailing empty
                        // piece is skipped. A line counts only when both ids match, and it adds
                        // its qty.
                        val buyProducts = item.buyProduct.split("#")
                        for (buyProduct in buyProducts) {
                            if (buyProduct.isEmpty()) {
                                continue
                            }
                            val buyProdId = buyProduct.split(",")
                            // Purchased products
                            if (scProduct.productId == java.lang.Long.parseLong(buyProdId[0])) {
                                // Product standard matching
                                if (scProduct.standardId == java.lang.Long.parseLong(buyProdId[1])) {
                                    buyCount += scProduct.qty // Counting
                                }
                            }
                        }

                        // When the walk reaches a gift line already given by this plan, the
                        // quantity counted so far is discarded. Only purchases listed after that
                        // gift in scProducts can count toward a new one.
                        if (scProduct.isGift && scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT) {
                            if (scProduct.markProjectId == item.projectId) {
                                // Purchases counted so far are already covered by this gift
                                buyCount = 0.0
                                continue
                            }
                        }
                    }

                }

                // For example, a plan with buyCount 2 and matching lines of qty 1 and 2 gives 3,
                // which qualifies; the qty 1 line alone would not.
                if (buyCount >= item.buyCount) {
                    // Get gift items
                    val giftProduct = item.giftProduct.split("#")
                    if (giftProduct != null && giftProduct.size > 0) {
                        for (productId in giftProduct) {
                            if (productId.isEmpty()) {
                                continue
                            }
                            val split = productId.split(",")
                            val product = DbHelper.getProductById(java.lang.Long.parseLong(split[0]))
                            val standard = DbHelper.getStandById(java.lang.Long.parseLong(split[1]))
                            if (product != null && standard != null) {
                                val buyGiftProduct = BuyGiftProduct(product.name, standard.standard,
                                        java.lang.Long.parseLong(split[0]), java.lang.Long.parseLong(split[1]),
                                        item.projectId!!, 0.0)
                                // Any earlier entry with the same standard id is removed before
                                // adding. When several plans offer the same standard, only the
                                // last plan's entry and projectId remain.
                                val iterator = buyGiftProducts.iterator()
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    // Remove the same gifts
                                    if (next.productStandardId == java.lang.Long.parseLong(split[1])) {
                                        iterator.remove()
                                    }
                                }
                                buyGiftProducts.add(buyGiftProduct)
                            }
                        }
                    }
                    canGiveCount += item.giftCount // According to the matching number to calculate the total gift number
                }
            }

            // The dialog gets the merged gift list and the total allowed count. Its callback adds
            // each chosen gift through the presenter with its count and plan id, then runs skipPay
            // even when nothing was chosen. If no plan qualified, skipPay runs directly.
            if (!buyGiftProducts.isEmpty()) { // Matching gift products
                val buyGiftSelectDialog = BuyGiftSelectDialog(mContext, buyGiftProducts, canGiveCount)
                buyGiftSelectDialog.show()
                buyGiftSelectDialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                    override fun getSelectList(giftDatas: ArrayList<BuyGiftProduct>) {
                        if (giftDatas.isNotEmpty()) {
                            for (data in giftDatas) {
                                mPresenter!!.addGiftToShoppingCart(mSCBill!!,
                                        DbHelper.getProductById(data.productId)!!,
                                        data.count.toDouble(),
                                        DbHelper.getDbProdStandardById(data.productStandardId)!!,
                                        data.projectId)
                            }
                        }
                        skipPay()
                    }
                }
            } else {
                skipPay()
            }
        }
    }

    /**
     * Replaces mSCBill with a fresh copy read by id, without touching the list or the total.
     */
    override fun updateScBill(scBillId: Long) {
        mSCBill = DbHelper.getBillById(scBillId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so RefreshShoppingCartMessage is received
        // for the fragment's whole lifetime, not only while it is resumed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, for example after returning from
        // AddRemarkActivity.
        refreshUI()
    }

    /**
     * Runs on the main thread, so the reload starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshShoppingCart(message: RefreshShoppingCartMessage) {
        mPresenter!!.loadBill(mSCBillId)
    }

    /**
     * Full refresh: stores the bill, replaces the adapter data, expands every group, and sets
     * mTotalPrice and the label to totalPrice. An empty model list returns early and leaves the
     * previous bill, list and total in place.
     */
    override fun setCategoryModelList(scBill: DbSCBill, totalPrice: Double,
                                      categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>) {
        if (arrayIsEmpty(categoryModels)) {
            return
        }
        mSCBill = scBill
        mScProductListAdapter!!.setAll(categoryModels)
        mTotalPrice = totalPrice
        for (i in categoryModels.indices) {
            elvSCProduct.expandGroup(i)
        }
        mScProductListAdapter!!.notifyDataSetChanged()
        //Set total price
        tvShoppingCartTotalPrice.text = "\uffe5" + NumFormatUtil.numberRound(totalPrice)

    }

    /**
     * Works like setCategoryModelList but leaves mTotalPrice and the label unchanged; it also
     * returns early on an empty list.
     */
    override fun reSetCategoryModelList(scBill: DbSCBill, totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>) {
        if (arrayIsEmpty(categoryModels)) {
            return
        }
        mSCBill = scBill
        mScProductListAdapter!!.setAll(categoryModels)
        for (i in categoryModels.indices) {
            elvSCProduct.expandGroup(i)
        }
        mScProductListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Sets up the top bar: back finishes the screen, and the right text button asks for
     * confirmation before clearing the cart.
     */
    private fun initTopBar() {
        setTitle("\u8d2d\u7269\u8f66")
        mTopBar.addLeftBackImageButton()
                .setOnClickListener { finish() }

        mTopBar.addRightTextButton(R.id.item_right_text_id, "\u6e05\u7a7a")
                .setOnClickListener {
                    //Empty
                    DialogHelper.createMessageDialog(mContext!!, "\u6e05\u7a7a\u8d2d\u7269\u8f66",
                            "\u786e\u5b9a\u6e05\u7a7a\u8d2d\u7269\u8f66\uff1f",
                            object : MessageDialog.ConfirmCallback {
                                override fun onConfirm() {
                                    // Reloads the bill first. initEstCount then reads the same
                                    // lines before the presenter clears them, so it must stay
                                    // ahead of clearShoppingCartData.
                                    mSCBill = DbHelper.getBillById(mSCBill!!.id)
                                    initEstCount()
                                    mScProductListAdapter!!.clear()
                                    Log.e("HR", "mSCBill!!.scProducts :   " + mSCBill!!.scProducts.size)
                                    mPresenter!!.clearShoppingCartData(mSCBill!!.scProducts)

                                }
                            }).show()

                }
    }

    /**
     * Update the estimated counts for every product in the cart
     */
    internal fun initEstCount() {
        // A bundle reports each component product with that component's qty, and the bundle line
        // itself is not reported. Any other line reports its own productId, standardId and qty.
        for (bp in mSCBill!!.scProducts) {
            if (bp.isBundle) {
                for (sp in bp.bundleProducts) { //Deal with the set of single products
                    EstimatedManager.updateProductCount(sp.productId!!, sp.standardId, sp.qty)
                }
            } else {
                EstimatedManager.updateProductCount(bp.productId!!, bp.standardId, bp.qty)
            }
        }
    }

    /**
     * Wires the four line actions. Each one checks the user's right, the selection and the line's
     * flags in turn, and the first failed check shows a toast and stops.
     */
    private fun initMarket() {
        // Gift dishes
        tvGiftProd.setOnClickListener {
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.ADD_GIFT)) {
                showToast("\u5f53\u524d\u7528\u6237\u6ca1\u6709\u8d60\u83dc\u6743\u9650")
                return@setOnClickListener
            }
            if (!judgeCheckState()) {
                showToast("\u8bf7\u5148\u9009\u62e9\u83dc\u54c1")
                return@setOnClickListener
            }
            // The selected line is read from the adapter at click time through the stored
            // positions.
            val dbScProduct = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).scProduct
            if (!dbScProduct.isAllowGift) {
                showToast("\u8be5\u5546\u54c1\u4e0d\u5141\u8bb8\u8d60\u9001")
                return@setOnClickListener
            }
            // Nth discount goods can not be executed this operation
            if (dbScProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                showToast("\u7b2cN\u4efd\u6298\u6263\u5546\u54c1\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c")
                return@setOnClickListener
            }
            // The line total from the adapter is passed to both the cancel-gift and save-gift
            // calls.
            val prodPrice = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).totalPrice
            if (dbScProduct.isRefund) {
                showToast("\u5df2\u9000\u83dc\u54c1\u65e0\u6cd5\u64cd\u4f5c")
                return@setOnClickListener
            }
            // Selected dishes
            // The gift button toggles. On a line that is already a gift it cancels the gift for
            // the full quantity without a dialog, then clears the selection.
            if (dbScProduct.isGift) {
                // Cancel the gift
                mPresenter!!.cancleGift(dbScProduct, prodPrice, dbScProduct.qty)
                refreshUI()
                mSelectedGroupPosition = -1
                mSelectedChildPosition = -1
                return@setOnClickListener
            }
            // Gift selection quantity
            val quantitySelectDialog = QuantitySelectDialog(mContext!!,
                    dbScProduct.name + "(" + dbScProduct.standardName + ")",
                    NumFormatUtil.getSubNumber(dbScProduct.qty),
                    dbScProduct.standardName,
                    "\u8d60\u83dc\u6570\u91cf",
                    dbScProduct.qty,
                    dbScProduct.standardName,
                    dbScProduct.qty)

            quantitySelectDialog.setTitleText("\u8d60\u83dc")
            // The gift quantity ranges from min(1, qty) to qty. For example, qty 0.5 gives a
            // minimum of 0.5, so a weighed line below one unit can still be gifted; qty 3 allows 1
            // to 3.
            quantitySelectDialog.selectQuantityView!!.setMax(dbScProduct.qty)
            quantitySelectDialog.selectQuantityView!!.setMin(minOf(1.0, dbScProduct.qty))
            val product = DbHelper.getProductById(dbScProduct.productId!!)
            // Decimal entry is enabled only for products that are found and marked isWeight.
            quantitySelectDialog.selectQuantityView?.enableInputDouble(product != null && product.isWeight)

            quantitySelectDialog.setOnSelectQuantityListener { quantity ->
                quantitySelectDialog.dismiss()
                // On confirm, the dialog closes, the presenter saves the gift for the chosen
                // quantity, the cart reloads and the selection is cleared.
                mPresenter!!.saveGift(dbScProduct, prodPrice, quantity)
                refreshUI()
                mSelectedGroupPosition = -1
                mSelectedChildPosition = -1
            }
            quantitySelectDialog.show()
        }

        // Modify price
        tvModifyPrice.setOnClickListener {
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.MODIFY_PRICE)) {
                showToast("\u5f53\u524d\u7528\u6237\u6ca1\u6709\u6539\u4ef7\u6743\u9650")
                return@setOnClickListener
            }
            if (!judgeCheckState()) {
                showToast("\u8bf7\u5148\u9009\u62e9\u83dc\u54c1")
                return@setOnClickListener
            }

            val child = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition)
            val dbScProduct = child.scProduct

            if (dbScProduct.isRefund) {
                showToast("\u5df2\u9000\u83dc\u54c1\u65e0\u6cd5\u64cd\u4f5c")
                return@setOnClickListener
            }
            // Gift can't be operated
            if (dbScProduct.isGift) {
                showToast("\u8d60\u54c1\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c")
                return@setOnClickListener
            }
            // Whether to allow manual price changes
            if (!dbScProduct.isBargaining) {
                showToast("\u8be5\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6539\u4ef7")
                return@setOnClickListener
            }
            // Nth discount goods can not be executed this operation
            if (dbScProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                showToast("\u7b2cN\u4efd\u6298\u6263\u5546\u54c1\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c")
                return@setOnClickListener
            }
            // The dialog shows the current retailPrice, as a BigDecimal string, both as the label
            // value and as the default input.
            val inputDialog = SingleInputDialog(mContext!!, dbScProduct.name,
                    NumFormatUtil.getBigDecimal(dbScProduct.retailPrice).toString(),
                    "\u5143/" + dbScProduct.standardName,
                    "\u65b0\u4ef7\u683c",
                    NumFormatUtil.getBigDecimal(dbScProduct.retailPrice).toString(),//Price
                    "\u5143/" + dbScProduct.standardName)
            inputDialog.setTitleText("\u624b\u52a8\u6539\u4ef7")
            inputDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
            inputDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    // The dialog stays open on every rejected input; it is dismissed only after a
                    // valid new price is applied.
                    if (TextUtils.isEmpty(inputText)) {
                        showToast("\u8bf7\u8f93\u5165\u4ef7\u683c")
                        return
                    }
                    try {
                        val newPrice = java.lang.Double.parseDouble(inputText)
                        // Rejects more than two decimals and a price equal to the current one.
                        // Non-numeric text makes parseDouble throw, and the catch shows a toast.
                        if (!NumFormatUtil.checkTwoDecimals(newPrice)) {
                            showToast("\u6700\u591a\u652f\u6301\u4e24\u4f4d\u5c0f\u6570")
                            return
                        }
                        if (newPrice == dbScProduct.retailPrice) {
                            showToast("\u8f93\u5165\u4ef7\u683c\u548c\u5f53\u524d\u4ef7\u683c\u4e00\u6837")
                            return
                        }
                        mPresenter!!.modifyPrice(dbScProduct, newPrice)
                        refreshUI()
                        inputDialog.dismiss()
                    } catch (e: Exception) {
                        showToast("\u683c\u5f0f\u9519\u8bef")
                    }

                }
            })
            inputDialog.show()
        }

        //Discount
        tvDiscount.setOnClickListener {
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.SETTING_DIS)) {
                showToast("\u5f53\u524d\u7528\u6237\u6ca1\u6709\u6298\u6263\u6743\u9650")
                return@setOnClickListener
            }
            if (!judgeCheckState()) {
                showToast("\u8bf7\u5148\u9009\u62e9\u83dc\u54c1")
                return@setOnClickListener
            }

            val child = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition)
            val dbScProduct = child.scProduct

            if (dbScProduct.isRefund) {
                showToast("\u5df2\u9000\u83dc\u54c1\u65e0\u6cd5\u64cd\u4f5c")
                return@setOnClickListener
            }
            // Gift can't be operated
            if (dbScProduct.isGift) {
                showToast("\u8d60\u54c1\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c")
                return@setOnClickListener
            }
            // Whether manual discount
            if (!dbScProduct.isDiscount) {
                showToast("\u8be5\u5546\u54c1\u4e0d\u5141\u8bb8\u624b\u52a8\u6298\u6263")
                return@setOnClickListener
            }
            // Nth discount goods can not be executed this operation
            if (dbScProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                showToast("\u7b2cN\u4efd\u6298\u6263\u5546\u54c1\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c")
                return@setOnClickListener
            }
            // The discount is entered as a percent: useDiscount 0.85 is shown as 85, and input 85
            // is stored as 85 / 100 = 0.85, rounded to four places.
            val inputDialog = SingleInputDialog(mContext!!, "", "",
                    "", "\u65b0\u6298\u6263",// Input box hint
                    NumFormatUtil.getBigDecimal(CalculateUtil.mul(dbScProduct.useDiscount, 100.0)).toString(),//Discount
                    "%")
            inputDialog.setTitleText("\u624b\u52a8\u6298\u6263")
            inputDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
            inputDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                override fun onInputResult(inputText: String) {
                    if (TextUtils.isEmpty(inputText)) {
                        showToast("\u8bf7\u8f93\u5165\u6298\u6263")
                        return
                    }

                    try {
                        val newDis = java.lang.Double.parseDouble(inputText)
                        if (!NumFormatUtil.checkTwoDecimals(newDis)) {
                            showToast("\u6700\u591a\u652f\u6301\u4e24\u4f4d\u5c0f\u6570")
                            return
                        }
                        // Accepts values above 0 up to 100; 0 and 100.5 are both rejected.
                        if (newDis <= 0 || newDis > 100) {
                            showToast("\u8bf7\u8f93\u51651\u5230100\u7684\u6570")
                            return
                        }
                        val user = DataManager.getUser()
                        // When no user is loaded, the minimum falls back to 0.0, so only the range
                        // check applies.
                        if (newDis < user?.productMinDiscountRate ?: 0.0) {
                            showToast("\u4f4e\u4e8e\u6700\u4f4e\u6298\u6263\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                            return
                        }
                        // If the value equals the current discount, it only logs and returns, and
                        // the dialog stays open.
                        if (CalculateUtil.div(newDis, 100.0, 4) == dbScProduct.useDiscount) {
                            Log.d(TAG, "\u8f93\u5165\u6298\u6263\u548c\u5f53\u524d\u6298\u6263\u4e00\u6837")
                            return
                        }
                        mPresenter!!.modifyDiscount(dbScProduct, CalculateUtil.div(newDis, 100.0, 4))
                        refreshUI()
                        inputDialog.dismiss()
                    } catch (e: Exception) {
                        showToast("\u683c\u5f0f\u9519\u8bef")
                    }

                }
            })
            inputDialog.show()
        }

        // refund dishes
        tvRefund.setOnClickListener {
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.REFUND_DISH)) {
                showToast("\u5f53\u524d\u7528\u6237\u6ca1\u6709\u9000\u83dc\u6743\u9650")
                return@setOnClickListener
            }
            if (!judgeCheckState()) {
                showToast("\u8bf7\u5148\u9009\u62e9\u83dc\u54c1")
                return@setOnClickListener
            }
            val dbScProduct = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).scProduct
            if (dbScProduct.isRefund) {
                showToast("\u5df2\u9000\u83dc\u54c1\u65e0\u6cd5\u64cd\u4f5c")
                return@setOnClickListener
            }
            mPresenter!!.refundDish(mSCBill!!, dbScProduct)
            refreshUI()
        }
    }

    /**
     * Gift, price, discount and refund edits all reload the whole bill through this, so the list
     * comes from the presenter's reply rather than from local changes.
     */
    internal fun refreshUI() {
        mPresenter!!.loadBill(mSCBillId)
    }

    private fun initScProductList() { //List of shopping carts
        // The adapter is also given the bill id.
        mScProductListAdapter = SCProductListAdapter(mContext!!)
        mScProductListAdapter!!.setmSCBillId(mSCBillId)
        elvSCProduct.setAdapter(mScProductListAdapter)
        elvSCProduct.setGroupIndicator(null)

        // Returns true so the list consumes child clicks; selection comes only from the adapter's
        // checked listener.
        elvSCProduct.setOnChildClickListener { parent, v, groupPosition, childPosition, id -> true }

        // Check the product
        mScProductListAdapter!!.productCheckedListener = SCProductListAdapter.ProductCheckedListener { isChecked, groupPosition, childPosition ->
            if (isChecked) {
                // Checking a line shows the action bar and stores its position; unchecking hides
                // the bar and resets both indices to -1. The refund option appears only for
                // decided lines.
                layoutOption.visibility = View.VISIBLE
                mSelectedGroupPosition = groupPosition
                mSelectedChildPosition = childPosition
                // Refund is only available for decided dishes
                if (mScProductListAdapter!!.getChild(mSelectedGroupPosition,
                                mSelectedChildPosition).scProduct.state == PosConstants.PsProductState.STATE_DECIDE) {
                    line_refund.visibility = View.VISIBLE
                } else {
                    line_refund.visibility = View.GONE
                }
            } else {
                layoutOption.visibility = View.GONE
                mSelectedGroupPosition = -1
                mSelectedChildPosition = -1
            }
        }

        // Bill amount change
        mScProductListAdapter!!.totalPriceUpdateListener = SCProductListAdapter.TotalPriceUpdateListener { addPrice, needRefresh ->
            updateTotalPrice(addPrice)
            // Changes reported by the adapter add addPrice to the running total at once; a full
            // reload follows only when needRefresh is true.
            if (needRefresh) {
                refreshUI()
            }
        }

        // The adapter can ask the screen to close through this listener.
        mScProductListAdapter!!.clearShoppingCartListener = object : SCProductListAdapter.ClearShoppingCartListener {
            override fun onClear() {
                finish()
            }

        }
    }

    /**
     * Update the total price
     *
     * @param addPrice
     */
    private fun updateTotalPrice(addPrice: Double) {
        // Running sum through CalculateUtil.add; for example, a total of 30.0 with addPrice -5.0
        // becomes 25.0 and the label is rewritten. The next setCategoryModelList overwrites it.
        mTotalPrice = CalculateUtil.add(mTotalPrice, addPrice)
        tvShoppingCartTotalPrice.text = "\uffe5" + NumFormatUtil.numberRound(mTotalPrice)
    }

    /**
     * Lets the presenter close the screen.
     */
    override fun doFinish() {
        finish()
    }

    companion object {


        /**
         * Stores the bill id under the key that initView reads back.
         */
        fun newInstance(scBillId: Long): ShoppingCartFragment {
            val fragment = ShoppingCartFragment()
            val bundle = Bundle()
            bundle.putLong("scBillId", scBillId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
