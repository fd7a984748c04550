/*
 * Shared constants for the HTTP layer: the default base address, the server's true/false strings,
 * its date pattern, the success status code, and names for take-out order actions.
 */
package com.gm.grasp.pos.net.http;

/**
 * 说   明: Http 常量
 */
public interface HttpConst {

    /**
     * 默认的请求地址
     */
    String BASE_URL = "http://pos-api.example:8002";
    String SERVER_TRUE = "true";

    String SERVER_FALSE = "false";

    /**
     * 服务器时间格式
     */
    String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * 通用码
     */
    interface StatusCode {
        /**
         * 成功码
         */
        int SUCCESS = 2000;
    }

    /**
     * Each value names one take-out order action in dotted object.action form, such as
     * order.confirm.
     */
    interface TakeOutMethod{

        //确认订单
        String ORDER_CONFIRM = "order.confirm";

        //同意退款
        String ORDER_AGREE = "order.agreeRefund";

        //拒绝退款
        String ORDER_DISAGREE = "order.disagreeRefund";

        //取消订单
        String ORDER_CANCEL = "order.cancel";

        //配送中
        String DELIVERING_SELF = "delivering.self";

        //已送达
        String DELIVERED_SELF = "delivered.self";

        //获取顾客手机号
        String ORDER_GETPHONE = "order.getPhone";
    }
}
