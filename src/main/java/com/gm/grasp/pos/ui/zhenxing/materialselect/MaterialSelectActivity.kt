/*
 * Lets the user pick raw materials from a two-level category tree and posts the chosen items on
 * the EventBus. The intent extras set the mode: `initData` picks the presenter request, and
 * `getDataSuccess` builds the category tree. It also fills `materialSortMap`, which maps each leaf
 * category id to its filtered materials. Group and child clicks, and the search dialog, all read
 * or change the same bean objects held in that map. The confirm button then collects every bean
 * whose `isSelected` flag is set.
 */
package com.gm.grasp.pos.ui.zhenxing.materialselect

import android.text.TextUtils

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.adapter.MaterialGroupAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.MaterialSelectAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.model.MaterialMultipleModel
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.dialog.MaterialSearchDialog
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.arrayIsEmpty

import kotlinx.android.synthetic.main.zx_activity_material_select.*

import org.greenrobot.eventbus.EventBus

class MaterialSelectActivity : ZXBaseActivity<MaterialSelectContract.Presenter>(), MaterialSelectContract.View {
    /**
     * Read from the intent in `initView`, so it must be set before `initData` runs. When true, it
     * takes precedence over `code` when choosing the request.
     */
    var isDailyInventory = false
    /**
     * Steers both the request in `initData` and the quantity filter in `getDataSuccess`. It
     * defaults to 0, which falls into the generic branches.
     */
    var code = 0
    /**
     * Keys are leaf category ids: a child category, or a top-level group that has no children.
     * Materials whose category is a top-level group that has children are put in no list.
     */
    private var materialSortMap: HashMap<Long, ArrayList<MaterialInformation.MaterialListBean>> = HashMap()
    private var selectedList: ArrayList<MaterialInformation.MaterialListBean> = ArrayList()
    private var mParentGroup: ArrayList<MaterialInformation.MaterialCategoryListBean> = ArrayList()
    private var mChildGroup: ArrayList<MaterialInformation.MaterialCategoryListBean> = ArrayList()
    /**
     * One entry per top-level category, each holding its child categories. The positions in this
     * list match the group positions of `rvCategory`.
     */
    var mCateList: ArrayList<BaseExListViewAdapter.ExDataModel<MaterialInformation.MaterialCategoryListBean, MaterialInformation.MaterialCategoryListBean>> = ArrayList()
    private lateinit var categoryAdapter: MaterialGroupAdapter
    private lateinit var materialAdapter: MaterialSelectAdapter


    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_material_select
    }

    override fun initView() {
        isDailyInventory = intent.getBooleanExtra("isDailyInventory", false)
        code = intent.getIntExtra("code", 0)
        setTitle("原料选择")
        mTopBar?.addLeftBackImageButton()?.setOnClickListener { finish() }
        // Selection state lives on the beans themselves. Confirm therefore walks every category
        // list in the map, not just the list currently shown.
        addTopBarRightTextButton("确定", R.id.top_bar_right_text_button_material_select_confirm).setOnClickListener {
            for (value in materialSortMap.values) {
                for (bean in value) {
                    if (bean.isSelected) {
                        selectedList.add(bean)
                    }
                }
            }
            // Posts the collected beans and closes the screen. Any subscriber receives the same
            // bean objects that were held in the map.
            EventBus.getDefault().post(SelectedMaterialMessage(selectedList))
            finish()
        }
        initCateRv()

        // Starts empty; the list is replaced by `setData` once data arrives or a category is
        // clicked.
        materialAdapter = MaterialSelectAdapter(ArrayList())
        rvMaterial.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        rvMaterial.layoutManager = LinearLayoutManager(this)
        rvMaterial.adapter = materialAdapter
        btnSearch.setOnClickListener {
            val searchKey = etSearchMaterial.text.toString()
            val searchList = ArrayList<MaterialMultipleModel>()
            // A blank key leaves `searchList` empty. That empty list then hits the "nothing found"
            // toast below.
            if (!TextUtils.isEmpty(searchKey)) {
                // Searches across all categories, not just the visible one. `contains` is
                // case-sensitive and matches substrings anywhere in the name.
                materialSortMap.forEach { (categoryId, materialList) ->
                    materialList.forEach {
                        if (it.materialName.contains(searchKey)) {
                            // Each model wraps the original bean and copies its current
                            // `isSelected` flag. The dialog can then toggle that copy without
                            // touching the bean until confirm.
                            searchList.add(MaterialMultipleModel(it.materialId, it, it.isSelected))
                        }
                    }
                }
            }
            if (arrayIsEmpty(searchList)) {
                showToast("没有搜索到相关原料")
                return@setOnClickListener
            }
            val searchDialog = MaterialSearchDialog(this, searchList)
            searchDialog.setConfirmCallback(object : MaterialSearchDialog.ConfirmCallback {
                override fun onConfirm(modelList: ArrayList<MaterialMultipleModel>) {
                    // Writes the dialog's checked state back onto the shared beans. Beans that
                    // were unchecked in the dialog are deselected as well.
                    modelList.forEach { model ->
                        model.material.isSelected = model.isChecked
                    }
                    // Redraws the visible list, because the beans changed may belong to the
                    // category on screen.
                    materialAdapter.notifyDataSetChanged()
                    searchDialog.dismiss()
                }
            })
            searchDialog.show()
        }
    }

    private fun initCateRv() {
        categoryAdapter = MaterialGroupAdapter(mContext!!)
        rvCategory.setAdapter(categoryAdapter)
        // Clicking a group marks its first child as selected and shows that child's materials. A
        // childless group instead shows its own materials, but only if its list exists and is
        // non-empty; otherwise the previous list stays.
        rvCategory.setOnGroupClickListener { parent, v, groupPosition, id ->
            setChildCategoryTextColor(groupPosition, 0)
            if (mCateList[groupPosition].childList!!.size > 0) {
                materialAdapter.setData(materialSortMap[mCateList[groupPosition].childList!!.first().id]!!)
                materialAdapter.notifyDataSetChanged()
            } else {
                if ( materialSortMap[mCateList[groupPosition].group?.id]!=null&&materialSortMap[mCateList[groupPosition].group?.id]!!.isNotEmpty()){
                    materialAdapter.setData(materialSortMap[mCateList[groupPosition].group?.id]!!)
                    materialAdapter.notifyDataSetChanged()
                }
            }
            // Keeps at most one group expanded by collapsing every group except the one clicked.
            for (i in 0 until categoryAdapter.groupCount) {
                if (groupPosition == i) {
                    rvCategory.expandGroup(i)
                } else {
                    rvCategory.collapseGroup(i)
                }
            }
            // Returning true consumes the click, so the default expand/collapse toggle does not
            // also run.
            true
        }
        rvCategory.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            setChildCategoryTextColor(groupPosition, childPosition)
            val list = mCateList[groupPosition]
            // Child categories without materials were pruned in `getDataSuccess`, so each
            // remaining child id has a list in the map.
            materialAdapter.setData(materialSortMap[list.childList!![childPosition].id]!!)
            materialAdapter.notifyDataSetChanged()
            true
        }
    }

    /**
     * 设置二级列表的选中状态
     */
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {
        if (categoryAdapter != null) {
            // Clears the selected flag on every child in every group, then sets it only on the
            // clicked pair. Passing child 0 for a group with no children selects nothing.
            for (i in 0 until categoryAdapter.groupCount) {
                for (j in 0 until categoryAdapter.getChildrenCount(i)) {
                    categoryAdapter.getChild(i, j).isSelected = (i == groupPosition && j == clickChildPosition)
                }
            }
            categoryAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        if (isDailyInventory) {
            mPresenter!!.getDayPlateMaterialList(DataManager.getStore()!!.storeId)
        } else if (code == 7) {
            mPresenter!!.getMaterial(DataManager.getStore()!!.storeId, arrayOf(code.toString()))
        } else {
            mPresenter!!.getMaterial(DataManager.getStore()!!.storeId, arrayOf("7", "8"))
        }
    }

    override fun getDataSuccess(materialInformation: MaterialInformation) {
        // Categories with `pId` 0 become top-level groups. Every other category is treated as a
        // child and later attached to the group whose id equals its `pId`.
        for (categoryListBean in materialInformation.materialCategoryList) {
            if (categoryListBean.pId == 0L) {
                mParentGroup.add(categoryListBean)
            } else {
                mChildGroup.add(categoryListBean)
            }
        }
        for (parent in mParentGroup) {
            val exDataModel: BaseExListViewAdapter.ExDataModel<MaterialInformation.MaterialCategoryListBean, MaterialInformation.MaterialCategoryListBean> = BaseExListViewAdapter.ExDataModel<MaterialInformation.MaterialCategoryListBean, MaterialInformation.MaterialCategoryListBean>()
            exDataModel.group = parent
            exDataModel.childList = ArrayList<MaterialInformation.MaterialCategoryListBean>()
            for (child in mChildGroup) {
                if (child.pId == parent.id) {
                    exDataModel.childList!!.add(child)
                }
            }
            mCateList.add(exDataModel)
        }
        // Fills the map per leaf category, filtering on `qty` by `code`. Code 8 keeps `qty > 0`.
        // Code 9 keeps `qty > 0`, plus items with `qty <= 0` whose code equals `"804004"`. Any
        // other code keeps `qty >= 0`. For example, an item with `qty` 0 is kept for code 7 but
        // dropped for code 8.
        for (exDataModel in mCateList) {
            if (exDataModel.childList!!.size == 0) {
                val materialList = ArrayList<MaterialInformation.MaterialListBean>()
                for (materialListBean in materialInformation.materialList) {
                    when (code) {
                        8 -> if (exDataModel.group?.id == materialListBean.materialCategoryId && materialListBean.qty > 0) {
                            materialList.add(materialListBean)
                        }
                        9 -> if (exDataModel.group?.id == materialListBean.materialCategoryId && materialListBean.qty > 0) {
                            materialList.add(materialListBean)
                        } else if (exDataModel.group?.id == materialListBean.materialCategoryId && materialListBean.qty <= 0 && materialListBean.code == "804004") {
                            materialList.add(materialListBean)
                        }
                        else -> if (exDataModel.group?.id == materialListBean.materialCategoryId && materialListBean.qty >= 0) {
                            materialList.add(materialListBean)
                        }
                    }
                }
                materialSortMap[exDataModel.group!!.id] = materialList
            } else {
                // Same filter as above, but applied per child category id. The parent group itself
                // gets no entry.
                for (child in exDataModel.childList!!) {
                    val materialList = ArrayList<MaterialInformation.MaterialListBean>()
                    for (materialListBean in materialInformation.materialList) {
                        when (code) {
                            8 -> if (child.id == materialListBean.materialCategoryId && materialListBean.qty > 0) {
                                materialList.add(materialListBean)
                            }
                            9 -> if (child.id == materialListBean.materialCategoryId && materialListBean.qty > 0) {
                                materialList.add(materialListBean)
                            } else if (child.id == materialListBean.materialCategoryId && materialListBean.qty <= 0 && materialListBean.code == "804004") {
                                materialList.add(materialListBean)
                            }
                            else -> if (child.id == materialListBean.materialCategoryId && materialListBean.qty >= 0) {
                                materialList.add(materialListBean)
                            }
                        }
                    }
                    materialSortMap[child.id] = materialList
                }
            }
        }
        //删除没有原料的二级分类
        for (exDataModel in mCateList) {
            // Removing through the iterator avoids a concurrent modification of `childList` while
            // looping over it.
            val iterator = exDataModel.childList?.iterator()
            iterator?.run {
                while (iterator.hasNext()) {
                    val categoryListBean = iterator.next()
                    val materialList = materialSortMap[categoryListBean.id]
                    // Drops a child whose list is missing or empty. A group can end up with no
                    // children this way, and it is then handled as a childless group.
                    if (!(materialList != null && materialList.isNotEmpty())) {
                        iterator.remove()
                    }
                }
            }
        }
        // Decides which list the right-hand panel shows first from the state after pruning. A
        // first group with no children shows its own materials, or the "no data" toast if there
        // are none.
        if (mCateList.isNotEmpty()){
            // Only the first group is checked; if it has no children the tree is shown with its
            // own materials, if any.
            if ( mCateList.first().childList!=null&&mCateList.first().childList!!.size==0){
                categoryAdapter.setAll(mCateList)
                categoryAdapter.notifyDataSetChanged()
                val groupMaterials = materialSortMap[mCateList.first().group?.id]
                if (groupMaterials != null && groupMaterials.isNotEmpty()) {
                    materialAdapter.setData(groupMaterials)
                    materialAdapter.notifyDataSetChanged()
                } else {
                    showToast("暂无数据")
                }
            }else{
                categoryAdapter.setAll(mCateList)
                categoryAdapter.notifyDataSetChanged()
                //展开一级列表
                rvCategory.expandGroup(0)
                setChildCategoryTextColor(0, 0)
                //设置右侧布局 食材默认显示为第一组数据
                materialAdapter.setData(materialSortMap[mCateList.first().childList?.first()?.id!!]!!)
                materialAdapter.notifyDataSetChanged()
            }
        }else{
            showToast("暂无数据")
        }


    }

    override fun getPresenter(): MaterialSelectContract.Presenter? {
        // Builds a presenter from the ZX repository and this view, which receives `getDataSuccess`
        // callbacks.
        return MaterialSelectPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }


}
