/*
 * Holds the POS app's fixed codes, grouped into nested interfaces that each keep their values in a
 * companion object, so Kotlin code reads them as PosConstants.Group.NAME. The values are plain
 * vals, not const, so they cannot be used as annotation arguments, though they still work in
 * comparisons and when branches. Several groups reuse the same member names with different numbers
 * or types, so a code means something only within its own group. The only behaviour is
 * billTypeList in the outer companion, which pairs BillType codes with display labels and returns
 * them in a fixed order.
 */
package com.gm.grasp.pos.manager

/**
 * The outer interface is used only as a namespace: it declares no members of its own apart from
 * the companion object at the end.
 */
interface PosConstants {

    /**
     * Result codes: 1 means success and 2 means failure, so a value of 0 or any other number
     * matches neither constant.
     */
    interface RequestCode {
        companion object {
            val CODE_SUCCESS: Int = 1
            val CODE_FAILED: Int = 2
        }
    }

    /**
     * Three price-addition modes numbered from 0, where 0 (NO) is the value that adds nothing.
     */
    interface AddPriceType {
        companion object {
            val NO: Int = 0
            val NUM: Int = 1
            val FIXED: Int = 2
        }
    }

    /**
     * Permission codes typed as Long. In Kotlin, comparing one of them with an Int literal such as
     * 30333 using == will not compile, so callers must use Long values such as 30333L. Every code
     * in this group is distinct, but they are not listed in numeric order.
     */
    interface Auth {
        companion object {
            val ADD_SHOPPING: Long = 30333L //添加单品
            val MODIFY_PRICE: Long = 30334L //修改商品售价
            val SETTING_DIS: Long = 30335L //设置折扣
            val ADD_GIFT: Long = 30336L //添加赠品
            val REFUND_BILL: Long = 30338L //大票退单
            val ESTIMATED: Long = 30339L //预结单
            val VIP_PROCESSING: Long = 30341L //会员结单
            val VIP_RECHARGE: Long = 30342L //会员按实付充值
            val SET_PRINT: Long = 30347L //厨打小票传菜打印
            val SHIFT: Long = 30348L //交接班
            val EXCHANGE_TABLE: Long = 30350L //桌子切换
            val MERGE_TABLE: Long = 30351L //桌子合并
            val CANCEL_BILL: Long = 30352L //取消账单
            val ADD_TEMP_DISH: Long = 30353L //添加临时菜品
            val REFUND_DISH: Long = 30354L //菜品退菜
            val SET_PRINTER: Long = 30359L //设置打印机
            val DAILY_SETTLE: Long = 30362L //日结
            val SUSPEND_ORDER: Long = 30363L //挂单
            val SETTLE_ACCOUNTS: Long = 30364L //结账
            val CANCLE_TABLE: Long = 30367L //撤台
            val BILL_DISCOUNT: Long = 30369L //整单折扣
            val BILL_REDUCE: Long = 30370L //整单减免
            val TAKEOUT: Long = 30371L
            val TAKEOUT_ACCEPTORDER: Long = 30372L //外卖接单
            val TAKEOUT_CREATEORDER: Long = 30373L //外卖下单
            val TAKEOUT_REFUNDORDER: Long = 30374L //外卖退单
            val TAKEOUT_TRANSFER: Long = 30375L //呼叫配送
            val TAKEOUT_TRANSFERCOMPLETE: Long = 30376L //确认完成
            val TAKEOUT_BALANCE: Long = 30377L //结款
            val BILL_ANTISETTLEMENT: Long = 30378L //反结算
            val BUSINESSOVERVIEW: Long = 30379L //经营概括
            /**
             * The four VIP_ADJUST codes and the VIP codes after them step by 100 (30443, 30543,
             * 30643 and so on), unlike the consecutive codes above.
             */
            val VIP_ADJUSTMONEY: Long = 30443L //会员调整金额
            val VIP_ADJUSTPOINT: Long = 30543L //会员调整积分
            val VIP_ADJUSTLEVEL: Long = 30643L //会员调整等级
            val VIP_RETREAT: Long = 30743L //会员退充
            val VIP_DISABLE: Long = 30843L //会员禁用
            val VIP_RESETPASSWORD: Long = 30943L //会员修改密码
            val VIP_RESETVIPINFO: Long = 31043L //会员修改资料
            val VIP_RESETPHONE: Long = 31143L //会员修改手机号
            /**
             * VIP_CHANGEPOINT (30400), SYNC_TABLE (30389) and ZX_ADD_FOOD (30399) fall inside the
             * numeric range of the earlier codes even though they are declared last, so sorting by
             * value gives a different order from the declaration order.
             */
            val VIP_CHANGEPOINT: Long = 30400L //会员修改账单积分
            val CHECK_COUPON: Long = 31373L //查询券信息
            val VIP_CHECKCOUPON: Long = 31374L //会员优惠券管理
            val VIP_INPRODUCT: Long = 31375L //商品领券
            val VIP_OUTPRODUCT: Long = 31376L //商品购买
            val SYNC_TABLE: Long = 30389L //桌子同步
            val ZX_ADD_FOOD: Long = 30399L //中信单品加菜
        }
    }

