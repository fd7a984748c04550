package com.gm.grasp.pos.ui.table

import com.gm.grasp.pos.adapter.model.TableAreaModel
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.ReserveInfo
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * Results reach the View through callbacks; searchTableByName is the only Presenter method that
 * returns a value.
 */
interface TableContract {
    /**
     * setTableList takes the same HashMap<Long, List<TableModel>> shape that searchTableByName
     * searches. In startEatingSuccess, reserveInfo is nullable and its type is not tied to
     * isReserve. setReserveList may receive null.
     */
    interface View : BaseView, ToastView {

        /**
         * 填充桌台数据
         *
         * @param tableMap
         */
        fun setTableList(tableMap: HashMap<Long, List<TableModel>>)

        /**
         * 开台成功
         *
         * @param startTableInfo
         * @param isReserve 是否预定就餐
         */
        fun startEatingSuccess(startTableInfo: StartTableInfo, isReserve: Boolean, reserveInfo: ReserveInfo?)

        /**
         * 桌台信息设置
         *
         * @param tableAreaList 桌台区域列表
         */
        fun setTableAreaList(tableAreaList: List<TableAreaModel>)

        /**
         * 预订单数据填充
         *
         * @param data 预订单
         */
        fun setReserveList(data: List<ReserveInfo>?)

        /**
         * 设置预订人列表
         * @param list 预订人
         */
        fun setUserList(list: List<User>)

        /**
         * 并台开台成功
         */
        fun startEatingMulSuccess(tableGuid: String)

        /**
         * 取消预订单变为开台
         * @param startTableInfo
         */
        fun updateReserveStateSuccess(startTableInfo: StartTableInfo)
    }

    /**
     * startEatingMul carries several table ids in one String, and personNum is the total for the
     * merged tables. filterTableId is vararg, so getTableList may be called with no ids.
     * searchTableByName can return null, which callers must check.
     */
    interface Presenter : BasePresenter {
        /**
         * 桌台开台
         *
         * @param storeId         门店ID
         * @param tableAreaId     桌台区域ID
         * @param tableId         桌台ID
         * @param personCount     用餐人数
         * @param billType        订单类型
         * @param isReserve       是否预定就餐
         * @param userId          用户ID
         */
        fun startEating(storeId: Long, tableAreaId: Long, tableId: Long, personCount: Int, billType: Int, isReserve: Boolean, reserveInfo: ReserveInfo?, userId: Long)

        /**
         * 并台开台
         *
         * @param tableIdStr    合台桌台ID
         * @param personNum     并台总人数
         * @param orderType     订单类型
         * @param mainTableGuid 主桌台GUID
         * @param userId        用户ID
         */
        fun startEatingMul(tableIdStr: String, personNum: Int, orderType: Int, mainTableGuid: String, userId: Long)

        /**
         * 获取桌台区域
         *
         * @param storeId
         */
        fun getTableAreaList(storeId: Long)

        /**
         * 获取区域下的桌台
         *
         * @param storeId         门店ID
         * @param occupyState     桌台状态
         * @param tableAreaList   桌台区域列表
         * @param filterTableId   过滤的桌台id
         */
        fun getTableList(storeId: Long, occupyState: Int, tableAreaList: List<TableAreaModel>, vararg filterTableId: Long)

        /**
         * 搜索指定桌号桌台信息
         *
         * @param tableName
         * @param allTablesMap
         * @return
         */
        fun searchTableByName(tableName: String, allTablesMap: HashMap<Long, List<TableModel>>): TableModel?

        /**
         * 获取预订餐饮预约单列表
         */
        fun getReserveList()

        /**
         * 获取用户
         */
        fun getStoreUsers()

        /**
         * 当预定单被取消后，桌台状态更新
         * @param reserveInfo
         */
        fun updateReserveState(reserveInfo: ReserveInfo, startTableInfo: StartTableInfo)
    }
}
