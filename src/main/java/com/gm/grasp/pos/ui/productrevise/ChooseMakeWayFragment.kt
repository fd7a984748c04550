/*
 * Lets the user pick make ways and tastes for one line of a bill and saves the choice. initData
 * asks the presenter for the options, and the presenter answers through getMakeWay. getMakeWay
 * builds a checkbox per option, pre-checks those already stored on the line, and keeps
 * SmakeWayList and StasteList in step with clicks. On confirm, both selections are checked against
 * the product's own option ids. The line's stored make ways and tastes are then deleted and the
 * selection saved, a ReviseLoadMakeMessage is posted, and the screen closes.
 */
package com.gm.grasp.pos.ui.productrevise

import android.os.Bundle
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.message.ReviseLoadMakeMessage
import com.gm.grasp.pos.utils.arrayIsEmpty
import kotlinx.android.synthetic.main.fragment_choose_make_way.*

import org.greenrobot.eventbus.EventBus

class ChooseMakeWayFragment : BaseFragment<ProductReviseContract.Presenter>(), ProductReviseContract.View {
    /**
     * These ids stay 0 until initView reads them from the arguments set by newInstance.
     */
    private var scProdId: Long = 0
    private var productId: Long = 0
    private var mSCBillId: Long = 0
    /**
     * Holds the checked make ways; filled by the pre-check and click handlers in getMakeWay and
     * handed to saveMakeWay on confirm.
     */
    private var SmakeWayList = ArrayList<ChooseMakeWay>()
    private var StasteList = ArrayList<ChooseTaste>()
    /**
     * These are the ids of make ways belonging to the product itself, as supplied by getMakeWay;
     * meetIsInputMakeWay requires at least one of them to be checked.
     */
    private var productMakeWayIds = ArrayList<Long>()
    private var productTasteIds = ArrayList<Long>()

    override fun getContentViewResId() = R.layout.fragment_choose_make_way

    companion object {
        fun newInstance(scProdId: Long, productId: Long, mSCBillId: Long): ChooseMakeWayFragment {
            val fragment = ChooseMakeWayFragment()
            val argument = Bundle()
            argument.putLong("scProdId", scProdId)
            argument.putLong("productId", productId)
            argument.putLong("mSCBillId", mSCBillId)
            fragment.arguments = argument
            return fragment
        }
    }

    override fun initView() {
        scProdId = arguments!!.getLong("scProdId")
        productId = arguments!!.getLong("productId")
        mSCBillId = arguments!!.getLong("mSCBillId")
        setTitle("商品修改")
        addLeftBackImageButton()
        tv_confirm.setOnClickListener {
            if (!meetIsInputMakeWay()) {
                showToast("请至少选择一种商品本身的做法")
                return@setOnClickListener
            }
            if (!meetIsInputMakeWayTaste()) {
                showToast("请至少选择一种商品本身的口味")
                return@setOnClickListener
            }
            // Deleting before saving makes the saved selection replace the stored one instead of
            // adding to it.
            DbHelper.deleteScTasteMakeWay(scProdId)
            mPresenter!!.saveMakeWay(scProdId, SmakeWayList, StasteList)
            // The message is posted only after the save, so listeners reloading on it see the new
            // data.
            EventBus.getDefault().post(ReviseLoadMakeMessage())
            finish()
        }
    }

    /**
     * 是否满足做法选择
     */
    private fun meetIsInputMakeWay(): Boolean {
        // A product that is not found, or is temporary, imposes no requirement and passes.
        val product = DbHelper.getProductById(productId)
        if (product != null && !product.isTemp) {
            // For example, with productMakeWayIds [3,5], checked ids [2,5] pass and [2] fails. If
            // productMakeWayIds is empty, it fails even when boxes are checked.
            if (product.isInputMakeWay) {
                return if (!productMakeWayIds.arrayIsEmpty() && SmakeWayList.size > 0) {
                    SmakeWayList.forEach {
                        if (productMakeWayIds.contains(it.makeWayId)) {
                            // This labelled return leaves the whole function from inside the
                            // forEach lambda on the first match.
                            return@meetIsInputMakeWay true
                        }
                    }
                    false
                } else {
                    false
                }
            }
            return true
        }

        return true
    }

    /**
     * 是否满足口味选择
     */
    private fun meetIsInputMakeWayTaste(): Boolean {
        // Applies the same rules as meetIsInputMakeWay, but driven by isInputTaste,
        // productTasteIds and StasteList.
        val product = DbHelper.getProductById(productId)
        if (product != null && !product.isTemp) {
            if (product.isInputTaste) {
                return if (!productTasteIds.arrayIsEmpty() && StasteList.size > 0) {
                    StasteList.forEach {
                        if (productTasteIds.contains(it.tasteId)) {
                            return@meetIsInputMakeWayTaste true
                        }
                    }

                    false
                } else {
                    false
                }
            }
            return true
        }

        return true
    }

    override fun initData() {
        mPresenter!!.loadMakeWay(scProdId, productId)
    }

    /**
     * The presenter needs mContext, which is asserted non-null here.
     */
    override fun getPresenter(): ProductReviseContract.Presenter? {
        return ProductRevisePresenter(mContext!!, this)
    }

    /**
     * Left empty: this screen only handles make ways and tastes.
     */
    override fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean) {

    }

    override fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>, productMakeWayIds: ArrayList<Long>, productTasteIds: ArrayList<Long>) {
        //所有做法及口味
        this.productMakeWayIds = productMakeWayIds
        this.productTasteIds = productTasteIds
        // scProduct is asserted non-null only inside the loops below, so a missing line throws
        // only when some option list is non-empty.
        val scProduct = DbHelper.getSCProductById(scProdId)
        if (!makeWayList.arrayIsEmpty()) {
            ll_makeWay.visibility = View.VISIBLE
            make_pslLayout.visibility = View.VISIBLE
            makeWayList.forEach { m ->
                val makeWayBox = make_pslLayout.addSpec(if (m.extraFee > 0) "${m.makeWayName}[¥${m.extraFee}]" else m.makeWayName, true)
                scProduct!!.makeWays.forEach {
                    if (it.makeWayId == m.makeWayId) {
                        makeWayBox.isChecked = true
                        SmakeWayList.add(m)
                    }
                }
                // The selection follows the box state read at click time: checked adds the option,
                // unchecked removes its first equal occurrence.
                makeWayBox.setOnClickListener {
                    if (makeWayBox.isChecked) {
                        SmakeWayList.add(m)
                    } else {
                        SmakeWayList.remove(m)
                    }
                }
            }
        }
        // Tastes are built the same way as make ways, pre-checked against scProduct.tastes and
        // tracked in StasteList.
        if (!tasteList.arrayIsEmpty()) {
            ll_taste.visibility = View.VISIBLE
            taste_pslLayout.visibility = View.VISIBLE
            tasteList.forEach { t ->
                val tasteBox = taste_pslLayout.addSpec(if (t.extraFee > 0) "${t.tasteName}[¥${t.extraFee}]" else t.tasteName, true)
                scProduct!!.tastes.forEach {
                    if (it.tasteId == t.tasteId) {
                        tasteBox.isChecked = true
                        StasteList.add(t)
                    }
                }
                tasteBox.setOnClickListener {
                    if (tasteBox.isChecked) {
                        StasteList.add(t)
                    } else {
                        StasteList.remove(t)
                    }
                }
            }
        }
    }
}