    /**
     * Two plan modes numbered 11 and 12. No other value is defined in this group.
     */
    interface MarkPlanWay {
        companion object {
            val LESS: Int = 11    //有货才减
            val EACH_LESS: Int = 12    //每笔减一次（无论退菜）
        }
    }

    interface PayConst {
        /**
         * Payment-way ids typed as Long. The small ids run from 1 to 14 with 11 skipped. HUO_MAKE
         * is a much larger id, and RESERVE_PRODUCT_PRICE is 1001.
         */
        interface PayWayId {
            companion object {
                val MO_LING: Long = 1L  //抹零
                val YOU_HUI: Long = 2L  //优惠
                val ZEN_SONG: Long = 3L   //赠送
                val CASH_COUPON: Long = 4L   //代金券
                val RMB: Long = 5L      //现金
                val VIP: Long = 6L      // 会员储值
                val BANK_CARD: Long = 7L   //银行卡
                val GRASP: Long = 8L    //Grasp支付
                val MEI_TUAN: Long = 9L //美团外卖
                val ELM: Long = 10L //饿了么外卖
                val GUANZHANG: Long = 12L  //挂账
                val MEMBERCARD_POINT: Long = 13L  //积分兑换
                val PRODUCT_COUPON: Long = 14L  //产品券
                /**
                 * Unlike its neighbours, this id is not a small sequential number. Compare it as
                 * the full Long exactly as written.
                 */
                val HUO_MAKE: Long = 344710001180672L  //货易点
                val RESERVE_PRODUCT_PRICE: Long = 1001L  //预留的支付方式
            }
        }

        /**
         * Payment-way type ids typed as Int. They are numbered separately from PayWayId. For
         * example, YOU_HUI is 2L as a pay way but 1 as a type, and VIP is 6L as a pay way but 3 as
         * a type.
         */
        interface PayWayTypeId {
            companion object {
                val YOU_HUI: Int = 1
                val RMB: Int = 2
                val VIP: Int = 3
                val BANFK_CARD: Int = 4
                val GRASP: Int = 5
                val TAKE_OUT: Int = 6
                /**
                 * OTHER and GUANZHANG are declared var, while the rest of the group is val.
                 */
                var OTHER: Int = 7
                var GUANZHANG: Int = 8
            }
        }

        /**
         * Two identical text values held directly in PayConst's own companion object, next to the
         * nested id groups.
         */
        companion object {
            val TITLE: String = "管家婆零售通消费"
            val BODY: String = "管家婆零售通消费"
        }
    }

    interface SystemConfig {
        /**
         * Key names for the system configuration table, which are looked up as strings. Their case
         * matters: for example, "MarkNumber" and "AppKey" start with a capital letter, while
         * "moneyCount" does not.
         */
        companion object {
            //系统配置表配置参数
            val MONEY_COUNT: String = "moneyCount"
            val MARK_NUMBER: String = "MarkNumber"
            val APPKEY: String = "AppKey"
            val APPSECRET: String = "AppSecret"
            val SHOP_PHONE: String = "LinkPhone"
            val SHOP_ADRESS: String = "LinkAddress"
            val IS_ALLOW_ANY_DEPOSIT: String = "IsAllowAnyDeposit"
        }
    }

