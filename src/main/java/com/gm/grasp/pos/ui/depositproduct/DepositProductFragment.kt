/*
 * Lets the user pick products from a category tree and a two-column product grid, then posts the
 * picks as a DepositProductMessage and finishes. The presenter loads products and calls
 * setCategoryModelList, which installs one product adapter per category key, restores picks passed
 * to newInstance and routes card clicks to doProductSelect. Picks are held in mSelectProductMap,
 * keyed by standard id. mSelectProductCountMap holds per-product totals that drive the card
 * badges, and mTotalCount drives the cart counter. The search screen (request 100) and the cart
 * screen (request 101) report back through onActivityResult. The fragment is registered with
 * EventBus from onCreate to onDestroy, so a FinishActMessage closes it.
 */
package com.gm.grasp.pos.ui.depositproduct

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ExpandableListView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.SelectProductInfo
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.DepositProductMessage
import com.gm.grasp.pos.message.FinishActMessage
import com.gm.grasp.pos.ui.search.SearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.activity_deposit_product.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DepositProductFragment : BaseFragment<DepositProductContract.Presenter>(),
    DepositProductContract.View {
    /**
     * Created in initCategoryList and later used with !!, so initView must run before the
     * presenter calls setCategoryModelList.
     */
    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null
    /**
     * Set by setCategoryModelList and read with !! when a search result arrives; initData asks the
     * presenter to load it only while it is null or empty.
     */
    private var mDbProductList: List<DbProduct>? = null

    /**
     * Sum of qty over all picks, shown as the cart counter; each pick made in this screen adds
     * exactly 1.0.
     */
    private var mTotalCount: Double = 0.0

    /**
     * Keyed by DbProdStandard id, so two standards of one product are separate entries; sent whole
     * to SelectProdListActivity and filtered for qty > 0 on confirm.
     */
    private var mSelectProductMap = HashMap<Long, SelectProductInfo>()
    /**
     * Keys are a group typeId as text, or "groupTypeId-childTypeId" for a child category; replaced
     * by the presenter's map in setCategoryModelList.
     */
    private var mProdListAdapterMap: HashMap<String, HomeProductListAdapter> = HashMap()
    /**
     * Keyed by DbProduct id and summed over all standards: standards with qty 2 and 1 of product 7
     * give 7 -> 3.0. Filled when picks are restored and when the cart screen returns.
     */
    private val mSelectProductCountMap: HashMap<Long, Double> = HashMap()

    /**
     * Key of the adapter shown in rvProductList; the search result only looks for the product in
     * that adapter.
     */
    private var mCurrentHomeProdAdapterKey = ""

    companion object {
        /**
         * setCategoryModelList reads "data" back through arguments!! and casts it, so the fragment
         * must be built through this factory.
         */
        fun newInstance(list: ArrayList<SelectProductInfo>): DepositProductFragment {
            val fragment = DepositProductFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", list)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }

        initCategoryList()
        initProductList()

        // The map is sent under "dataMap" with request code 101; the edited list comes back in
        // onActivityResult.
        viewShoppingCart.setOnClickListener {
            if (mSelectProductMap.isEmpty()) {
                showToast("暂无商品")
            } else {
                startActivityForResult(
                    Intent(mContext!!, SelectProdListActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.putSerializable("dataMap", mSelectProductMap)
                        putExtras(bundle)
                    },
                    101
                )
            }
        }
        // Request code 100 matches the search branch of onActivityResult, which expects a
        // "productId" extra.
        tvSearch.setOnClickListener {
            SearchActivity.startAction(
                this@DepositProductFragment,
                mContext!!,
                100,
                true
            )
        }
        tvShoppingCartTotalPrice.visibility = View.GONE
        tvPay.text = "确认选择"

        // Entries with qty 0 or less are dropped; whatever subscribes to DepositProductMessage
        // receives the rest before the fragment finishes.
        tvPay.setOnClickListener {
            val list = ArrayList<SelectProductInfo>()
            mSelectProductMap.entries.forEach {
                if (it.value.qty > 0) {
                    list.add(it.value)
                }
            }
            EventBus.getDefault().post(DepositProductMessage(list))
            finish()
        }
    }

    override fun initData() {

        // Skips the load when products are already held, so the adapters and picks are not
        // rebuilt.
        if (arrayIsEmpty(mDbProductList)) {
            mPresenter!!.loadLocalProductList()
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_deposit_product
    }

    override fun getPresenter(): DepositProductContract.Presenter? {
        return DepositProductPresenter(mContext!!, this)
    }

    private fun initCategoryList() {
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)

        elvTypeList.setAdapter(mCategoryListAdapter)

        // Passing -1, -1 clears every child highlight. The loop leaves only the clicked group
        // expanded. Returning true consumes the click, so the list's own toggle does not run and
        // clicking an open group keeps it open.
        elvTypeList.setOnGroupClickListener { parent, v, groupPosition, id ->
            setChildCategoryTextColor(-1, -1)

            val typeId = mCategoryListAdapter!!.getGroup(groupPosition).typeId

            // A typeId with no adapter in the map sets a null adapter and leaves the grid empty.
            rvProductList.adapter = mProdListAdapterMap[typeId.toString()]

            mCurrentHomeProdAdapterKey = typeId.toString()

            val count = mCategoryListAdapter!!.groupCount
            for (i in 0 until count) {
                if (groupPosition == i) {
                    elvTypeList.expandGroup(i)
                } else {
                    elvTypeList.collapseGroup(i)
                }
            }

            true
        }

        elvTypeList.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            setChildCategoryTextColor(groupPosition, childPosition)

            // Builds the child key from both typeIds, e.g. group 3 and child 12 give "3-12",
            // matching the presenter's map keys.
            val key = "${mCategoryListAdapter!!.getGroup(groupPosition).typeId}-${mCategoryListAdapter!!.getChild(
                groupPosition,
                childPosition
            ).typeId}"

            rvProductList.adapter = mProdListAdapterMap[key]

            mCurrentHomeProdAdapterKey = key
            true
        }
    }

    /**
     * Sets every card in every adapter to its product's summed total, or 0.0 if it is not picked.
     * A product listed under several keys therefore shows the same count everywhere, and only rows
     * whose count changed are redrawn.
     */
    private fun refreshProductCardCounts() {
        for (adapter in mProdListAdapterMap.values) {
            for (i in adapter.dataList!!.indices) {
                val productId = adapter.dataList!![i].productId
                val count = mSelectProductCountMap[productId] ?: 0.0
                if (adapter.getItem(i).count != count) {
                    adapter.getItem(i).count = count
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    private fun initProductList() {
        rvProductList.layoutManager = GridLayoutManager(mContext, 2)
        // With no item animator, the frequent notifyItemChanged calls redraw cards without a
        // change animation.
        rvProductList.itemAnimator = null
    }


    /**
     * Marks exactly the child at (groupPosition, clickChildPosition) as selected and clears all
     * others, then redraws the whole list.
     */
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {

        mCategoryListAdapter?.let {
            val temp = it
            val groupCount = it.groupCount
            for (i in 0 until groupCount) {
                val childrenCount = temp.getChildrenCount(i)
                for (j in 0 until childrenCount) {
                    temp.getChild(i, j).isSelected = i == groupPosition && j == clickChildPosition
                }
            }
            temp.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here is required for finishAct to receive messages; the unregister in
        // onDestroy pairs with it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because finish works with the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishAct(message: FinishActMessage) {
        finish()
    }

    override fun setCategoryModelList(
        dbProductList: List<DbProduct>,
        categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
        prodListAdapterMap: HashMap<String, HomeProductListAdapter>
    ) {
        // When the store setting is 1, child lists are emptied so only top-level groups show, and
        // the child adapters can no longer be reached by clicks.
        if (DataManager.user!!.storeConfig.isShowProductLevel == 1) {
            categoryModels.forEach { category ->
                category.childList?.let { it.clear() }
            }
        }
        mDbProductList = dbProductList
        mCategoryListAdapter!!.setAll(categoryModels)
        mCategoryListAdapter!!.notifyDataSetChanged()
        // Expanding and reading group 0 assumes the presenter supplied at least one category.
        elvTypeList.expandGroup(0)

        mProdListAdapterMap = prodListAdapterMap
        val expandDefultCategoryId = mCategoryListAdapter!!.getGroup(0).typeId.toString()
        rvProductList.adapter = mProdListAdapterMap[expandDefultCategoryId]
        mCurrentHomeProdAdapterKey = expandDefultCategoryId

        // Every adapter gets the click listener, not only the one shown, so switching category
        // needs no extra wiring.
        for (key in mProdListAdapterMap.keys) {
            initProdAdapterItemClickListener(mProdListAdapterMap[key]!!)
        }

        // Restores picks passed to newInstance. Card counts are summed per product and written into
        // every adapter, and every entry goes into the selection map.
        val data = arguments!!.get("data")
        data as ArrayList<SelectProductInfo>
        if (data.isNotEmpty()) {
            var totalCount = 0.0
            data.forEach {
                // This inline pass touches only the shown adapter and is overwritten by
                // refreshProductCardCounts below. For example, two restored standards of one
                // product with qty 2 and 1 first leave the card at 1, then the refresh sets it to
                // 3.
                val adapter = mProdListAdapterMap[mCurrentHomeProdAdapterKey]
                if (adapter != null) {
                    for (i in adapter.dataList!!.indices) {
                        val product = adapter.dataList!![i]
                        if (product.productId == it.dbProduct.id) {
                            adapter.getItem(i).count = it.qty
                            adapter.notifyItemChanged(i)
                        }
                    }
                }


                totalCount += it.qty

                // A later entry with the same standard id replaces an earlier one, but its qty
                // still adds to both totals.
                mSelectProductMap[it.dbProdStandard.id!!] = it
                mSelectProductCountMap[it.dbProduct.id!!] =
                    CalculateUtil.add(mSelectProductCountMap[it.dbProduct.id!!] ?: 0.0, it.qty)
            }
            refreshProductCardCounts()
            mTotalCount = totalCount
            // 刷新界面
            if (mTotalCount > 0) {
                tvShoppingCartCount.visibility = View.VISIBLE
            }
            tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

        }
    }

    /**
     * 为ProdAdapter每个items添加点击事件
     *
     * @param prodAdapter 单个ProdAdapter
     */
    private fun initProdAdapterItemClickListener(prodAdapter: HomeProductListAdapter) {
        prodAdapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(position: Int) {
                doProductSelect(prodAdapter, position)
            }
        })
    }

    private fun doProductSelect(prodAdapter: HomeProductListAdapter, position: Int) {

        //判断用户是否有点单权限
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            showToast("当前用户没有点单权限")
            return
        }
        //点的商品
        val currentProduct = prodAdapter.getItem(position).product
        // With one standard no dialog is needed. The card count is raised first, and the new entry
        // takes that count as its qty, e.g. a card at 2 becomes 3 and the entry holds 3.0.
        if (currentProduct.standards.size == 1) {
            mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
            if (tvShoppingCartCount.visibility == View.GONE) {
                tvShoppingCartCount.visibility = View.VISIBLE
            }
            tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
            prodAdapter.getItem(position).count += 1
            prodAdapter.notifyItemChanged(position)
            mSelectProductMap[currentProduct.standards[0].id!!] =
                SelectProductInfo(
                    currentProduct, currentProduct.standards[0], prodAdapter.getItem(position).count,
                    false, prodAdapter.getItem(position).count
                )
        } else {
            //商品规格列表
            val standardList = ArrayList<DbProdStandard>().apply { addAll(currentProduct.standards) }
            val dialog =
                object : CheckListDialog<DbProdStandard>(
                    mContext!!,
                    "选择规格",
                    standardList,
                    true,
                    GraspDisplayHelper.getScreenHeight(mContext) / 3
                ) {
                    override fun getItemText(obj: DbProdStandard): String {
                        return obj.standard
                    }

                }

            dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
                override fun onSelected() {
                    val selectIndex: Int = dialog.getSingleSelectedIndex()
                    // An index outside the list means nothing was chosen; the confirm is then
                    // ignored and nothing is counted.
                    if (selectIndex < 0 || selectIndex >= standardList.size) {

                    } else {
                        mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
                        if (tvShoppingCartCount.visibility == View.GONE) {
                            tvShoppingCartCount.visibility = View.VISIBLE
                        }
                        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                        prodAdapter.getItem(position).count += 1
                        prodAdapter.notifyItemChanged(position)
                        // A standard already picked gains 1.0 on its existing entry; a new
                        // standard starts at 1.0. Either way the product card goes up by one.
                        if (mSelectProductMap.containsKey(currentProduct.standards[selectIndex].id!!)) {
                            val info = mSelectProductMap[currentProduct.standards[selectIndex].id!!]!!
                            info.qty++
                            mSelectProductMap[currentProduct.standards[selectIndex].id!!] = info
                        } else {
                            mSelectProductMap[currentProduct.standards[selectIndex].id!!] =
                                SelectProductInfo(
                                    currentProduct, currentProduct.standards[selectIndex],
                                    1.0, false, 1.0
                                )
                        }
                    }
                }

            })
            dialog.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {//搜索返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra("productId")) {
                    val productId = data.getLongExtra("productId", 0)
                    // 0 is the default when the extra is missing, so only positive ids are looked
                    // up; if several products share the id, the last match in mDbProductList wins.
                    if (productId > 0) {
                        var result: DbProduct? = null
                        for (item in mDbProductList!!) {
                            if (item.id != null && productId == item.id) {
                                result = item
                            }
                        }
                        if (result == null) {
                            showToast("数据错误")
                        } else {
                            // Only the shown adapter is searched. If the product is not in the
                            // current category, nothing is picked and no message is shown.
                            val adapter = mProdListAdapterMap[mCurrentHomeProdAdapterKey]
                            if (adapter != null) {
                                for (i in adapter.dataList!!.indices) {
                                    val product = adapter.dataList!![i]
                                    if (product.productId == productId) {
                                        // Goes through the normal click path, so the rights check
                                        // and the standard dialog still apply.
                                        doProductSelect(adapter, i)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 101) {//点单确认
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned list replaces all picks: both maps are cleared first, so standards
                // removed on the cart screen disappear here.
                val dataList = data.extras!!.get("data") as ArrayList<SelectProductInfo>
                mSelectProductMap.clear()
                mSelectProductCountMap.clear()

                var totalCount = 0.0
                dataList.forEach {
                    if (mSelectProductCountMap.containsKey(it.dbProduct.id!!)) {
                        mSelectProductCountMap[it.dbProduct.id!!] =
                            CalculateUtil.add(
                                mSelectProductCountMap[it.dbProduct.id!!]!!,
                                it.qty
                            )

                    } else {
                        mSelectProductCountMap[it.dbProduct.id!!] = it.qty

                    }

                    // Uses the group id when it is positive, otherwise the category id; e.g. group
                    // 0 and category 15 select adapter "15". Child keys such as "3-12" are updated
                    // by refreshProductCardCounts.
                    val categoryId = if (it.dbProduct.productCategoryGroupId <= 0) {
                        it.dbProduct.productCategoryId
                    } else {
                        it.dbProduct.productCategoryGroupId
                    }
                    val adapter = mProdListAdapterMap[categoryId.toString()]
                    if (adapter != null) {
                        for (i in adapter.dataList!!.indices) {
                            val product = adapter.dataList!![i]
                            if (product.productId == it.dbProduct.id) {
                                adapter.getItem(i).count = mSelectProductCountMap[it.dbProduct.id!!]!!
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                    totalCount += it.qty
                    mSelectProductMap[it.dbProdStandard.id!!] = it
                }
                // Because the count map was cleared, this also resets cards whose products were
                // removed on the cart screen to 0 in every adapter.
                refreshProductCardCounts()
                mTotalCount = totalCount
                // 刷新界面
                tvShoppingCartCount.visibility = if (mTotalCount > 0) View.VISIBLE else View.GONE
                tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
            }
        }
    }
}
