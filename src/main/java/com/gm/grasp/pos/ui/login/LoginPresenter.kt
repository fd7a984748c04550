/*
 * Drives the POS login screen by calling the system repository for business hours, version checks,
 * login, unbinding and petty cash, and passing results back to the view. Login saves the user in
 * DataManager and sets an application mode in SettingsManager from the user's business type. It
 * then either opens the petty cash dialog, whose confirmation goes through setPettyCash, or goes
 * straight to getBasicData. getBasicData reads that mode back to choose a home page. Every request
 * is tied to the view's lifecycle through bindLifecycle, and clearBindData wipes the stored
 * binding, settings and database.
 */
package com.gm.grasp.pos.ui.login

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.gm.grasp.pos.utils.common.JsonUtil
import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.DbConnManager
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.BasicDataDownloadManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.datasource.SystemRepository
import com.gm.grasp.pos.net.http.entity.StoreBillInfo
import com.gm.grasp.pos.net.http.entity.UpdateBean
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.device.PackageUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.MessageDialog

import ezy.boost.update.ICheckAgent
import ezy.boost.update.IUpdateAgent
import ezy.boost.update.IUpdateChecker
import ezy.boost.update.IUpdatePrompter
import ezy.boost.update.UpdateInfo
import ezy.boost.update.UpdateManager

/**
 * Keeps no state of its own; the user, store and mode it reads and writes live in the DataManager
 * and SettingsManager singletons.
 */