    /**
     * Order states stored as lowercase strings. String equality is case-sensitive, so "Pending"
     * would not match PENDING.
     */
    interface ElemeOrderState {
        companion object {
            /**
             * 待付款
             */
            val PENDING: String = "pending"
            /**
             * 未处理
             */
            val UNPROCESSED: String = "unprocessed"
            /**
             * 处理过，未挂账
             */
            val VALID: String = "valid"
            /**
             * 已挂账
             */
            val SETTLED: String = "settled"
            /**
             * 已取消
             */
            val INVALID: String = "invalid"
            /**
             * 退单中
             */
            val REFUNDING: String = "refunding"
        }
    }

    /**
     * These order states are numeric text rather than Int, so a state must be compared with the
     * string "4", not the number 4. The values skip 2, 3, 5 and 7.
     */
    interface MeituanOrderState {
        companion object {
            /**
             * 用户已提交订单
             */
            val COMMIT_ORDER = "1"
            /**
             * 商家已确认
             */
            val SHOP_CONFIRM = "4"
            /**
             * 已转单给配送方
             */
            val TRANSFERED = "6"
            /**
             * 订单已完成
             */
            val COMPLETE = "8"
            /**
             * 订单已取消
             */
            val CANCLED = "9"
        }
    }

    /**
     * Refund states in camelCase, such as "noRefund", which must be matched exactly as written.
     */
    interface ElemeRefundState {
        companion object {
            /**
             * 未申请
             */
            val NOREFUND: String = "noRefund"
            /**
             * 已提交
             */
            val APPLIED: String = "applied"
            /**
             * 已拒绝
             */
            val REJECTED: String = "rejected"
            /**
             * 售后处理中
             */
            val ARBITRATING: String = "arbitrating"
            /**
             * 申请失败
             */
            val FAILED: String = "failed"
            /**
             * 退单成功
             */
            val SUCCESSFUL: String = "successful"
        }
    }

    /**
     * Refund actions as camelCase strings. CANCELREFUNDCOMPLAINT and CANCELREFUND differ only by
     * the "Complaint" suffix, so any prefix match would confuse them.
     */
    interface MeituanRefundState {
        companion object {
            /**
             * 发起申请
             */
            val APPLY: String = "apply"
            /**
             * 商家拒绝
             */
            val REJECT: String = "reject"
            /**
             * 商家同意 退款金额以商家确认金额为准
             */
            val AGREE: String = "agree"
            /**
             * 发起申诉
             */
            val CANCELREFUNDCOMPLAINT: String = "cancelRefundComplaint"
            /**
             * 撤销申请
             */
            val CANCELREFUND: String = "cancelRefund"
        }
    }

    /**
     * Refusal reasons numbered 0 to 9 with no gaps. Here 0 is OTHERS, so a zero or unset reason
     * falls into the "other" case.
     */
    interface ShopRefuseOrderReason {
        companion object {
            /**
             * 其他
             */
            val OTHERS: Int = 0
            /**
             * 虚假订单
             */
            val FAKERORDER: Int = 1
            /**
             * 联系不到用户
             */
            val CONTACTUSERFAILED: Int = 2
            /**
             * 菜品已售完
             */
            val FOODSOLDOUT: Int = 3
            /**
             * 商家已打烊
             */
            val SHOPCLOSED: Int = 4
            /**
             * 收货地址超出配送范围
             */
            val DISTANCETOOFAR: Int = 5
            /**
             * 繁忙,无法接单
             */
            val RESTAURANTTOOBUSY: Int = 6
            /**
             * 强制拒单
             */
            val FORCEREJECTORDER: Int = 7
            /**
             * 商家配送故障
             */
            val DELIVERFAULT: Int = 8
            /**
             * 大客户不需要
             */
            val NOTREQUIREMENT: Int = 9
        }
    }

    /**
     * Two delivery types, 1 and 2.
     */
    interface ElemeTransferType {
        companion object {
            /**
             * 蜂鸟配送
             */
            val HUMMINGBIRD: Int = 1
            /**
             * 商家自配送
             */
            val SELF_MENTION: Int = 2
        }
    }

