package com.miveren.sdk;

/**
 * SDK返回码（可以根据返回码自己设计数据提示）
 */
public class QikeSDKStatusCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS = 1;

    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 2;

    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 3;

    /**
     * 退出登录成功
     */
    public static final int LOGOUT_SUCCESS = 4;

    /**
     * 关闭SDK成功
     */
    public static final int EXITSDK_SUCCESS = 5;

    /**
     * 失败
     */
    public static final int FAIL = -2;

    /**
     * 没有初始化
     */
    public static final int NO_INIT = -10;

    /**
     * 没有登录
     */
    public static final int NO_LOGIN = -11;

    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = -100;

    /**
     * 付款用户退出
     */
    public static final int PAY_USER_EXIT = -500;

    /**
     * 用户退出登录
     */
    public static final int LOGIN_EXIT = -600;

    /**
     * 退出SDK
     */
    public static final int SDK_EXIT = -702;

    /**
     * 退出SDK后继续游戏
     */
    public static final int SDK_EXIT_CONTINUE = -703;

}