class LoginPresenter(
    val mContext: Context,
    val mLoginView: LoginContract.View,
    private val mSystemRepository: SystemRepository
) : LoginContract.Presenter {

    override fun getStoreBillInfo() {
        // DataManager.store must already be set, because the !! throws otherwise; a result without
        // data is passed to the view as null.
        mSystemRepository.getStoreBillInfo(DataManager.store!!.storeId, mLoginView.bindLifecycle(),
            object : LoadingObserver<StoreBillInfo>(mContext) {
                override fun onSuccess(result: HttpResult<StoreBillInfo>?) {
                    mLoginView.setBillInfo(result?.data)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mLoginView.showToast("获取营业时间失败")
                }
            })
    }

    override fun checkVersion() {
        // Sends the installed version name so the server can answer with the current release for
        // this platform category.
        val map = ParamMap.create().putParam("PlatformCategory", 2).putParam("Version", PackageUtil.getVersionName(mContext))
        mSystemRepository.checkVersion(map, mLoginView.bindLifecycle(), object : LoadingObserver<UpdateBean>(mContext) {
            override fun onSuccess(result: HttpResult<UpdateBean>?) {
                // Only a 2000 code with a data body counts as a usable answer; any other answer is
                // just logged.
                if (result!!.code == 2000 && result.data != null) {
                    Log.e("checkVersion", "onSuccess")
                    // Any difference between the strings starts the update, not only a newer
                    // number: an installed "1.2.0" against a served "1.1.9" also prompts.
                    if (!TextUtils.equals(PackageUtil.getVersionName(mContext), result.data!!.version)) {
                        // The view is told an update is pending before the prompt dialog appears.
                        mLoginView.setUpdateFlag(true)
                        val builder: UpdateManager.Builder = UpdateManager.create(mContext)
                        builder.setUrl(result.data!!.updatePath)
                            .setWifiOnly(false)
                            .setChecker(object : IUpdateChecker {
                                override fun check(agent: ICheckAgent?, url: String?) {
                                    val info = UpdateInfo()
                                    info.hasUpdate = true
                                    info.versionName = result.data!!.version
                                    info.url = result.data!!.updatePath
                                    info.md5 = result.data!!.md5
                                    agent!!.setInfo(JsonUtil.toJson(info))
                                }
                            })
                            .setPrompter(object : IUpdatePrompter {
                                override fun prompt(agent: IUpdateAgent?) {
                                    // Confirm starts the download through the agent; cancel only
                                    // tells the view, which decides what happens next.
                                    DialogHelper.createMessageDialog(mContext, "版本更新", "有新版本，是否更新？", object : MessageDialog.ConfirmCallback {
                                        override fun onConfirm() {
                                            agent!!.update()
                                        }
                                    }, object : MessageDialog.CancelCallback {
                                        override fun onCancel() {
                                            mLoginView.cancelUpdate()
                                        }
                                    }).show()
                                }
                            })
                            .check()
                    }
                } else {
                    Log.e("checkVersion", "onFail")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                Log.e("checkVersion", "onFail")
            }
        })
    }

    override fun login(username: String, password: String, deviceId: String) {
        // Loading is dismissed on failure, on a null user, or before the petty cash dialog; on the
        // getBasicData path it stays up until the download callbacks run.
        mLoginView.showLoading()

        // Needs DataManager.store, and sends the last saved DataManager.userId along with the
        // store, POS and device identifiers.
        val map = ParamMap.create().putParam("LogName", username).putParam("LogPwd", password)
            .putParam("StoreId", DataManager.store!!.storeId).putParam("PosId", DataManager.store!!.posId)
            .putParam("MachineMac", deviceId).putParam("PosCode", DataManager.store!!.posCode).putParam("PosToken", DataManager.store!!.posToken)
            .putParam("UserId", DataManager.userId).putParam("Version", PackageUtil.getVersionName(mContext))

        // onStart and onEnd are left empty; this request's loading state is driven only by the
        // explicit showLoading and dismissLoading calls.
        mSystemRepository.loginPos(map, mLoginView.bindLifecycle(), object : HttpResultObserver<User>() {
            override fun onStart() {
            }

            override fun onEnd() {
            }

            override fun onSuccess(result: HttpResult<User>?) {
                val user = result?.data
                if (user != null) {
                    DataManager.saveUser(user)

                    // The user id is kept so the next login request can send it as UserId.
                    DataManager.userId = user.userId
                    val businessType = user.businessType
                    // Table business always maps to the PC server table mode, whatever the server
                    // setting. Fast food depends on isLocalServer. Any other business type leaves
                    // the previously stored mode in place.
                    if (businessType == PosConstants.BusinessType.BUSINESS_TYPE_TABLE) {
                        SettingsManager.setApplicationMode(PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE)
                    } else if (businessType == PosConstants.BusinessType.BUSINESS_TYPE_FAST_FOOD) {
                        // isLocalServer is nullable, and the !! throws if it has never been set.
                        if (SettingsManager.isLocalServer!!) {
                            SettingsManager.setApplicationMode(PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD)
                        } else {
                            SettingsManager.setApplicationMode(PosConstants.ApplicationMode.MODE_FAST_FOOD)
                        }
                    }
                    // The loading indicator is hidden so the dialog can be used; setPettyCash
                    // shows it again and continues to getBasicData.
                    if (user.isCanInputPettyCash) {
                        mLoginView.showPettyCashDialog()
                        mLoginView.dismissLoading()
                    } else {
                        getBasicData()
                    }
                } else {
                    // A success with no user body ends silently, with no message to the view.
                    mLoginView.dismissLoading()
                }

            }

            override fun onFail(errorCode: Int, message: String?) {
                mLoginView.dismissLoading()
                mLoginView.showToast(message)
            }
        })
    }

    override fun unBind(posId: Long, storeId: Long) {
        // With a local server no request is sent and the view finishes unbinding at once.
        if (!SettingsManager.isLocalServer!!) {
            val map = ParamMap.create().putParam("PosId", posId).putParam("StoreId", storeId)
            mSystemRepository.unBindPos(map, mLoginView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
                override fun onSuccess(result: HttpResult<Any>?) {
                    // Only code 2000 counts as unbound; any other code keeps the binding and shows
                    // the failure toast.
                    if (result!!.code == 2000) {
                        mLoginView.showToast("解绑成功")
                        mLoginView.unBindFinish()
                    } else {
                        mLoginView.showToast("解绑失败")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    // Falls back to the fixed failure text when the server message is null or
                    // empty.
                    mLoginView.showToast(if (TextUtils.isEmpty(message)) "解绑失败" else message)
                }
            })
        } else {
            mLoginView.unBindFinish()
        }
    }

    override fun getBasicData() {
        BasicDataDownloadManager.downloadData(mLoginView.bindLifecycle(), object : BasicDataDownloadManager.DownLoadCallback {
            override fun dataDownloadSuccess() {
                // Both callbacks clear the DAO session before acting on the download result.
                DbConnManager.getInstance().clearDaoSession()
                // Table mode on a cloud server only shows a toast. No home page is started.
                if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                    if (SettingsManager.isLocalServer!!) {
                        mLoginView.startHomePage(PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE)
                    } else {
                        mLoginView.dismissLoading()
                        T.showShortToast(PosApp.app, "云端服务没有桌台模式")
                    }
                } else if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD) {
                    mLoginView.startHomePage(PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD)
                } else if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_FAST_FOOD) {
                    mLoginView.startHomePage(PosConstants.ApplicationMode.MODE_FAST_FOOD)
                }
            }

            override fun dataDownloadFail(code: Int, msg: String) {
                // A failed download dismisses loading and shows the manager's message, leaving the
                // user on the login screen.
                mLoginView.dismissLoading()
                DbConnManager.getInstance().clearDaoSession()
                mLoginView.showToast(msg)
            }
        })
    }

    override fun setPettyCash(cash: Double) {
        // Needs DataManager.user, which login saves beforehand; the amount is recorded against
        // that user's shift key.
        val map = ParamMap.create().putParam("ShiftKey", DataManager.user!!.shiftKey).putParam("PettyCash", cash)
        mSystemRepository.addPettyCash(map, mLoginView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                T.showShortToast(mContext, "备用金设置成功")
                // Loading was dismissed when the dialog opened, so it is shown again before the
                // download continues.
                mLoginView.showLoading()
                getBasicData()
            }

            override fun onFail(errorCode: Int, message: String?) {
                // On failure no download starts and the flow stops at the toast.
                T.showShortToast(mContext, "备用金设置失败")
            }
        })
    }

    override fun clearBindData() {
        // Clears the stored store, user, take-out port and local time first, then the base URL and
        // estimates.
        DataManager.clearStore()
        DataManager.clearUser()
        DataManager.clearTakeOutPort()
        DataManager.clearLocalTime()

        SettingsManager.setBaseUrl("")
        EstimatedManager.clearEstimate()
        // Database contents are cleared before the database itself is deleted through the
        // connection manager.
        DbHelper.clearDb(true)
        DbConnManager.deleteDatabase(mContext)
    }


}