    /**
     * Delivery states numbered 51 to 56 in a row. In this group, taking the food (53) comes before
     * arriving at the shop (54), the reverse of the order in MeituanTransferState.
     */
    interface ElemeTransferState {
        companion object {
            /**
             * 等待配送中(仅限起送方式为商家自送的订单)
             */
            val WAIT_DISTRIBUTION_SHOP: Int = 51
            /**
             * 等待配送中(仅限起送方式为配送员的订单)
             */
            val WAIT_DISTRIBUTION_TRANSFERMER: Int = 52
            /**
             * 配送员取餐中
             */
            val TRANSFERMER_TAKEFOODS: Int = 53
            /**
             * 配送员到店
             */
            val TRANSFERMER_ARRIVESHOP: Int = 54
            /**
             * 配送员配送中
             */
            val TRANSFERED: Int = 55
            /**
             * 配送完成
             */
            val TRANSFERE_SUCCESS: Int = 56
        }
    }

    /**
     * Delivery-type codes kept as four-digit strings with leading zeros. Parsing them to Int would
     * turn "0016" into 16 and "0000" into 0, so they must be compared as strings.
     */
    interface MeiTuanTransferType {
        companion object {
            /**
             * 商家自送
             */
            val SELF_MENTION: String = "0000"
            /**
             * 骑手上门取
             */
            val QUHUO: String = "0002"
            /**
             * 达达
             */
            val DADA: String = "0016"
            /**
             * e代送
             */
            val EDAISONG: String = "0033"
            /**
             * 转送-加盟
             */
            val ZHUANSONG_JIAMENG: String = "1001"
            /**
             * 转送-自建
             */
            val ZHUANSONG_ZIJIAN: String = "1002"
            /**
             * 众包配送
             */
            val ZHONGBAO: String = "1003"
            /**
             * 城市代理配送
             */
            val CHENGSHIDAILI: String = "1004"
            /**
             * 飞狗-加盟
             */
            val JIAOMA: String = "2001"
            /**
             * 快送
             */
            val KUAISONG: String = "2002"
            /**
             * 圈车配送
             */
            val QUANCHEGNSONG: String = "2010"
            /**
             * 混合送
             */
            val HUNHESONG: String = "3001"
        }
    }

    /**
     * Delivery states with gaps: 0, 5, 10, 15, 20, 40 and 100. Several names match
     * ElemeTransferState, but the numbers differ: TRANSFERE_SUCCESS is 40 here and 56 there, so
     * the two groups cannot be mixed.
     */
    interface MeituanTransferState {
        companion object {
            /**
             * 待配送中-联系商家自配送
             */
            val WAIT_DISTRIBUTION_SHOP: Int = 0
            /**
             * 待配送中-配送员尚未揽件、正在等待配送员
             */
            val WAIT_DISTRIBUTION_TRANSFERMER: Int = 5
            /**
             * 配送员已揽件
             */
            var TRANSFERACCEPT: Int = 10
            /**
             * 配送员已到店
             */
            val TRANSFERMER_ARRIVESHOP: Int = 15
            /**
             * 配送员取餐中
             */
            val TRANSFERMER_TAKEFOODS: Int = 20
            /**
             * 配送完成
             */
            val TRANSFERE_SUCCESS: Int = 40
            /**
             * 取消配送
             */
            val CANCLE: Int = 100
        }
    }

    /**
     * 微信取餐状态
     */
    interface WeChatPickUpoState {
        /**
         * Three pick-up states, 0 to 2. PickUpState uses the same 0 to 2 range and adds 3 for an
         * order number that does not exist.
         */
        companion object {
            /**
             * 等待接单
             */
            val PICKUP_WAITACCEPT: Int = 0
            /**
             * 制作中
             */
            val PICKUP_MAKING: Int = 1
            /**
             * 完成制作
             */
            val PICKUP_COMPLETE: Int = 2
        }
    }

    /**
     * 微信下单类型
     */
    interface WeChatOrderType {
        /**
         * Two order types: 1 for self pick-up and 2 for takeout.
         */
        companion object {
            /**
             * 到店自提
             */
            val SELF_MENTION: Int = 1
            /**
             * 外卖
             */
            val TAKEOUT: Int = 2
        }
    }

