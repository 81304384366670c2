package com.common.manager

/**
 * App-wide settings, bundle keys and the labels that screens look up by a server number.
 */
object Constants {

    /**
     * The session token, sent as the accessToken header of every request.
     */
    var TOKEN: String = ""

    /**
     * WeChat app id handed to the share/pay setup.
     */
    const val wx_appid = "wx_dev_appid"

    const val RESULT_DATA = "RESULT_DATA"
    const val RESULT_ID = "RESULT_ID"

    /**
     * The backend's base URL, from the system property app.server.url; it must end with "/".
     */
    fun getUrlBase(): String = System.getProperty("app.server.url", "http://127.0.0.1:8686/")

    /**
     * The user service agreement page, served by the backend.
     */
    val URL_CUSTOMER_SECRET: String
        get() = getUrlBase() + "agreement.html"

    /** User role, indexed by UserInfoData.role (0 student, 2 college leader, 3 department head, 6 counselor). */
    val ROLE_TYPE_LIST = listOf("学生", "校领导", "院领导", "系主任", "教师", "班主任", "辅导员")

    /** Leave approval step, indexed by op: 0 pending, 1 approved, 2 refused. */
    val LEAVE_TYPE_LIST = listOf("待审批", "已同意", "已拒绝")

    /** Takeaway order status, indexed by status: 0 unpaid, 1 paid, 2 finished, 3 cancelled. */
    val STORE_ORDER_TYPE_LIST = listOf("待支付", "已支付", "已完成", "已取消")

    /** Pay type, indexed by type - 1: 1 Alipay, 2 WeChat, 3 balance. */
    val PAY_TYPE_LIST = listOf("支付宝", "微信", "余额")

    /** Trade record kind, indexed by type - 1: 1 order, 2 recharge, 3 withdrawal, 4 broadcast, 5 errand task. */
    val ORDER_TYPE_LIST = listOf("外卖订单", "充值", "提现", "喊话", "随手赚")

    /** Trade record status, indexed by status: 0 pending, 1 done. */
    val TRADE_TYPE_LIST = listOf("处理中", "已完成")
}
