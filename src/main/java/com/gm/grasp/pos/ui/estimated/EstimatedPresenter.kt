/*
 * Drives the estimate screen. It passes local product loading and estimate listing to the view,
 * sends set and clear estimate requests to the business repository, and turns a product list into
 * a category tree plus product adapters. setProductList filters and sorts the products.
 * parseProductList then builds the tree on the computation scheduler and returns it on the main
 * thread. The anonymous callback in parseProductList owns typeModelList, which onAsyncRun fills
 * and the check helpers scan, so those helpers only see groups added earlier in the same run.
 */
package com.gm.grasp.pos.ui.estimated

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.adapter.model.HomeProduct
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * mContext serves both the LoadingObserver instances of the network calls and each
 * HomeProductListAdapter built while parsing.
 */
class EstimatedPresenter(
        private val mContext: Context,
        val mEstimatedView: EstimatedContract.View,
        private val mBusinessRepository: BusinessRepository
) : LoadDataPresenter(), EstimatedContract.Presenter {

    private var mAllProduct: List<DbProduct>? = null

    override fun loadProductListByLocal() {
        loadProductList(mEstimatedView.bindLifecycle())
    }

    /**
     * Reads every stored estimate from EstimatedManager and hands it to the view at once, on the
     * calling thread.
     */
    override fun loadProductEstList() {
        val productList = EstimatedManager.getAllEstimate()
        mEstimatedView.setProductEstList(productList)
    }

    /**
     * Sends StoreId, ProductId, StandardId and Count to addProductStock. The view gets the new
     * count with a false flag only after the call succeeds; a failure shows a toast and leaves the
     * view state as it was.
     */
    override fun uploadProductEstimated(storeId: Long, productId: Long, standardId: Long, count: Double) {
        val paramMap = ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("ProductId", productId)
                .putParam("StandardId", standardId)
                .putParam("Count", count)

        mBusinessRepository.addProductStock(paramMap, mEstimatedView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mEstimatedView.showToast("设置沽清成功")
                        mEstimatedView.setProductEstimated(productId, standardId, count, false)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mEstimatedView.showToast("设置沽清失败")
                    }
                })
    }

    /**
     * Works like uploadProductEstimated but sends no Count. On success the view gets count 0.0 and
     * a true flag for the same product and standard.
     */
    override fun removeProductEstimated(storeId: Long, productId: Long, standardId: Long) {
        val paramMap = ParamMap.create()
                .putParam("StoreId", storeId)
                .putParam("ProductId", productId)
                .putParam("StandardId", standardId)

        mBusinessRepository.removeProductStock(paramMap, mEstimatedView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mEstimatedView.showToast("取消沽清成功")
                        mEstimatedView.setProductEstimated(productId, standardId, 0.0, true)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mEstimatedView.showToast("取消沽清失败")
                    }
                })
    }

    override fun setProductList(productList: List<DbProduct>?) {
        val validProductList = ArrayList<DbProduct>()
        // When arrayIsEmpty reports the input empty, only a failure toast is shown and nothing is
        // parsed.
        if (!arrayIsEmpty(productList)) {
            for (prod in productList!!) {
                // Bundle and temporary products are dropped. If that removes every product, the
                // empty list still goes to parseProductList, whose onSuccess then shows the
                // type-loading failure toast.
                if (!prod.isBundle && !prod.isTemp){
                    validProductList.add(prod)
                }
            }

            // sortedBy is stable, so products keep their input order within one group id, and
            // ungrouped products (group id 0 or below) come first. Groups are therefore created in
            // ascending group id order.
            parseProductList(validProductList.sortedBy { it.productCategoryGroupId })
        } else {
            mEstimatedView.showToast("本地商品数据获取失败")
        }
    }

    private fun parseProductList(productList: List<DbProduct>) {
        // The tree is built on Schedulers.computation, and onSuccess or onFail runs on the Android
        // main thread, tied to the view's lifecycle.
        RxUtil.asyncExecute(mEstimatedView.bindLifecycle(), Schedulers.computation(), AndroidSchedulers.mainThread(), object:
                RxUtil.AsyncExeCallback<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>(){
            // Shared by onAsyncRun and the check helpers. It lives in the callback object, so each
            // parseProductList call starts from an empty list.
            private val typeModelList = ArrayList<ExDataModel<CategoryGroup, CategoryChild>>()

            override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                val mHomeProdAdapterMap = HashMap<String, HomeProductListAdapter>()

                // Build category groups with their children and fill the per-category product adapters
                for (product in productList) {
                    if (product.productCategoryGroupId <= 0L) {
                        if (product.productCategoryId > 0L && !TextUtils.isEmpty(product.productCategoryName)) {
                            if (!checkGroupExist(product.productCategoryId)) {
                                val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                                typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName!!)
                            }
                        }

                    } else {
                        if (!TextUtils.isEmpty(product.productCategoryGroupName)) {
                            if (!checkGroupExist(product.productCategoryGroupId)) {
                                val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                                // The group is added before its children are filled, so
                                // checkChildExist can find it and skip a repeated category id.
                                // Example: group 5 products with categories 12, 12, 13 give
                                // children 12 and 13. Each new group rescans the whole product
                                // list.
                                typeModelList.add(typeModel)

                                typeModel.group = CategoryGroup(product.productCategoryGroupId, product.productCategoryGroupName)
                                typeModel.childList = ArrayList()

                                for (prod in productList) {
                                    if (prod.productCategoryGroupId == product.productCategoryGroupId && prod.productCategoryId > 0L
                                            && !TextUtils.isEmpty(prod.productCategoryName)) {
                                        if (!checkChildExist(prod.productCategoryGroupId, prod.productCategoryId)) {
                                            typeModel.childList!!.add(CategoryChild(prod.productCategoryId, prod.productCategoryName, false))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Every product goes into two adapters, even when its category could not enter
                    // the tree, and both get the same HomeProduct instance. Example: group 5 with
                    // category 12 gives keys "5-12" and "5"; group 0 with category 12 gives "0-12"
                    // and "12".
                    val categoryProdListAdapter = createCategoryProdListAdapter(mHomeProdAdapterMap,
                            product.productCategoryGroupId, product.productCategoryId)
                    val categoryGroupProdListAdapter = createCategoryGroupProdListAdapter(mHomeProdAdapterMap,
                            product.productCategoryGroupId, product.productCategoryId)
                    val homeProd = HomeProduct(product.id, 0.0, product)

                    categoryProdListAdapter.addData(homeProd)
                    categoryGroupProdListAdapter.addData(homeProd)
                }

                // Add categories without a group as top-level groups
                for (product in productList) {
                    // Runs after all grouped categories exist, so ungrouped categories are
                    // appended after them as groups keyed by their category id, with no child
                    // list.
                    if (product.productCategoryGroupId <= 0L && product.productCategoryId > 0L
                            && !TextUtils.isEmpty(product.productCategoryName)) {
                        if (!checkGroupExist(product.productCategoryId)) {
                            val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                            typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName!!)

                            // An ungrouped category is skipped when any group already uses its id,
                            // including a category group with that id. It is also skipped when a
                            // same-named group already has children.
                            if (!checkGroupNameExist(product.productCategoryName) && !checkGroupExist(product.productCategoryId)) {
                                typeModelList.add(typeModel)
                            }
                        }

                    }
                }

                // The tree and the adapter map are emitted once, as one pair.
                emitter.onNext(Pair(typeModelList, mHomeProdAdapterMap))
                emitter.onComplete()
            }

            override fun onSuccess(result: Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                // The view gets the result only when both the tree and the map are non-empty;
                // otherwise a failure toast is shown instead.
                if (!arrayIsEmpty(result.first) && result.second.isNotEmpty()) {
                    mEstimatedView.setCategoryModelList(result.first, result.second)

                } else {
                    mEstimatedView.showToast("加载类型失败")
                }
            }

            // Matches only groups that have at least one child, so a same-named group without
            // children, such as an earlier ungrouped category, does not block a new one.
            private fun checkGroupNameExist(groupName: String): Boolean {
                for (typeModel in typeModelList) {
                    if (groupName == typeModel.group!!.typeName) {
                        if (typeModel.childList != null && typeModel.childList!!.isNotEmpty()) {
                            return true
                        }
                    }
                }

                return false
            }

            // Compares ids across all groups, grouped and ungrouped alike, since both kinds store
            // their id in typeId.
            private fun checkGroupExist(groupId: Long): Boolean {
                for (typeModel in typeModelList) {
                    if (groupId == typeModel.group!!.typeId) {
                        return true
                    }
                }

                return false
            }

            // Only groups with a matching id and a non-empty child list are searched for the child
            // id.
            private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                for (typeModel in typeModelList) {
                    if (groupId == typeModel.group!!.typeId && !arrayIsEmpty(typeModel.childList)) {
                        for (child in typeModel.childList!!) {
                            if (childId == child.typeId) {
                                return true
                            }
                        }
                    }
                }

                return false
            }

            // Returns the adapter for one group-category pair, creating and storing an empty one
            // on first use. Group ids of 0 or below collapse to 0 in the key.
            private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                      categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                val key = "${if (categoryGroupId <= 0) 0 else categoryGroupId}" +
                        "-${categoryId}"
                if (homeProdAdapterMap.containsKey(key)) {
                    return homeProdAdapterMap[key]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[key] = adapter
                    return adapter
                }
            }

            // Returns the adapter for a whole group, or for the category itself when the product
            // has no group, creating it on first use. These keys hold one id rather than a
            // dash-joined pair, so they stay apart from the pair keys in the same map.
            private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                           categoryGroupId: Long, productCategoryId: Long): HomeProductListAdapter {
                val key = "${if (categoryGroupId > 0) categoryGroupId else productCategoryId}"
                if (homeProdAdapterMap.containsKey(key)) {
                    return homeProdAdapterMap[key]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[key] = adapter
                    return adapter
                }
            }


            // Shows the failure message exactly as RxUtil passes it.
            override fun onFail(msg: String) {
                mEstimatedView.showToast(msg)
            }
        })
    }
}