    /**
     * Takeout progress states, 0 to 5 in a row, starting from 0 for an order not yet accepted.
     */
    interface TakeOutTransferState {
        companion object {
            /**
             * 未接单
             */
            val TAKEOUT_UNACCEPT_ORDER: Int = 0
            /**
             * 已接单
             */
            val TAKEOUT_ACCEPT_ORDER: Int = 1
            /**
             * 已转单给配送方
             */
            val TAKEOUT_TRANSFERED_ORDER: Int = 2
            /**
             * 订单完成
             */
            val TAKEOUT_COMPLETE_ORDER: Int = 3
            /**
             * 订单退单
             */
            val TAKEOUT_REFUND_ORDER: Int = 4
            /**
             * 订单取消
             */
            val TAKEOUT_CANCEL_ORDER: Int = 5
        }
    }

    /**
     * Takeout bill states, 0 to 11 in a row. Each name in this group has its own value and is
     * separate from the progress codes in TakeOutTransferState, even where the meanings overlap.
     */
    interface TakeOutBillState {
        companion object {
            /**
             * 原始订单
             */
            val TAKEOUT_ORIGIN_ORDER: Int = 0
            /**
             * 待接单
             */
            val TAKEOUT_WAITACCEPT_ORDER: Int = 1
            /**
             * 待商家确单
             */
            val TAKEOUT_WAITCREAT_ORDER: Int = 2
            /**
             * 待配送方接单
             */
            val TAKEOUT_WAITTRANSFER_ORDER: Int = 3
            /**
             * 配送中
             */
            val TAKEOUT_TRANSFER_ORDER: Int = 4
            /**
             * 待退款
             */
            val TAKEOUT_WAITREFUND_ORDER: Int = 5
            /**
             * 已完成
             */
            val TAKEOUT_COMPLETE_ORDER: Int = 6
            /**
             * 已取消
             */
            val TAKEOUT_CANCLE_ORDER: Int = 7
            /**
             * 已过期
             */
            val TAKEOUT_EXPIRED_ORDER: Int = 8
            /**
             * 待回款
             */
            val TAKEOUT_UNBALANCE_ORDER: Int = 9
            /**
             * 已退款
             */
            val TAKEOUT_REFUNDED_ORDER: Int = 10
            /**
             * 已回款
             */
            val TAKEOUT_BALANCED_ORDER: Int = 11
        }
    }

    /**
     * Source tags for takeout orders as lowercase strings. WECHAT_ORDER is the only one that
     * contains a hyphen.
     */
    interface TakeOutType {
        companion object {
            val WECHAT_ORDER: String = "weixin-takeout"
            val TAKEOUT_ORDER: String = "takeout"
            val ELEME_ORDER: String = "eleme"
            val MEITUAN_ORDER: String = "meituan"
        }
    }

    /**
     * Bill states use 0, 1, 3 and -1. No state in this group is 2, and the unfinished state is
     * negative.
     */
    interface BillState {
        companion object {
            /**
             * 正常
             */
            val STATE_NORMAL: Int = 0
            /**
             * 退款
             */
            val STATE_REFUND: Int = 1
            /**
             * 订单作废
             */
            val STATE_INVALID: Int = 3
            /**
             * 未完成
             */
            val STATE_UNFINISHED: Int = -1
        }
    }

    /**
     * Product sources numbered 1 to 8. Every odd value is a snack (fast-food) source and every
     * even value is a table source, and each pair shares a client. For example, 7 is the after-pay
     * snack source and 8 is the after-pay table source.
     */
    interface PsProductSource {
        companion object {
            /**
             * pc pos快餐
             */
            val SOURCE_PC_POS_SNACK: Int = 1
            /**
             * pc pos 餐台
             */
            val SOURCE_PC_POS_TABLE: Int = 2
            /**
             * android 快餐
             */
            val SOURCE_ANDROID_SNACK: Int = 3
            /**
             * android 餐台
             */
            val SOURCE_ANDROID_TABLE: Int = 4
            /**
             * 微信 先付 快餐
             */
            val SOURCE_WECHAT_BEFORE_SNACK: Int = 5
            /**
             * 微信 先付 餐台
             */
            val SOURCE_WECHAT_BEFORE_TABLE: Int = 6
            /**
             * 微信 后付 快餐
             */
            val SOURCE_WECHAT_AFTER_SNACK: Int = 7
            /**
             * 微信 后付 餐台
             */
            val SOURCE_WECHAT_AFTER_TABLE: Int = 8
        }
    }

