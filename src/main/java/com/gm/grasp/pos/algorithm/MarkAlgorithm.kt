/*
 * Decides which basic marketing rule (DbMark) applies to a product and spec right now, for a given
 * customer or for none. Each function loads the product's rules from DbHelper and removes in place
 * every rule that fails a type filter, the member-type check, the date range, the daily time
 * window or a weekly or monthly day list. hasSecondDiscountMark returns the second-discount rules
 * that survive. The other two functions pick the cheapest result among the survivors and return it
 * as (final price, price ratio, (projectId, rule type)). The object holds no state, so calls can
 * come in any order, but each call reads the clock, so results change with the time of day.
 */
package com.gm.grasp.pos.algorithm

import android.text.TextUtils

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil

import java.util.ArrayList
import java.util.Date

/**
 * 商品营销规则算法(基本营销)
 */
object MarkAlgorithm {

    /**
     * 筛选出当前可用的第二份折扣营销规则.
     *
     * @param productId      商品ID
     * @param standardId     商品规格ID
     * @param vip            顾客信息
     */
    fun hasSecondDiscountMark(productId: Long, standardId: Long, vip: Vip? = null): List<DbMark> {
        // The product must exist, because a null result from getProductById throws
        // NullPointerException at the !! below. A product not flagged for promotion gets an empty
        // list, so its rules are never loaded.
        val product = DbHelper.getProductById(productId)
        if (!product!!.isPromotion) {
            return ArrayList()
        }
        //基本营销规则统计(普通营销、特价营销)
        val productMarks = DbHelper.loadDbMarkListByProdIdAndStandId(productId, standardId) as ArrayList<DbMark>
        //不是第二份折扣就剔除.
        if (!arrayIsEmpty(productMarks)) {
            // run makes the iterator the receiver, so hasNext, next and remove all act on it.
            // Removing through the iterator drops rules from the ArrayList during the walk without
            // ConcurrentModificationException. The cast above needs the loader to return an
            // ArrayList, or it throws ClassCastException.
            productMarks.iterator().run {
                while (hasNext()) {
                    val dbMark = next()
                    //第二份折扣
                    if (dbMark.projectType != PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                        // Every type except second discount is dropped here. This sits in the if
                        // branch, so the member and date checks in the else never run for it.
                        remove()
                    } else {
                        //条例1.全部会员 "All"
                        if (!TextUtils.equals(dbMark.memberTypeIdStr, "All")) {
                            //限定某些会员类型
                            if (!TextUtils.isEmpty(dbMark.memberTypeIdStr)) {
                                //无会员信息
                                if (vip == null) {
                                    // Member check: "All" admits every customer. A non-empty comma
                                    // list such as "2,5" admits only a vip whose memberTypeId is
                                    // in it, so a walk-in customer (vip null) is dropped. An empty
                                    // value admits only non-members; see the check below.
                                    remove()
                                    // continue is needed after every remove, because a second
                                    // remove for the same element throws IllegalStateException. It
                                    // also keeps the date checks from running on a rule that is
                                    // already dropped.
                                    continue
                                }
                                //有会员信息但不属于限定的会员类型
                                if (!StringUtil.strToArray(dbMark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                                    remove()
                                    continue
                                }
                            }
                            //规则无会员信息但顾客是会员
                            if (TextUtils.isEmpty(dbMark.memberTypeIdStr) && vip != null) {
                                // Reached only when memberTypeIdStr is empty or null, since
                                // TextUtils.isEmpty treats null as empty. Such a rule is for
                                // walk-in customers, so passing a vip removes it.
                                remove()
                                continue
                            }
                        }
                        //条例2.日期时段
                        val currentDate = Date()
                        //当前日  00:00:00 (秒单位)
                        val currentDayTimestamp =
                            DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                        //当前小时和分钟
                        val hourAndMinuteString = DateTimeUtil.getTimeString(currentDate)
                        // The date range is checked in whole seconds at day level: today's
                        // midnight must lie between beginDate and endDate, both ends included. If
                        // both dates are stored at midnight, a rule from the 1st to the 10th still
                        // applies on the 10th, because today's midnight then equals endTimestamp.
                        val startDate = DateTimeUtil.parseSecTime(dbMark.beginDate)
                        val startTimestamp = startDate.getTime() / 1000
                        //结束日期时间戳
                        val endDate = DateTimeUtil.parseSecTime(dbMark.endDate)
                        val endTimestamp = endDate.getTime() / 1000
                        //开始小时和分钟
                        val startHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.beginTime)
                        //结束小时和分钟
                        val endHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.endTime)

                        //日期
                        if (PosConstants.PrefPeriod.WEEK.equals(dbMark.period)) {//周
                            //今天是星期几
                            val weekDay = DateTimeUtil.getToDayOfWeek()

                            // Weekly rules list the allowed days in periodDay as a comma list. A
                            // rule with no listed day can never fire, so it is dropped. The
                            // monthly branch below does the same with day-of-month numbers from 1
                            // to 31.
                            val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                            if (arrayIsEmpty(periodDays)) {
                                remove()
                                continue
                            }

                            // The empty if body keeps the rule. The date range, the time window
                            // and today's weekday must all match, or the rule goes. Example: with
                            // periodDay "1,3,5", a getToDayOfWeek result of 3 passes the day test,
                            // while 2 removes the rule even inside the date range and time window.
                            // Times are compared as strings in lexicographic order, so the window
                            // check holds only when all three share one zero-padded format, and an
                            // end time that sorts before the begin time never matches.
                            if (startTimestamp <= currentDayTimestamp
                                && endTimestamp >= currentDayTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                                && periodDays.contains(weekDay.toString())
                            ) {
                            } else {
                                //不满足条件则删除此条营销规则
                                remove()
                            }
                        } else if (PosConstants.PrefPeriod.MONTH.equals(dbMark.period)) {//按月
                            //1-31(一个月内的第几天)
                            val monthDay = DateTimeUtil.getTodayOfMonth()
                            //循环判断周|月的时间条款(分割period_day的值)
                            val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                            if (arrayIsEmpty(periodDays)) {
                                remove()
                                continue
                            }
                            if (startTimestamp <= currentDayTimestamp
                                && endTimestamp >= currentDayTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                                && periodDays.contains(monthDay.toString())
                            ) {
                            } else {
                                //不满足条件则删除此条营销规则
                                remove()
                            }
                        } else {
                            // Any period other than WEEK or MONTH, null included, counts as every
                            // day, so only the date range and the daily time window apply.
                            if (startTimestamp <= currentDayTimestamp
                                && endTimestamp >= currentDayTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                            ) {
                            } else {
                                remove()
                            }
                        }
                    }
                }
            }
        }
        // The returned list is the loaded list itself. It now holds only the second-discount rules
        // that fit this customer and moment, and it is empty when the product has no rules or none
        // survive.
        return productMarks
    }


    /**
     * 获取能够享受折扣或优惠的商品基本营销规则
     *
     * @param productId  商品ID
     * @param standardId 商品规格ID
     * @param vip        顾客信息
     */
    fun getProductBasicMark(productId: Long, standardId: Long, retailPrice: Double, vip: Vip? = null): Triple<Double,Double,Pair<Long,Int>>? {
        // Same precondition as above: the product must exist. Here a non-promotion product returns
        // null rather than an empty list, and callers read null as no price change.
        val product = DbHelper.getProductById(productId)
        if (!product!!.isPromotion) {
            return null
        }
        //基本营销规则统计(普通营销、特价营销)
        val productMarks = DbHelper.loadDbMarkListByProdIdAndStandId(productId, standardId) as ArrayList<DbMark>
        //获取完以后，清空缓存
        DbHelper.clearDbSession()
        //第二份折扣和买赠规则剔除.
        if (!arrayIsEmpty(productMarks)) {
            // Same in-place filter as in hasSecondDiscountMark, but here second-discount and
            // buy-gift rules are the ones dropped. Only special-price rules and other rule types
            // reach the selection below.
            productMarks.iterator().run {
                while (hasNext()) {
                    val dbMark = next()
                    // Dropped rules skip the member and date checks through the else, as before,
                    // so no rule is removed twice.
                    if (dbMark.projectType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT ||
                        dbMark.projectType == PosConstants.PrefWay.BASIC_BUY_GIFT
                    ) {
                        remove()
                    } else {
                        //条例1.全部会员 "All"
                        if (!TextUtils.equals(dbMark.memberTypeIdStr, "All")) {
                            //限定某些会员类型
                            if (!TextUtils.isEmpty(dbMark.memberTypeIdStr)) {
                                //无会员信息
                                if (vip == null) {
                                    remove()
                                    continue
                                }
                                //有会员信息但不属于限定的会员类型
                                if (!StringUtil.strToArray(dbMark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                                    remove()
                                    continue
                                }
                            }
                            //规则无会员信息但顾客是会员
                            if (TextUtils.isEmpty(dbMark.memberTypeIdStr) && vip != null) {
                                remove()
                                continue
                            }
                        }
                        //条例2.日期时段
                        val currentDate = Date()
                        //当前日  00:00:00 (秒单位)
                        val currentDayTimestamp =
                            DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                        //当前小时和分钟
                        val hourAndMinuteString = DateTimeUtil.getTimeString(currentDate)
                        val startDate = DateTimeUtil.parseSecTime(dbMark.beginDate)
                        val startTimestamp = startDate.getTime() / 1000
                        //结束日期时间戳
                        val endDate = DateTimeUtil.parseSecTime(dbMark.endDate)
                        val endTimestamp = endDate.getTime() / 1000
                        //开始小时和分钟
                        val startHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.beginTime)
                        //结束小时和分钟
                        val endHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.endTime)

                        //日期
                        if (PosConstants.PrefPeriod.WEEK.equals(dbMark.period)) {//周
                            //今天是星期几
                            val weekDay = DateTimeUtil.getToDayOfWeek()
                            //循环判断周|月的时间条款(分割period_day的值)
                            val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                            if (arrayIsEmpty(periodDays)) {
                                remove()
                                continue
                            }
                            if (currentDayTimestamp >= startTimestamp
                                && currentDayTimestamp <= endTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                                && periodDays.contains(weekDay.toString())
                            ) {
                            } else {
                                //不满足条件则删除此条营销规则
                                remove()
                            }
                        } else if (PosConstants.PrefPeriod.MONTH.equals(dbMark.period)) {//按月
                            //1-31(一个月内的第几天)
                            val monthDay = DateTimeUtil.getTodayOfMonth()
                            //循环判断周|月的时间条款(分割period_day的值)
                            val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                            if (arrayIsEmpty(periodDays)) {
                                remove()
                                continue
                            }
                            if (currentDayTimestamp >= startTimestamp
                                && currentDayTimestamp <= endTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                                && periodDays.contains(monthDay.toString())
                            ) {
                            } else {
                                //不满足条件则删除此条营销规则
                                remove()
                            }
                        } else {
                            if (currentDayTimestamp >= startTimestamp
                                && currentDayTimestamp <= endTimestamp
                                && hourAndMinuteString >= startHourAndMinuteString
                                && hourAndMinuteString <= endHourAndMinuteString
                            ) {
                            } else {
                                remove()
                            }
                        }
                    }
                }
            }
        }

        // No rule survived, so the caller keeps the retail price.
        if (arrayIsEmpty(productMarks)) {
            return null
        }
        //特价
        var specialMark: DbMark? = null
        //折扣
        var discountMark: DbMark? = null
        // Picks one rule per kind: the special-price rule with the lowest specialPrice and, among
        // all other survivors, the rule with the lowest discount. discount is a percentage (85
        // means 85% of the price), so the smallest number gives the biggest reduction. On equal
        // values the first rule met is kept, because the comparisons use a strict <.
        productMarks!!.iterator().run {
            while (hasNext()) {
                val dbMark = next()
                if (dbMark.projectType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE) {
                    if (specialMark == null) {
                        specialMark = dbMark
                    } else if (dbMark.specialPrice < specialMark!!.specialPrice)  {
                        specialMark = dbMark
                    }
                } else {
                    if (discountMark == null) {
                        discountMark = dbMark
                    } else if (dbMark.discount < discountMark!!.discount)  {
                        discountMark = dbMark
                    }
                }
            }
        }

        // The result holds the price to charge, that price as a fraction of retailPrice, and the
        // chosen rule's projectId with its rule type. For a special price, CalculateUtil.div
        // rounds the fraction to 4 decimals.
        val triple : Triple<Double,Double,Pair<Long,Int>>
        if (specialMark != null && discountMark == null) {
            // When only a special price is present and it is above retailPrice, null is returned,
            // so the customer keeps the lower retail price.
            if (retailPrice < specialMark!!.specialPrice){
                return null
            }
            // Example: retailPrice 20.0 and specialPrice 16.0 give (16.0, 0.8, ...). A retailPrice
            // of 0.0 would divide by zero, so the ratio is set to 0.0 instead.
            triple = Triple(specialMark!!.specialPrice,if(retailPrice != 0.0) CalculateUtil.div(specialMark!!.specialPrice,retailPrice,4) else 0.0,
                Pair(specialMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SPE_PRICE))
            return triple
        } else if (specialMark == null && discountMark != null) {
            // discount becomes a factor: 85 × 0.01 is 0.85, so retailPrice 20.0 gives 17.0 and the
            // triple (17.0, 0.85, ...).
            val disRealPrice = CalculateUtil.mul(retailPrice,CalculateUtil.mul(discountMark!!.discount,0.01))
            triple = Triple(disRealPrice,CalculateUtil.mul(discountMark!!.discount,0.01),
                Pair(discountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_DISCOUNT))
            return triple
        } else if (specialMark != null && discountMark != null) {

            val disRealPrice = CalculateUtil.mul(retailPrice,CalculateUtil.mul(discountMark!!.discount,0.01))
            // When both kinds are present, the lower final price wins, and a tie goes to the
            // special price because of <=. Example: retailPrice 20.0, discount 85 and specialPrice
            // 16.0 compare 16.0 with 17.0, so the special price is returned with ratio 0.8.
            if (specialMark!!.specialPrice <= disRealPrice) {//特价优惠
                triple = Triple(specialMark!!.specialPrice,if(retailPrice != 0.0) CalculateUtil.div(specialMark!!.specialPrice,retailPrice,4) else 0.0,
                    Pair(specialMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SPE_PRICE))
                return triple
            } else {//折扣优惠
                triple = Triple(disRealPrice,CalculateUtil.mul(discountMark!!.discount,0.01),
                    Pair(discountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_DISCOUNT))
                return triple
            }
        } else {
            return null
        }

    }


    /**
     * 获取能够享受折扣或优惠的商品基本营销规则(含第二份折扣)
     *
     * @param productId  商品ID
     * @param standardId 商品规格ID
     * @param vip        顾客信息
     */
    fun getSecondProductBasicMark(productId: Long, standardId: Long, retailPrice: Double, vip: Vip? = null): Triple<Double,Double,Pair<Long,Int>>? {
        // Unlike the two functions above, this one drops no rule type before the member and date
        // checks. Every survivor goes on to the selection, which uses only three of the types.
        val product = DbHelper.getProductById(productId)
        if (!product!!.isPromotion) {
            return null
        }
        //基本营销规则统计(普通营销、特价营销)
        val productMarks = DbHelper.loadDbMarkListByProdIdAndStandId(productId, standardId) as ArrayList<DbMark>
        //获取完以后，清空缓存
        DbHelper.clearDbSession()
        // The member and date checks match those above, one level shallower because there is no
        // type filter.
        if (!arrayIsEmpty(productMarks)) {
            productMarks.iterator().run {
                while (hasNext()) {
                    val dbMark = next()
                    //条例1.全部会员 "All"
                    if (!TextUtils.equals(dbMark.memberTypeIdStr, "All")) {
                        //限定某些会员类型
                        if (!TextUtils.isEmpty(dbMark.memberTypeIdStr)) {
                            //无会员信息
                            if (vip == null) {
                                remove()
                                continue
                            }
                            //有会员信息但不属于限定的会员类型
                            if (!StringUtil.strToArray(dbMark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                                remove()
                                continue
                            }
                        }
                        //规则无会员信息但顾客是会员
                        if (TextUtils.isEmpty(dbMark.memberTypeIdStr) && vip != null) {
                            remove()
                            continue
                        }
                    }
                    //条例2.日期时段
                    val currentDate = Date()
                    //当前日  00:00:00 (秒单位)
                    val currentDayTimestamp =
                        DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                    //当前小时和分钟
                    val hourAndMinuteString = DateTimeUtil.getTimeString(currentDate)
                    val startDate = DateTimeUtil.parseSecTime(dbMark.beginDate)
                    val startTimestamp = startDate.getTime() / 1000
                    //结束日期时间戳
                    val endDate = DateTimeUtil.parseSecTime(dbMark.endDate)
                    val endTimestamp = endDate.getTime() / 1000
                    //开始小时和分钟
                    val startHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.beginTime)
                    //结束小时和分钟
                    val endHourAndMinuteString = DateTimeUtil.parseStringTime(dbMark.endTime)

                    //日期
                    if (PosConstants.PrefPeriod.WEEK.equals(dbMark.period)) {//周
                        //今天是星期几
                        val weekDay = DateTimeUtil.getToDayOfWeek()
                        //循环判断周|月的时间条款(分割period_day的值)
                        val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                        if (arrayIsEmpty(periodDays)) {
                            remove()
                            continue
                        }
                        if (currentDayTimestamp >= startTimestamp
                            && currentDayTimestamp <= endTimestamp
                            && hourAndMinuteString >= startHourAndMinuteString
                            && hourAndMinuteString <= endHourAndMinuteString
                            && periodDays.contains(weekDay.toString())
                        ) {
                        } else {
                            //不满足条件则删除此条营销规则
                            remove()
                        }
                    } else if (PosConstants.PrefPeriod.MONTH.equals(dbMark.period)) {//按月
                        //1-31(一个月内的第几天)
                        val monthDay = DateTimeUtil.getTodayOfMonth()
                        //循环判断周|月的时间条款(分割period_day的值)
                        val periodDays = StringUtil.strToArray(dbMark.periodDay, ",")
                        if (arrayIsEmpty(periodDays)) {
                            remove()
                            continue
                        }
                        if (currentDayTimestamp >= startTimestamp
                            && currentDayTimestamp <= endTimestamp
                            && hourAndMinuteString >= startHourAndMinuteString
                            && hourAndMinuteString <= endHourAndMinuteString
                            && periodDays.contains(monthDay.toString())
                        ) {
                        } else {
                            //不满足条件则删除此条营销规则
                            remove()
                        }
                    } else {
                        if (currentDayTimestamp >= startTimestamp
                            && currentDayTimestamp <= endTimestamp
                            && hourAndMinuteString >= startHourAndMinuteString
                            && hourAndMinuteString <= endHourAndMinuteString
                        ) {
                        } else {
                            remove()
                        }
                    }
                }
            }
        }

        // An empty list after filtering means no rule applies right now.
        if (arrayIsEmpty(productMarks)) {
            return null
        }
        //特价
        var specialMark: DbMark? = null
        //折扣
        var discountMark: DbMark? = null
        //第二份折扣
        var secondDiscountMark: DbMark? = null
        // Keeps the best rule of each type: the lowest specialPrice, the lowest discount and the
        // lowest second-discount percentage. Rules of any other type, such as buy-gift, are
        // skipped. If only those survived, all three stay null and the function returns null.
        productMarks!!.iterator().run {
            while (hasNext()) {
                val dbMark = next()
                if (dbMark.projectType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE) {
                    if (specialMark == null) {
                        specialMark = dbMark
                    } else if (dbMark.specialPrice < specialMark!!.specialPrice)  {
                        specialMark = dbMark
                    }
                } else if (dbMark.projectType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT) {
                    if (discountMark == null) {
                        discountMark = dbMark
                    } else if (dbMark.discount < discountMark!!.discount)  {
                        discountMark = dbMark
                    }
                } else if (dbMark.projectType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {
                    if (secondDiscountMark == null) {
                        secondDiscountMark = dbMark
                    } else if (dbMark.discount < secondDiscountMark!!.discount)  {
                        secondDiscountMark = dbMark
                    }
                }
            }
        }
        var triple : Triple<Double,Double,Pair<Long,Int>>
        // When exactly one kind survived, its rule is returned directly, with price and ratio
        // formed as in getProductBasicMark.
        if (specialMark != null && discountMark == null && secondDiscountMark == null) {
            triple = Triple(specialMark!!.specialPrice,CalculateUtil.div(specialMark!!.specialPrice,retailPrice,4),
                Pair(specialMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SPE_PRICE))
            return triple
        } else if (specialMark == null && discountMark != null && secondDiscountMark == null) {
            val disRealPrice = CalculateUtil.mul(retailPrice,CalculateUtil.mul(discountMark!!.discount,0.01))
            triple = Triple(disRealPrice,CalculateUtil.mul(discountMark!!.discount,0.01),
                Pair(discountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_DISCOUNT))
            return triple
        } else if (specialMark == null && discountMark == null && secondDiscountMark != null) {
            // A lone second-discount rule is priced like a plain discount on the full retail
            // price. retailPrice 30.0 with discount 50 gives (15.0, 0.5, ...), tagged
            // BASIC_MARK_SECOND_DISCOUNT.
            val disRealPrice = CalculateUtil.mul(retailPrice,CalculateUtil.mul(secondDiscountMark!!.discount,0.01))
            triple = Triple(disRealPrice,CalculateUtil.mul(secondDiscountMark!!.discount,0.01),
                Pair(secondDiscountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT))
            return triple
        } else if (specialMark == null && discountMark == null && secondDiscountMark == null) {
            return null
        } else {
            //缺少的规则按 9999.0 参与比较
            val discountPrice = if (discountMark == null) 9999.0 else CalculateUtil.mul(retailPrice,CalculateUtil.mul(discountMark!!.discount,0.01))
            // When two or three kinds are present, each missing kind is priced at 9999.0, so it
            // loses the minimum whenever a real candidate is lower.
            val secondDiscountPrice = if (secondDiscountMark == null) 9999.0 else CalculateUtil.mul(retailPrice,CalculateUtil.mul(secondDiscountMark!!.discount,0.01))

            val specialPrice = if (specialMark == null) 9999.0 else specialMark!!.specialPrice
            // min over the three prices picks the cheapest candidate. Example: retailPrice 30.0,
            // discount 90, second discount 50 and specialPrice 20.0 give 27.0, 15.0 and 20.0, so
            // the second-discount rule is returned.
            val minPrice = arrayListOf<Double>(discountPrice,secondDiscountPrice,specialPrice).min()
            // The checks run in the order special price, discount, second discount, so on equal
            // prices the earlier kind wins. Exact == works here because minPrice is one of the
            // three values itself, not a computed copy.
            if (minPrice == specialPrice) {
                triple = Triple(specialMark!!.specialPrice,
                    CalculateUtil.div(specialMark!!.specialPrice,retailPrice,4),
                    Pair(specialMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SPE_PRICE))
                return triple
            } else if (minPrice == discountPrice) {
                triple = Triple(discountPrice, CalculateUtil.mul(discountMark!!.discount,0.01),
                    Pair(discountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_DISCOUNT))
                return triple
            } else if (minPrice == secondDiscountPrice) {
                triple = Triple(secondDiscountPrice, CalculateUtil.mul(secondDiscountMark!!.discount,0.01),
                    Pair(secondDiscountMark!!.projectId,PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT))
                return triple
            } else {
                return null
            }
        }

    }

}
