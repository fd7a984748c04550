/*
 * Lists the make ways and tastes a product can have as checkable options, pre-checks those already
 * on the bill line, and saves the selection on confirm. initView reads the arguments and wires the
 * confirm button. initData then asks the presenter to loadMakeWay, and the presenter answers
 * through getMakeWay with the options and the product's own ids. Clicks keep SmakeWayList and
 * StasteList in step with the checkboxes. Confirm checks both lists, calls saveMakeWay, posts a
 * PsProductReviseMessage and closes the screen.
 */
package com.gm.grasp.pos.ui.psproductrevise

import android.os.Bundle
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.message.PsProductReviseMessage
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_choose_make_way.*
import org.greenrobot.eventbus.EventBus

class PsChooseMakeWayFragment : BaseFragment<PsProductReviseContract.Presenter>(), PsProductReviseContract.View {
    companion object {
        fun newInstance(productInfo: UploadBillParam.BillProductInfo, groupPosition: Int, childPosition: Int): PsChooseMakeWayFragment {
            val listFragment = PsChooseMakeWayFragment()
            val args = Bundle()
            args.putSerializable("productInfo", productInfo)
            args.putInt("groupPosition", groupPosition)
            args.putInt("childPosition", childPosition)
            listFragment.arguments = args
            return listFragment
        }
    }

    private var productInfo: UploadBillParam.BillProductInfo? = null
    private var groupPosition = -1
    private var childPosition = -1
    /**
     * Holds the make ways currently checked. It is filled by pre-checking in getMakeWay and by
     * later clicks, and passed to saveMakeWay on confirm.
     */
    private var SmakeWayList = ArrayList<ChooseMakeWay>()
    private var StasteList = ArrayList<ChooseTaste>()
    //商品本身所拥有的做法
    private var productMakeWayIds = arrayListOf<Long>()
    //商品本身所拥有的口味
    private var productTasteIds = arrayListOf<Long>()

    override fun initView() {
        // The arguments must come from newInstance; without them the !! throws.
        productInfo = arguments!!.getSerializable("productInfo") as UploadBillParam.BillProductInfo
        groupPosition = arguments!!.getInt("groupPosition")
        childPosition = arguments!!.getInt("childPosition")


        setTitle("商品修改")

        addLeftBackImageButton()

        tv_confirm.setOnClickListener {
            // The make-way check runs first, so only the first failing rule shows its toast.
            if (!meetIsInputMakeWay()) {
                showToast("请至少选择一种商品本身的做法")
                return@setOnClickListener
            }
            if (!meetIsInputMakeWayTaste()) {
                showToast("请至少选择一种商品本身的口味")
                return@setOnClickListener
            }
            // The same productInfo passed to saveMakeWay is then sent on EventBus, so listeners
            // get it after the save call.
            mPresenter!!.saveMakeWay(productInfo!!, SmakeWayList, StasteList)
            EventBus.getDefault().post(PsProductReviseMessage(productInfo!!))
            finish()
        }
    }

    /**
     * 判断商品是否是强制录入做法且有自身做法，判断输入合法性
     */
    private fun meetIsInputMakeWay(): Boolean {
        // A null productId is looked up as 0.
        val product = DbHelper.getProductById(productInfo?.productId ?: 0)
        // The rule is skipped, and the check passes, when the product is not found, is temporary,
        // or does not require a make way.
        if (product == null || product.isTemp || !product.isInputMakeWay) {
            return true
        }
        // Passes only if some checked make way matches one of the product's own make-way ids. For
        // example, own ids [3, 5] with checked ids [5, 9] pass, but checked [9] alone fails.
        if (!productMakeWayIds.arrayIsEmpty() && SmakeWayList.size > 0 && productMakeWayIds.any { productId -> SmakeWayList.any { it.makeWayId == productId } }) {
            return true
        }
        return false
    }

    /**
     * 判断商品是否是强制录入口味且有自身口味，判断输入合法性
     */
    private fun meetIsInputMakeWayTaste(): Boolean {
        // The taste rule works the same way as meetIsInputMakeWay, but uses isInputTaste,
        // productTasteIds and StasteList.
        val product = DbHelper.getProductById(productInfo?.productId ?: 0)
        if (product == null || product.isTemp || !product.isInputTaste) {
            return true
        }
        if (!productTasteIds.arrayIsEmpty() && StasteList.size > 0 && productTasteIds.any { productId -> StasteList.any { it.tasteId == productId } }) {
            return true
        }
        return false
    }

    override fun initData() {
        // Depends on productInfo, which initView sets.
        mPresenter!!.loadMakeWay(productInfo!!)
    }

    /**
     * Builds a new presenter bound to this view; mContext must already be set.
     */
    override fun getPresenter(): PsProductReviseContract.Presenter? = PsProductRevisePresenter(mContext!!, this@PsChooseMakeWayFragment)

    /**
     * Called back with the options. It stores the product's own ids for the confirm checks and
     * builds one checkbox per option.
     */
    override fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>, productMakeWayIds: ArrayList<Long>, productTasteIds: ArrayList<Long>) {
        this.productMakeWayIds = productMakeWayIds
        this.productTasteIds = productTasteIds
        // Each section is made visible only when it has at least one option.
        if (makeWayList.arrayIsEmpty() == false) {
            ll_makeWay.visibility = View.VISIBLE
            make_pslLayout.visibility = View.VISIBLE
            makeWayList.forEach {
                // The label is the name alone, or the name followed by [¥fee] when extraFee is
                // above zero.
                val cbOption = make_pslLayout.addSpec(if (it.extraFee > 0) "${it.makeWayName}[¥${it.extraFee}]" else it.makeWayName, true)
                // Options whose id already appears on the bill line start checked and go straight
                // into SmakeWayList.
                productInfo!!.makeWayInfo.forEach { makeWayInfo ->
                    if (makeWayInfo.makeWayId == it.makeWayId) {
                        SmakeWayList.add(it)
                        cbOption.isChecked = true
                    }
                }
                // Adds the option or removes it by equality, based on its check state when
                // clicked.
                cbOption.setOnClickListener { _ ->
                    when (cbOption.isChecked) {
                        true -> SmakeWayList.add(it)
                        false -> SmakeWayList.remove(it)
                    }
                }
            }
        }
        if (tasteList.arrayIsEmpty() == false) {
            ll_taste.visibility = View.VISIBLE
            taste_pslLayout.visibility = View.VISIBLE
            tasteList.forEach {
                val cbOption = taste_pslLayout.addSpec(if (it.extraFee > 0) "${it.tasteName}[¥${it.extraFee}]" else it.tasteName, true)
                productInfo!!.tasteInfo.forEach { tasteInfo ->
                    if (tasteInfo.tasteId == it.tasteId) {
                        StasteList.add(it)
                        cbOption.isChecked = true
                    }
                }
                cbOption.setOnClickListener { _ ->
                    when (cbOption.isChecked) {
                        true -> StasteList.add(it)
                        false -> StasteList.remove(it)
                    }
                }
            }
        }
    }


    /**
     * Left empty; this screen only uses the getMakeWay callback.
     */
    override fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean) {

    }

    override fun saveProductSuccess(productInfo: UploadBillParam.BillProductInfo) {

    }

    override fun getContentViewResId(): Int = R.layout.fragment_choose_make_way
}