    /**
     * Item states, 1 to 3, ordered from most editable to locked. STATE_DECIDE (3) marks an item
     * that can no longer be changed.
     */
    interface PsProductState {
        companion object {
            /**
             * 最新:用户最后添加的item 只存这一种
             */
            val STATE_NEW: Int = 1
            /**
             * 暂存
             */
            val STATE_STAGING: Int = 2
            /**
             * 定菜,不可修改
             */
            val STATE_DECIDE: Int = 3
        }
    }

    /**
     * Attach states for a dish, 0 to 3, where 0 means normal with nothing attached.
     */
    interface PsProductAttachState {
        companion object {
            /**
             * 正常状态
             */
            val STATE_NONE: Int = 0
            /**
             * 已叫起
             */
            val STATE_WAIT_CALL: Int = 1
            /**
             * 待叫起
             */
            val STATE_CALL_UP: Int = 2
            /**
             * 菜品加急
             */
            val STATE_URGENT: Int = 3
        }
    }

    /**
     * Menu action keys as camelCase strings, and a key's text does not always match its constant
     * name. For example, MORE_MEUN holds "moreMenu" and DELETE_TABLE holds "deleteTable", so
     * callers must use the constants rather than retyping the text.
     */
    interface BillDetailMenuAction {
        companion object {
            //加菜
            val ADD_DISH = "addDish"
            //退菜
            val REFUND_DISH = "refundDish"
            //赠菜
            val GIFT_DISH = "giftDish"
            //折扣
            val DISCOUNT = "discount"
            //更多
            val MORE_MEUN = "moreMenu"
            //特价
            val SPECIAL_PRICE = "specialPrice"
            //桌子切换
            val EXCHANGE_TABLE = "exchangeTable"
            //桌子同步
            val SYNC_TABLE = "syncTable"
            //合并桌子
            val MERGE_TABLE = "mergeTable"
            //  撤台
            val DELETE_TABLE = "deleteTable"
            //呼叫
            val WAIT_CALL = "waitCall"
            //叫起
            val CALL_UP = "callUp"
            //加急
            val DISH_URGENT = "dishUrgent"
            //备注
            val REMARK = "remark"
            //是否结账
            val ISCANPAY = "isCanpay"
        }
    }

    /**
     * Change types for a dish, 1 to 6, typed as Int. Several of them share names with the string
     * keys in BillDetailMenuAction; for example, WAIT_CALL is 6 here but "waitCall" there.
     */
    interface PsDishChangeType {
        companion object {
            //退菜
            val REFUND_DISH: Int = 1
            //赠菜
            val GIFT_DISH: Int = 2
            //取消赠菜
            val CANCEL_GIFT_DISH: Int = 3
            //折扣
            val HANDLE_DISCOUNT: Int = 4
            //特价
            val HANDLE_PRICE: Int = 5
            //呼叫
            val WAIT_CALL: Int = 6
        }
    }

    /**
     * Print-mode names as PascalCase strings, such as "Kitchen" and "UrgentPrint", which must be
     * matched exactly as written.
     */
    interface PsPrintModel {
        companion object {
            /**
             * 厨房打印
             */
            val PRINTMODE_KITCHEN = "Kitchen"
            /**
             * 传菜打印
             */
            val PRINTMODE_TRANSMIT = "Transmit"
            /**
             * 等待打印
             */
            val PRINTMODE_WAITPRINT = "WaitPrint"
            /**
             * 呼叫打印
             */
            val PRINTMODE_CALLPRINT = "CallPrint"
            /**
             * 催菜打印
             */
            val PRINTMODE_URGENTPRINT = "UrgentPrint"
        }
    }

    /**
     * OCCUPY (1) and NOT_OCCUPY (2) are the two occupancy values, while ALL (3) sits outside them
     * as a separate option.
     */
    interface TableState {
        companion object {
            //已占用
            val OCCUPY = 1
            //未占用
            val NOT_OCCUPY = 2
            //附加菜品状态 全部
            val ALL = 3
        }
    }

