/*
 * Hosts PsPayFragment in R.id.container and builds it from whichever intent extras the caller
 * supplied. Each startAction overload sets a different set of extras, all without transition
 * animation: an order GUID (optionally with order type, table id and table GUIDs), a
 * PcServerOrderInfoParam, or an UploadBillParam. onCreate reads every extra and picks the fragment
 * by priority: a non-empty orderGuid first, then uploadBillParam, then orderInfo. A fragment
 * already in the container, as after recreation, is reused instead of a second one being added.
 */
package com.gm.grasp.pos.ui.pspay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

import java.io.Serializable

class PsPayActivity : BaseActivity<BasePresenter>() {

    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val orderGuid = intent.getStringExtra("orderGuid")
        // Concatenating with an empty string makes this non-null, so an absent extra, as from the
        // guid-only overload, becomes the text "null".
        val tableGuids = "" + intent.getStringExtra("tableGuids")
        val uploadBillParam = intent.getSerializableExtra("uploadBillParam")
        val orderParam = intent.getSerializableExtra("orderInfo")
        // The defaults 0 and 0L apply when the activity was opened by the guid-only overload.
        val orderType = intent.getIntExtra("orderType", 0)
        val tableId = intent.getLongExtra("tableId", 0L)

        var fragment: PsPayFragment? = findContainerFragmentById(R.id.container) as? PsPayFragment
        if (fragment == null) {
            fragment = when {
                // An intent that carries both orderGuid and orderInfo is opened by GUID, because
                // this branch is tested first.
                !TextUtils.isEmpty(orderGuid) -> PsPayFragment.newInstance(orderGuid, orderType, tableId, tableGuids)
                // These casts rely on each extra having been put by its matching startAction;
                // another type under the same key throws ClassCastException.
                uploadBillParam != null -> PsPayFragment.newInstance(uploadBillParam as UploadBillParam)
                orderParam != null -> PsPayFragment.newInstance(orderParam as PcServerOrderInfoParam)
                else -> null
            }

            ActivityUtil.addFragmentToActivity(supportFragmentManager, fragment, R.id.container)
        }
    }

    companion object {
        /**
         * 通过挂单GUID打开
         */
        fun startAction(context: Context, orderGuid: String) {
            context.startActivity(Intent(context, PsPayActivity::class.java).apply {
                // Assigning flags replaces any flags already on the intent, rather than adding to
                // them.
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra("orderGuid", orderGuid)
            })
        }

        /**
         * 通过挂单Guid 跳转
         */
        fun startAction(context: Context, orderGuid: String, orderType: Int, tableId: Long, tableGuids: String) {
            context.startActivity(Intent(context, PsPayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra("orderGuid", orderGuid)
                putExtra("orderType", orderType)
                putExtra("tableId", tableId)
                putExtra("tableGuids", tableGuids)
            })
        }

        /**
         * 通过PcServerOrderInfoParam实体 打开
         */
        fun startAction(context: Context, orderInfo: PcServerOrderInfoParam?) {
            context.startActivity(Intent(context, PsPayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                // orderInfo may be null, and then onCreate finds no orderInfo extra; the cast
                // selects the Serializable overload of putExtra.
                putExtra("orderInfo", orderInfo as Serializable?)
            })
        }

        /**
         * 通过UploadBillParam实体 打开
         */
        fun startAction(context: Context, uploadBillParam: UploadBillParam) {
            //跳转到收银页面 传入 订单信息
            context.startActivity(Intent(context, PsPayActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("uploadBillParam", uploadBillParam as Serializable))
        }
    }
}
