/*
 * Shows a search box over a product result list. Each typed keyword goes to the presenter together
 * with the isDeposit argument, and the presenter answers through setSearchResult. initView reads
 * the arguments, wires the adapter and listeners and opens the keyboard, while initData asks the
 * presenter to load all products, which arrive in setAllProductList. Tapping a result returns its
 * productId with RESULT_OK to the host activity, and Cancel finishes with code 0.
 */
package com.gm.grasp.pos.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.SearchGoodsListAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.ArrayList

class SearchFragment : BaseFragment<SearchContract.Presenter>(), SearchContract.View {


    /**
     * 搜索列表Adapter
     */
    private var searchListAdapter: SearchGoodsListAdapter? = null

    private var mAllProductList: ArrayList<DbProduct>? = null

    //true为押金项目，false为非押金项目
    private var isDeposit: Boolean = false

    override fun getContentViewResId() = R.layout.fragment_search

    override fun initView() {

        // Relies on newInstance having set the arguments Bundle; a fragment created without it has
        // no arguments to read here.
        isDeposit = arguments!!.getBoolean("isDeposit")

        initAdapter()
        initClickListener()

        view!!.findViewById<EditText>(R.id.etSearch).isFocusable = true
        view!!.findViewById<EditText>(R.id.etSearch).isFocusableInTouchMode = true
        view!!.findViewById<EditText>(R.id.etSearch).requestFocus()
        // The keyboard request is posted to run 100 ms later, after focus was requested on the
        // search box above.
        Handler().postDelayed({
            val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view!!.findViewById<EditText>(R.id.etSearch), InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    override fun setAllProductList(goodList: java.util.ArrayList<DbProduct>) {
        mAllProductList = goodList
    }

    /**
     * Switches between the empty panel and the list, then replaces the adapter data wholesale, so
     * each result fully supersedes the previous one.
     */
    override fun setSearchResult(searchGoodsList: java.util.ArrayList<DbProduct>) {

        if (arrayIsEmpty(searchGoodsList)) {
            view!!.findViewById<LinearLayout>(R.id.ll_noproduct).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_noproduct).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
        }

        searchListAdapter!!.clear()
        searchListAdapter!!.addDataList(searchGoodsList)
        searchListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Starts the product load that searches filter against, so a keyword typed before the load
     * finishes yields an empty result.
     */
    override fun initData() {
        mPresenter!!.loadAllProductList()
    }

    private fun initClickListener() {
        view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            //返回上一页
            mActivity!!.setResult(0)
            mActivity!!.finish()
        }

        view!!.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit and searches the trimmed text again each time; for example,
            // typing "cup" triggers searches for "c", "cu" and "cup".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val etSearch = view!!.findViewById<EditText>(R.id.etSearch)
                val keyWords = etSearch.text.toString().trim()
                if (!TextUtils.isEmpty(keyWords)) {
                    search(keyWords)
                    view!!.findViewById<TextView>(R.id.tv_keyword).text = keyWords
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_noproduct).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
                    searchListAdapter!!.notifyDataSetChanged()
                }
            }
        })
    }


    private fun initAdapter() {
        //列表
        searchListAdapter = SearchGoodsListAdapter(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvSearch).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvSearch).adapter = searchListAdapter
        // 14 dp converted to pixels, used as the left and right inset of each divider.
        val padding = GraspDisplayHelper.dp2px(mContext!!, 14)

        view!!.findViewById<RecyclerView>(R.id.rvSearch).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .size(2)
                .margin(padding, padding)
                .color(ContextCompat.getColor(mContext!!, R.color.divider_color_1))
                .build())

        searchListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only the product's id is sent back, under the "productId" extra, and the host
                // activity then finishes straight away.
                val product = searchListAdapter!!.getItem(position)
                val intent = Intent()
                intent.putExtra("productId", product.id!!)
                mActivity!!.setResult(Activity.RESULT_OK, intent)
                mActivity!!.finish()
            }
        })
    }

    fun search(keyword: String) {
        mPresenter!!.deSearch(keyword, isDeposit)
    }

    /**
     * Builds a SearchPresenter with this fragment as its view.
     */
    override fun getPresenter(): SearchContract.Presenter? = SearchPresenter(mContext!!, this)

    companion object {
        // The flag is kept in the arguments Bundle, which the fragment manager restores on
        // recreation, rather than being passed to a constructor.
        fun newInstance(isDeposit: Boolean): SearchFragment {
            var newFragment = SearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDeposit", isDeposit)
            newFragment.arguments = bundle
            return newFragment
        }
    }
}