    /**
     * NO is the negative sentinel -11, so it cannot be mistaken for any count that is zero or
     * greater. MORE is 10.
     */
    interface AvailableNum {
        companion object {
            //充值金额非法 或 可能存在的不足金额的问题
            val NO = -11
            //科学计数部分为多位数
            val MORE = 10
        }
    }

    /**
     * Coupon kinds 1 and 2. These differ from PayWayId, where CASH_COUPON is 4L and PRODUCT_COUPON
     * is 14L.
     */
    interface CouponType {
        companion object {
            //代金券
            val CASH_COUPON = 1
            //产品券
            val PRODUCT_COUPON = 2
        }
    }

    /**
     * The table bill types start at 1, while DiningMode below uses the same three names starting
     * at 0. A dine-in order is therefore 1 here but 0 in DiningMode, so a value must be shifted by
     * one when moving between the two groups.
     */
    interface TableBillType {
        companion object {
            val IN = 1
            val OUT = 2
            val SELF_TAKE = 3
        }
    }

    /**
     * Dining modes numbered from 0, one lower than TableBillType for each matching name.
     */
    interface DiningMode {
        companion object {
            val IN: Int = 0
            val OUT: Int = 1
            val SELF_TAKE: Int = 2
        }
    }

    /**
     * Application modes 1 to 3. Modes 1 and 3 both carry the PC_SERVER prefix, and only mode 2 is
     * plain fast food.
     */
    interface ApplicationMode {
        companion object {
            ///pc 点餐  餐台餐饮的点餐 都走pc端
            val MODE_PC_SERVER_TABLE: Int = 1
            //快餐
            val MODE_FAST_FOOD: Int = 2
            //PC端点快餐
            val MODE_PC_SERVER_FAST_FOOD: Int = 3
        }
    }

    /**
     * Local bill states 1 to 3, ordered from still selecting dishes to submitted.
     */
    interface LocalBillState {
        companion object {
            //正在点菜
            val SELECTING: Int = 1
            //挂单
            val SUSPEND: Int = 2
            //提交
            val FIINISH: Int = 3
        }
    }


    /**
     * Pricing ways. Values 0 to 6 run in a row, then jump to 31 and 60, so these codes cannot be
     * checked with a simple range such as 0..6. Only RETAIL_PRICE is written with an explicit Int
     * type, and the rest are inferred as Int.
     */
    interface PrefWay {
        companion object {
            val RETAIL_PRICE: Int = 0     //零售价
            val BASIC_MARK_SPE_PRICE = 1    //通用特价
            val BASIC_MARK_DISCOUNT = 2    //通用折扣
            val MANUAL_PRICE = 3    //手动修改价格
            val MANUAL_DISCOUNT = 4    //手动修改折扣
            val VIP_PRICE = 5    //会员价
            val VIP_DIS = 6    //会员折扣
            val BASIC_MARK_SECOND_DISCOUNT = 31   //通用二人折扣
            val BASIC_BUY_GIFT = 60   //买赠
        }
    }

    /**
     * Marketing project ids as Long. NONE is 0L and the fixed projects run from 1000L to 1005L.
     * HANDLE_DISCOUNT (1001L) has the same number as PayWayId.RESERVE_PRODUCT_PRICE, so ids should
     * only be compared within their own group.
     */
    interface MarketingProjectId {
        companion object {
            val NONE: Long = 0L //无
            val HANDLE_SPECIAL: Long = 1000L  //手动修改特价
            val HANDLE_DISCOUNT: Long = 1001L  //手动修改折扣
            val VIP_SPECIAL_PRICE: Long = 1002L  //会员特价
            val VIP_DISCOUNT: Long = 1003L  //会员折扣
            val BILL_REDUCE: Long = 1004L  //整单减免
            val BILL_DISCOUNT: Long = 1005L  //整单折扣
        }
    }

    interface BillType {
        companion object {
            //客户端类型(可以是我们所有的客户端 根据实际情况定义 用于推送下单操作通知) 4自助点餐机 1POS点餐 2以及电子台牌 3微信点餐
            val TYPE_ANDROID = 0
            /**
             * TYPE_All (-1) is the "all" option, kept negative so that it never clashes with a
             * real client type. billTypeList puts it first.
             */
            val TYPE_All = -1
            val TYPE_POS = 1
            val TYPE_ET = 2//原为电子台牌 现在默认为美团
            val TYPE_ELM = 3//原为自助点餐机 现在默认为饿了么
            val TYPE_WX = 4
            val TYPE_WXTAKEOUT = 5
            /**
             * TYPE_TABLE (6) and TYPE_TABLE1 (7) are defined here but are not among the pairs
             * returned by billTypeList.
             */
            val TYPE_TABLE = 6
            val TYPE_TABLE1 = 7
            val TYPE_PAD = 11
        }
    }

