/*
 * Groups locally stored products into a category tree and per-category product lists, then hands
 * both to the view. setProductList rejects a null or empty list, sorts the rest by group id and
 * passes them to parseProductList. That method does the grouping on the computation scheduler
 * inside an anonymous callback. The callback's typeModelList collects the groups and is read by
 * its check helpers. The group list and a map of adapters keyed by category reach the view on the
 * main thread.
 */
package com.gm.grasp.pos.ui.depositproduct

import android.content.Context
import android.text.TextUtils
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.adapter.model.HomeProduct
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DepositProductPresenter(val mContext: Context, val mView: DepositProductContract.View) : LoadDataPresenter(), DepositProductContract.Presenter {

    override fun loadLocalProductList() {
       loadProductList(mView.bindLifecycle())
    }

    override fun setProductList(productList: List<DbProduct>?) {
        super.setProductList(productList)
        if (!arrayIsEmpty(productList)) {
            // Sorting by productCategoryGroupId ascending puts ungrouped products (id 0 or below)
            // first. Groups then enter typeModelList in ascending id order, e.g. 3 before 5, and
            // ungrouped categories are appended later by the second pass.
            parseProductList(productList!!.sortedBy { it.productCategoryGroupId })
        } else {
            // A null or empty list ends here with a toast, and setCategoryModelList is not called.
            mView.showToast("本地商品数据获取失败")
        }
    }

    private fun parseProductList(productList: List<DbProduct>) {
        // The grouping runs on the computation scheduler, while onSuccess and onFail run on the
        // main thread, bound through the view's bindLifecycle.
        RxUtil.asyncExecute(mView.bindLifecycle(), Schedulers.computation(), AndroidSchedulers.mainThread(), object: RxUtil.AsyncExeCallback<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>() {
            override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                // 拆分商品类别
                val homeProdAdapterMap = HashMap<String, HomeProductListAdapter>()
                for (product in productList) {
                    // Bundle and temporary products get neither a category entry nor a place in
                    // any adapter.
                    if (product.isBundle || product.isTemp) {
                        continue
                    }

                    if (product.productCategoryGroupId > 0) {
                        // A group is built only on its first product; later products of the same
                        // group skip straight to the adapter step.
                        if (!TextUtils.isEmpty(product.productCategoryGroupName) && !checkGroupExist(product.productCategoryGroupId)) {
                            val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                            // The model is added before its children are gathered, so
                            // checkChildExist below can find it and skip category ids already
                            // taken in this group.
                            typeModelList.add(typeModel)
                            typeModel.group = CategoryGroup(product.productCategoryGroupId, product.productCategoryGroupName)
                            // 生成子类别
                            typeModel.childList = ArrayList()
                            // This scans the whole list, so each distinct category of the group
                            // becomes one child, e.g. products (5,12), (5,12) and (5,13) give
                            // children 12 and 13.
                            for (prodSecond in productList) {
                                if (prodSecond.productCategoryGroupId == product.productCategoryGroupId &&
                                        prodSecond.productCategoryId > 0 &&
                                        !TextUtils.isEmpty(prodSecond.productCategoryName) &&
                                        !checkChildExist(prodSecond.productCategoryGroupId, prodSecond.productCategoryId)) {
                                        typeModel.childList!!.add(CategoryChild(prodSecond.productCategoryId, prodSecond.productCategoryName, false))
                                }
                            }
                        }
                    } else if (product.productCategoryId > 0 && !TextUtils.isEmpty(product.productCategoryName) && !checkGroupExist(product.productCategoryId)) {
                        val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                        typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName!!)
                    }

                    // Every kept product goes into two lists, one keyed by category and one keyed
                    // by group. Group 5 with category 12 gives keys "5-12" and "5", and ungrouped
                    // category 7 gives "0-7" and "7". This step runs even when no category model
                    // was made for the product.
                    val categoryProdListAdapter = createCategoryProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                    val categoryGroupProdListAdapter = createCategoryGroupProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                    // One HomeProduct instance goes into both adapters, and its second argument is
                    // always 0.0.
                    val homeProduct = HomeProduct(product.id, 0.0, product)
                    categoryProdListAdapter.addData(homeProduct)
                    categoryGroupProdListAdapter.addData(homeProduct)
                }

                // 添加无大类子类商品
                for (prodSecond in productList) {
                    // The second pass turns categories without a group into top-level groups,
                    // skipping bundle and temp products.
                    if (prodSecond.productCategoryGroupId <= 0 && prodSecond.productCategoryId> 0 && !prodSecond.isBundle && !prodSecond.isTemp
                            && !TextUtils.isEmpty(prodSecond.productCategoryName) && !checkGroupExist(prodSecond.productCategoryId)) {
                        val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                        typeModel.group = CategoryGroup(prodSecond.productCategoryId, prodSecond.productCategoryName!!)
                        // A group with the same name blocks this only if it has children, so an
                        // ungrouped category named like a childless group is still added.
                        if (!checkGroupNameExist(prodSecond.productCategoryName) && !checkGroupExist(prodSecond.productCategoryId)) {
                            typeModelList.add(typeModel)
                        }
                    }
                }

                // The emitted group list is the callback's own typeModelList, passed on as it is.
                emitter.onNext(Pair(typeModelList, homeProdAdapterMap))
                emitter.onComplete()
            }

            private fun checkGroupNameExist(groupName: String): Boolean {
                return typeModelList.any {
                    groupName == it.group!!.typeName && !it.childList.isNullOrEmpty()
                }
            }

            // Matches on typeId alone, so group ids and ungrouped category ids are compared in the
            // same space.
            private fun checkGroupExist(groupId: Long): Boolean {
                return typeModelList.any { groupId == it.group!!.typeId }
            }

            // True only if the group with groupId already holds a child with childId; groups with
            // a null or empty child list never match.
            private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                return typeModelList.any {
                    groupId == it.group!!.typeId &&
                            !arrayIsEmpty(it.childList) &&
                            it.childList!!.any {
                                childId == it.typeId
                            }
                }
            }

            private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                // A non-positive group id becomes 0, so all ungrouped products of one category
                // share a key.
                val keyId = "${if (categoryGroupId > 0) categoryGroupId else 0}-$categoryId"
                // Returns the stored adapter if there is one, otherwise creates and stores an
                // empty one, so the same ids always reuse one list.
                if (homeProdAdapterMap.containsKey(keyId)) {
                    return homeProdAdapterMap[keyId]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[keyId] = adapter
                    return adapter
                }
            }

            private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, productCategoryId: Long): HomeProductListAdapter {
                // With no group, this falls back to the category id, so each ungrouped category
                // has its own group-level list.
                val keyId = "${if (categoryGroupId > 0) categoryGroupId else productCategoryId}"
                if (homeProdAdapterMap.containsKey(keyId)) {
                    return homeProdAdapterMap[keyId]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[keyId] = adapter
                    return adapter
                }
            }

            // Each parseProductList call creates a new callback object, so this list starts empty
            // every time.
            private val typeModelList = ArrayList<ExDataModel<CategoryGroup, CategoryChild>>()

            override fun onSuccess(result: Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                // Both the group list and the adapter map must be non-empty; otherwise the view
                // gets a toast instead of data.
                if (!arrayIsEmpty(result.first) && result.second.isNotEmpty()) {
                    // The view receives the list sorted by group id, not in the order it was given
                    // to setProductList.
                    mView.setCategoryModelList(productList, result.first, result.second)
                } else {
                    mView.showToast("加载类型失败")
                }
            }
            override fun onFail(msg: String) {
                mView.showToast(msg)
            }
        })
    }
}
