/*
 * A settings screen for per-product estimated counts: a category list on the left picks which
 * product grid is shown, and tapping a product opens a dialog to set or clear its estimate.
 * initView builds both lists, then initData asks the presenter to load products and existing
 * estimates. The presenter answers through setCategoryModelList and setProductEstList. Dialog
 * results go to the presenter, and setProductEstimated keeps the local map and EstimatedManager in
 * step. One product adapter per category sits in a map keyed by type ids and is swapped into the
 * grid when a category is clicked.
 */
package com.gm.grasp.pos.ui.estimated

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.widget.ExpandableListView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.view.dialogfragment.EstimateDialogFragment
import kotlinx.android.synthetic.main.fragment_estimated.*

import java.util.ArrayList
import java.util.HashMap

class EstimatedFragment : BaseFragment<EstimatedContract.Presenter>(), EstimatedContract.View {

    /**
     * Created in initCategoryList; setCategoryModelList and the click listeners dereference it
     * with !!, so initView must run before any data arrives.
     */
    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null

    /**
     * A group is keyed by its typeId as text, and a sub-category by "groupTypeId-childTypeId"; for
     * example group 3, child 7 gives "3-7". A missing key sets the grid adapter to null, leaving
     * the grid empty.
     */
    private var mProdListAdapterMap: HashMap<String, HomeProductListAdapter> = HashMap()

    /**
     * Estimate counts keyed by "productId,standardId", e.g. product 12 with standard 4 gives
     * "12,4".
     */
    private var mEstimateds: HashMap<String, Double> = HashMap()


    companion object {
        fun newInstance(): EstimatedFragment {
            val fragment =
                EstimatedFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getContentViewResId() = R.layout.fragment_estimated

    override fun initView() {
        // Returning here skips building the lists, so the screen finishes without any adapters
        // attached.
        if (DataManager.getStore() == null) {
            showToast("数据错误")
            finish()
            return
        }
        setTitle("沽清设置")
        addLeftBackImageButton()
        initCategoryList()
        initProductList()
    }

    override fun initData() {
        // Both loads go through the presenter; results come back asynchronously via the View
        // callbacks rather than as return values.
        mPresenter!!.loadProductListByLocal()
        mPresenter!!.loadProductEstList()
    }

    override fun getPresenter(): EstimatedContract.Presenter? =
        EstimatedPresenter(
            mContext!!,
            this,
            Injection.providerBusinessRepository(mContext!!)
        )

    override fun setCategoryModelList(
        categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
        prodListAdapterMap: HashMap<String, HomeProductListAdapter>
    ) {
        // When the store config value is 1, every group's children are cleared, so only top-level
        // categories are listed and the child-click handler never fires.
        val showLevel = DataManager.getUser()!!.storeConfig.isShowProductLevel
        if (showLevel == 1) {
            categoryModels.forEach { dataModel ->
                dataModel.childList?.let { children ->
                    children.clear()
                }
            }
        }

        mCategoryListAdapter!!.let { adapter ->
            adapter.setAll(categoryModels)
            adapter.notifyDataSetChanged()
            // Expanding group 0 and reading getGroup(0) assume the list holds at least one group.
            elvTypeList.expandGroup(0)

            mProdListAdapterMap = prodListAdapterMap
            val mapKey = adapter.getGroup(0).typeId.toString()
            rvProductList.adapter = mProdListAdapterMap[mapKey]

            // Every adapter gets the click listener up front, so grids swapped in later already
            // respond to taps.
            mProdListAdapterMap.forEach { entry ->
                val prodAdapter = entry.value
                initProdAdapterItemClickListener(prodAdapter)
            }
        }
    }

    /**
     * Marks exactly one child as selected; passing -1, -1 matches no index and clears every
     * selection.
     */
    private fun setChildCategoryTextColor(groupPos: Int, childPos: Int) {
        mCategoryListAdapter?.let { adapter ->
            (0 until adapter.groupCount).forEach { i ->
                (0 until adapter.getChildrenCount(i)).forEach { j ->
                    adapter.getChild(i, j).isSelected = i == groupPos && j == childPos
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun setProductEstList(estimates: HashMap<String, Double>) {
        mEstimateds = estimates
    }

    /**
     * Removal touches EstimatedManager only when the key is already in the local map. Setting
     * always writes both and overwrites any earlier count for the same product and standard.
     */
    override fun setProductEstimated(productId: Long, standardId: Long, count: Double, isRemove: Boolean) {
        val stdKey = "$productId,$standardId"
        if (isRemove) {
            if (mEstimateds.containsKey(stdKey)) {
                mEstimateds.remove(stdKey)
                EstimatedManager.deleteEstimate(productId, standardId)
            }
        } else {
            EstimatedManager.setEstimate(productId, standardId, count)
            mEstimateds[stdKey] = count
        }
    }



    private fun initProdAdapterItemClickListener(adapter: HomeProductListAdapter) {
        adapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(itemPos: Int) {
                val product = adapter.getItem(itemPos)!!.product
                // Temporary products show a toast and get no dialog.
                if (product.isTemp) {
                    showToast("临时菜不能设置沽清")
                    return
                }

                val estDialogFrag = EstimateDialogFragment(product)
                estDialogFrag.estimatedListener = object : EstimateDialogFragment.EstimatedListener {
                    override fun onEstimated(productId: Long, standardId: Long, count: Double) {
                        // Only forwards to the presenter with the current store id; neither
                        // callback changes mEstimateds directly.
                        mPresenter!!.uploadProductEstimated(DataManager.getStore()!!.storeId, productId, standardId, count)
                        Log.e("============", "onEstimated")
                    }

                    override fun cancleEstimated(productId: Long, standardId: Long) {
                        mPresenter!!.removeProductEstimated(DataManager.getStore()!!.storeId, productId, standardId)
                        Log.e("============", "onCancelEst")
                    }
                }
                estDialogFrag.show(fragmentManager, "")
            }
        })
    }

    private fun initProductList() {
        // Products are laid out in two columns.
        rvProductList.layoutManager = GridLayoutManager(mContext, 2)
    }

    private fun initCategoryList() {
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)
        elvTypeList.setAdapter(mCategoryListAdapter)
        // Returning true consumes the click, so the list's own toggle is skipped. The loop expands
        // the clicked group and collapses all others, so only one group stays open. Any
        // sub-category selection is cleared first.
        elvTypeList.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { _, _, groupPosition, _ ->
            setChildCategoryTextColor(-1, -1)
            mCategoryListAdapter!!.let { adapter ->
                val mapKey = adapter.getGroup(groupPosition).typeId.toString()
                rvProductList.adapter = mProdListAdapterMap[mapKey]
                for (i in 0 until adapter.groupCount) {
                    if (groupPosition == i) {
                        elvTypeList.expandGroup(i)
                    } else {
                        elvTypeList.collapseGroup(i)
                    }
                }
            }
            true
        })

        //点击二级分类
        elvTypeList.setOnChildClickListener(ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
            setChildCategoryTextColor(groupPosition, childPosition)
            // Sub-category adapters use the combined "group-child" key, unlike the group-only key
            // used above.
            mCategoryListAdapter!!.let { adapter ->
                val mapKey = adapter.getGroup(groupPosition).typeId.toString() + "-" + adapter.getChild(groupPosition, childPosition).typeId
                rvProductList.adapter = mProdListAdapterMap[mapKey]
            }
            true
        })
    }
}