    /**
     * Pick-up states 0 to 3. Only value 2 uses the TYPE_ prefix; the other three use STATE_.
     */
    interface PickUpState {
        companion object {
            val STATE_WAITING_ORDER = 0   // 等待下单
            val STATE_MAKING = 1   // 制作中
            val TYPE_FINISHED = 2    // 完成下单
            val STATE_NOT_EXIST = 3    // 单号不存在
        }
    }

    /**
     * Period codes are the strings "1" to "3", not Int, so they must be compared as text.
     */
    interface PrefPeriod {
        companion object {
            val DAY = "1"  //每天
            val WEEK = "2"  //每周
            val MONTH = "3"    //每月
        }
    }

    /**
     * Detail types 1 and 2 as Int. hMake has the same inline label as PayWayId.HUO_MAKE but is a
     * separate small code, not that Long id.
     */
    interface ZxPayDetailType {
        companion object {
            val zft = 1  //自取套餐
            val hMake = 2  //货易点
        }
    }

    /**
     * Rounding-mode codes are the strings "1" to "5". NO ("1") is the mode that applies no
     * rounding, and a value outside "1" to "5" matches none of these constants.
     */
    interface MoneyCountType {
        companion object {
            //   抹零方式--1:不抹零、2:角以下抹零、3:元以下抹零、4:角以下部分抹零、5:元以下部分抹零
            val NO = "1"  //不抹零
            val JIAO = "2"  //角以下抹零
            val YUAN = "3"  //元以下抹零
            val JIAO_S = "4"  //角以下部分抹零
            val YUAN_S = "5"  //元以下部分抹零
        }
    }

    /**
     * Message states 1 to 4, with no zero state.
     */
    interface PushMsgState {
        companion object {
            //待核销
            val CREATED = 1
            //已核销
            val COMPLETED = 2
            //已取消
            val EXPIRED = 3
            //失败
            val CANCLE = 4
        }
    }

    /**
     * FAST_FOOD (1) is declared after TABLE (2), so the declaration order here is the reverse of
     * numeric order.
     */
    interface BusinessType {
        companion object {
            val BUSINESS_TYPE_TABLE = 2
            val BUSINESS_TYPE_FAST_FOOD = 1
        }
    }

    companion object {
        /**
         * A plain Int with no unit given here. It lives in the outer companion, so it is read as
         * PosConstants.PRINT_QRCODE_SIZE.
         */
        val PRINT_QRCODE_SIZE =300
        /**
         * Builds a new list on every call, so a caller can change the returned list without
         * affecting any other caller. It holds eight code-to-label pairs in display order: all,
         * then five ordering channels, then two takeout channels.
         */
        fun billTypeList(): MutableList<Pair<Int, String>> {
            val list = mutableListOf<Pair<Int, String>>()
            // The "all" entry (-1) goes first, so index 0 is always the filter that matches every
            // bill type.
            list.add(Pair(BillType.TYPE_All, "全部"))
            list.add(Pair(BillType.TYPE_ANDROID, "手机点餐"))
            list.add(Pair(BillType.TYPE_POS, "Pos点餐"))
            list.add(Pair(BillType.TYPE_WX, "微信点餐"))
            list.add(Pair(BillType.TYPE_PAD, "Pad点餐"))
            // TYPE_ET and TYPE_ELM get the labels given in their inline comments in BillType, not
            // labels that match their constant names.
            list.add(Pair(BillType.TYPE_ET, "美团外卖"))
            list.add(Pair(BillType.TYPE_ELM, "饿了么"))
            list.add(Pair(BillType.TYPE_WXTAKEOUT, "微信外卖"))
            // The list is returned unsorted. Its order follows the add calls above rather than the
            // code values, so the codes come out as -1, 0, 1, 4, 11, 2, 3, 5.
            return list
        }
    }
}
