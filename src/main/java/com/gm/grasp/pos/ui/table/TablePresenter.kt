/*
 * Loads table areas, table usage, reservations and store users through the repository, and opens
 * tables singly or merged, passing each result to the view. Every call is tied to the view's
 * lifecycle, and its observer maps success or failure onto view callbacks or a toast. The
 * presenter keeps no state of its own. The area list from getTableAreaList, which starts with an
 * id -1 "all" entry, is what getTableList expects. getTableList returns a map keyed by area id,
 * and searchTableByName searches that map locally.
 */
package com.gm.grasp.pos.ui.table

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.TableAreaModel
import com.gm.grasp.pos.adapter.model.TableModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.TableInfoRepository
import com.gm.grasp.pos.net.http.entity.ReserveInfo
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.TableArea
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.common.DateTimeUtil

class TablePresenter(val mContext: Context,
                     val mTableView: TableContract.View,
                     val mTableInfoRepository: TableInfoRepository) : TableContract.Presenter {


    /**
     * Opens several tables together under mainTableGuid, and the same guid is handed back to the
     * view on success. The store comes from DataManager, so a store must already be loaded or the
     * !! throws.
     */
    override fun startEatingMul(tableIdStr: String, personNum: Int, orderType: Int, mainTableGuid: String, userId: Long) {
        mTableInfoRepository.startEatingMul(DataManager.getStore()!!.storeId, tableIdStr, personNum, orderType, userId, mainTableGuid, mTableView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {

            override fun onSuccess(result: HttpResult<Any>?) {
                mTableView.startEatingMulSuccess(mainTableGuid)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mTableView.showToast(message)
            }
        })
    }


    override fun getStoreUsers() {
        // The start, end and fail callbacks are empty, so a failed request leaves the view's user
        // list unchanged and shows nothing.
        mTableInfoRepository.getStoreUsers(DataManager.getStore()!!.storeId,mTableView.bindLifecycle(), object : HttpResultObserver<List<User>>() {
            override fun onSuccess(result: HttpResult<List<User>>?) {
                mTableView.setUserList(result!!.data)
            }

            override fun onEnd() {

            }

            override fun onFail(errorCode: Int, message: String?) {

            }

            override fun onStart() {

            }
        })
    }

    override fun updateReserveState(reserveInfo : ReserveInfo, startTableInfo: StartTableInfo){
        // The creator fields come from the current DataManager user, which must be non-null. The
        // bill number links the reservation to the table that was just opened.
        val map =ParamMap.create()
                .putParam("reserveId",reserveInfo.reserveId)
                .putParam("reserveProductId",reserveInfo.reserveProductId)
                .putParam("state","1")
                .putParam("billnumber",startTableInfo.billNumber)
                .putParam("creater",DataManager.getUser()!!.userId)
                .putParam("createrName",DataManager.getUser()!!.name)

        mTableInfoRepository.updateReserveState(map, mTableView.bindLifecycle(), object : LoadingObserver<Any>(mContext){
            override fun onSuccess(result: HttpResult<Any>?) {
                // The StartTableInfo passed in is returned unchanged, so the view can go on with
                // the opened bill.
                mTableView.updateReserveStateSuccess(startTableInfo)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mTableView.showToast("预定开台失败")
            }

        })


    }

    override fun getReserveList() {
        // Only success is forwarded; on failure the view gets no call at all.
        mTableInfoRepository.getReserveList(DataManager.getStore()!!.storeId.toString(), mTableView.bindLifecycle(), object : LoadingObserver<List<ReserveInfo>>(mContext) {

            override fun onSuccess(result: HttpResult<List<ReserveInfo>>?) {
                mTableView.setReserveList(result?.data)
            }

            override fun onFail(errorCode: Int, message: String?) {

            }

        })
    }

    /**
     * tableAreaList should include every area whose tables are wanted, because a table whose area
     * id is not in the list is dropped. filterTableIdList holds table ids to leave out, such as
     * tables already chosen.
     */
    override fun getTableList(storeId: Long, occupyState: Int, tableAreaList: List<TableAreaModel>, vararg filterTableIdList: Long) {
        val map = ParamMap.create()
                .putParam("storeId", storeId)
                .putParam("occupyState", occupyState)
                .putParam("date", "")
        mTableInfoRepository.queryTableUsage(map, mTableView.bindLifecycle(), object : LoadingObserver<List<Table>>(mContext) {

            override fun onSuccess(result: HttpResult<List<Table>>?) {
                if (result!!.data != null) {
                    val tableListMap = HashMap<Long, List<TableModel>>()
                    val allTableList = ArrayList<TableModel>()
                    for (tableArea in tableAreaList) {
                        val thisTableList = ArrayList<TableModel>()
                        tableListMap[tableArea.tableAreaId] = thisTableList
                        for (table in result.data) {
                            if (tableArea.tableAreaId == table!!.tableAreaId) {
                                var useTime = ""
                                if (!TextUtils.isEmpty(table.beginDate) && !TextUtils.isEmpty(table.beginTime)) {
                                    // Only the first 8 characters of beginTime are used, so
                                    // "12:30:45.000" becomes "12:30:45". beginTime therefore needs
                                    // at least 8 characters.
                                    useTime = DateTimeUtil.getDateTimeDifference("${table.beginDate} ${table.beginTime.substring(0, 8)}")
                                }
                                if (filterTableIdList.contains(table.tableId)) {
                                    continue
                                } else {
                                    // When occupyState is 1, tables with any contact info are
                                    // skipped as well.
                                    if (occupyState ==1 && !table.contactInfo.isNullOrEmpty()) {
                                        continue
                                    }
                                    // A null contactInfo is stored as "" so the model always holds
                                    // a non-null string.
                                    val tableModel = TableModel(table.tableId, table.tableAreaId, table.tableName, table.tableCode, table.seatNumber, useTime, table.totalPrice, table.tableUsedState,
                                            null, table.tableGUID,table.personNum,table.orderType,table.pledge,table.isCanPay,if(table.contactInfo.isNullOrEmpty()) "" else table.contactInfo)

                                    thisTableList.add(tableModel)
                                    // Each model is added both to its area's list and to the
                                    // combined list, so the same object appears under two keys.
                                    allTableList.add(tableModel)
                                }
                            }
                        }
                    }
                    // Key -1 holds every kept table from all areas, which matches the id of the
                    // "all" area model.
                    tableListMap[-1L] = allTableList
                    mTableView.setTableList(tableListMap)
                } else {
                    mTableView.showToast("暂无可用桌台")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mTableView.showToast("更新桌台信息失败")
            }
        })
    }

    override fun getTableAreaList(storeId: Long) {
        mTableInfoRepository.getTableAreaList(storeId, mTableView.bindLifecycle(), object : LoadingObserver<List<TableArea>>(mContext) {

            override fun onSuccess(result: HttpResult<List<TableArea>>?) {
                if (result!!.data != null) {
                    val tableAreaList = ArrayList<TableAreaModel>()
                    // The synthetic "all" area is put first, with id -1 and the same code and
                    // name.
                    tableAreaList.add(TableAreaModel(-1, "全部", "全部"))
                    for (tableArea in result.data) {
                        tableAreaList.add(TableAreaModel(tableArea.tableAreaId, tableArea.code, tableArea.name))
                    }
                    mTableView.setTableAreaList(tableAreaList)
                } else {
                    // On null data or on failure, the view gets an empty list so it can clear its
                    // areas instead of keeping stale ones.
                    mTableView.setTableAreaList(ArrayList())
                    mTableView.showToast("暂无可用桌台")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mTableView.setTableAreaList(ArrayList())
                mTableView.showToast("更新桌台区域信息失败")
            }
        })
    }

    /**
     * isReserve and reserveInfo are not sent to the server. They are only passed back through
     * startEatingSuccess, which gives the view what updateReserveState needs.
     */
    override fun startEating(storeId: Long, tableAreaId: Long, tableId: Long, personCount: Int, billType: Int, isReserve: Boolean, reserveInfo: ReserveInfo?,userId : Long) {
        val map = ParamMap.create()
                .putParam("storeId", storeId)
                .putParam("tableAreaId", tableAreaId)
                .putParam("tableId", tableId)
                .putParam("personNum", personCount)
                .putParam("orderType", billType)
                .putParam("creater", userId)
        mTableInfoRepository.startEating(map, mTableView.bindLifecycle(), object : LoadingObserver<StartTableInfo>(mContext) {

            override fun onSuccess(result: HttpResult<StartTableInfo>?) {
                // A successful response with no data is treated the same as a failure.
                if (result!!.data != null) {
                    mTableView.startEatingSuccess(result.data, isReserve, reserveInfo)
                } else {
                    mTableView.showToast("开台失败")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mTableView.showToast("开台失败")
            }
        })
    }

    /**
     * This is a local substring match, not a request. Every matching table overwrites the previous
     * one, so the last match found is returned. Because key -1 repeats every table and HashMap
     * order is not fixed, which of several matches wins is not predictable. For example, "1"
     * matches both "A1" and "B10". An empty tableName matches every table, so null comes back only
     * when the map has no tables.
     */
    override fun searchTableByName(tableName: String, allTablesMap: HashMap<Long, List<TableModel>>): TableModel? {
        var resultModel: TableModel? = null
        for (tableList in allTablesMap.values) {
            for (tableModel in tableList) {
                //目前可以搜索含有相似编码的tableName
                if (tableModel.tableName.contains(tableName)) {
                    resultModel = tableModel
                }
            }
        }
        return resultModel
    }


}
