/*
 * Groups relative endpoint paths by server module. Each nested object joins its private module
 * name to an action name, which gives strings of the form "Module/Action". Callers read only the
 * finished constants. The strings have no host or leading slash, so they are relative and need a
 * base address to form a full request URL.
 */
package com.gm.grasp.pos.net.http

object RequestUrl {

    /**
     * Unlike the grouped paths below, this path has no module-object prefix and names its module
     * directly.
     */
    val CHECK_VERSION = "Home/CheckVersion"

    object Report{
        /**
         * This is read once, when the object initializes, to build the fixed path strings below,
         * so reassigning it later would not change any of them.
         */
        private var MODEL_NAME = "Report"
        val GET_BILL_INFO = "$MODEL_NAME/GetBillInfo"
    }

    object BaseInfo {
        private var MODEL_NAME = "BaseInfo"
        val GET_STORE_PRODUCT_LIST = "$MODEL_NAME/GetProductInfo"
        val GET_PAYMENT = "$MODEL_NAME/GetPayment"
        val GET_MARKETING_LIST = "$MODEL_NAME/GetMarketingProject"
        val GET_MARKETING_PLAN_LIST = "$MODEL_NAME/GetMarketingPlanProject"
    }

    object Business {
        private var MODEL_NAME = "Business"

        val SAVE_BILL = "$MODEL_NAME/SaveBillInfo"

        val REFUND = "$MODEL_NAME/Refund"

        val ADD_PRODUCT_STOCK = "$MODEL_NAME/AddProductStock"

        val REMOVE_PRODUCT_STOCK = "$MODEL_NAME/RemoveProductStock"

        val GET_PRODUCT_STOCK_BY_STORE_ID = "$MODEL_NAME/GetProductStockByStoreId"

        val GET_SHIFT_INFO = "$MODEL_NAME/GetShiftInfo"

        val GET_SHIFT_REPORT = "$MODEL_NAME/GetShiftReport"

        val SHIFT = "$MODEL_NAME/Shift"

        val CHECK_COUP_CODE = "$MODEL_NAME/CheckCoupCode"

        val GET_CARD_NO = "$MODEL_NAME/GetCardNo"

        val GET_BILL_NUM = "$MODEL_NAME/GetBillNum"
    }

    object System {
        private var MODEL_NAME = "System"

        val BIND_POS = "$MODEL_NAME/BindPOS"

        val LOGIN = "$MODEL_NAME/LoginPOS"

        val RESET_PASSWORD = "$MODEL_NAME/ResetPassword"

        val GET_AUTH_TOKEN = "$MODEL_NAME/GetAuthorizationToken"

        val REFRESH_AUTH_TOKEN = "$MODEL_NAME/RefreshAuthorizationToken"

        val UNBIND_POS = "$MODEL_NAME/UnBindPOS"

        val GET_SYSTEM_CINFIG = "$MODEL_NAME/GetSystemConfigInfo"

        val GET_STORE_INFO = "$MODEL_NAME/GetStoreInfo"
    }

    object Member {
        /**
         * This group's prefix is Vip, not Member, so every path in it starts with "Vip/".
         */
        private var MODEL_NAME = "Vip"

        val GET_MEMBER_CARD = "$MODEL_NAME/GetMemberCard"

        val GET_MEMBER_TYPE = "$MODEL_NAME/GetMemberType"

        val GET_MEMBER_TYPE_LEVEL = "$MODEL_NAME/GetMemberTypeLevae"

        val SAVE_MEMBER_CARD = "$MODEL_NAME/SaveMemberCard"

        val MEMBER_CARD_RECHARGE = "$MODEL_NAME/MemberCardRecharge"//会员卡充值

        val GET_STORE_VALUE_SET="$MODEL_NAME/GetStoreValueSet"
    }
}
