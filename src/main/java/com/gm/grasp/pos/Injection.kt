/*
 * Gives callers one place to get each data repository. Every provider passes the given Context
 * straight to that repository's getInstance factory. None of them keeps state or caches anything
 * itself, so whether repeated calls return the same object depends only on each repository's
 * getInstance.
 */
package com.gm.grasp.pos

import android.content.Context
import com.gm.grasp.pos.net.http.datasource.BaseInfoRepository
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.datasource.CreditRepositoroy
import com.gm.grasp.pos.net.http.datasource.MemberRepository
import com.gm.grasp.pos.net.http.datasource.ReportRepository
import com.gm.grasp.pos.net.http.datasource.SystemRepository
import com.gm.grasp.pos.net.http.datasource.TableInfoRepository
import com.gm.grasp.pos.net.http.datasource.TakeOutRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository

/**
 * A Kotlin object, so its providers are called as Injection.providerXxx(context) without making an
 * instance.
 */
object Injection {

    /**
     * 获取会员相关数据仓库
     * */
    fun providerMemberRepository(context: Context):MemberRepository{
        return MemberRepository.getInstance(context)
    }

    /**
     * 获取营业相关数据仓库
     * */
    fun providerBusinessRepository(context: Context):BusinessRepository{
        return BusinessRepository.getInstance(context)
    }

    /**
     * 获取基础信息相关数据仓库
     * */
    fun providerBaseInfoRepository(context: Context):BaseInfoRepository{
        return BaseInfoRepository.getInstance(context)
    }

    /**
     * 获取系统相关数据仓库
     * */
    fun providerSystemRepository(context: Context):SystemRepository{
        return SystemRepository.getInstance(context)
    }

    /**
     * 获取报表相关数据仓库
     * */
    fun providerReportRepository(context: Context):ReportRepository{
        return ReportRepository.getInstance(context)
    }

    /**
     * 获取餐台信息相关仓库
     * */
    fun providerTableInfoRepository(context: Context):TableInfoRepository{
        return TableInfoRepository.getInstance(context)
    }

    /**
     * Returns the take-out repository through its getInstance factory, the same way as the
     * providers above.
     */
    fun providerTakeOutRepository(context: Context):TakeOutRepository{
        return TakeOutRepository.getInstance(context)
    }

    /**
     * Returns CreditRepositoroy.getInstance(context). Callers must use the names
     * providerCreditRespsitory and CreditRepositoroy exactly as written.
     */
    fun providerCreditRespsitory(context: Context) : CreditRepositoroy{
        return CreditRepositoroy.getInstance(context)
    }

    /**
     * Unlike the other repositories, this one comes from the ui.zhenxing.zxnet.datasource package
     * rather than net.http.datasource.
     */
    fun providerZxRepository(context: Context):ZxRepository{
        return ZxRepository.getInstance(context)
    }
}
