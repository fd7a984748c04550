package com.gm.grasp.pos.ui.menulist

import android.content.Context

import com.gm.grasp.pos.net.http.datasource.BusinessRepository

/**
 * Presenter for MenuList
 */
class MenuListPresenter
/**
 * Constructor
 * @param mContext              context
 * @param mMenuListView         View
 * @param mBusinessRepository   businessRepository
 */(
    private val mContext: Context, private val mMenuListView: MenuListContract.View,
    private val mBusinessRepository: BusinessRepository
) : MenuListContract.Presenter
