/*
 * Static network settings shared by request code: retry counters, a server index, the https switch
 * and client parameters. getTimeout returns 20000 when isGetNetWork is true and 25000 otherwise.
 */
package com.dalleno.control.init;

/**
 * 网络请求配置
 */
public final class NetConfig {

    /**
     * 当前重试计次
     */
    public static int retryCount = 0;

    /**
     * 自动重试
     */
    public static int maxRetries = 3;


    /**
     * 服务器计数
     */
    public static int serverIndex = 0;


    /**
     * 使用https
     */
    public static boolean useHttps = false;




    /*******************************************
     * 系统参数
     **********************************************/
    public static String clientType = "1";
    public static String extraData = "";
    public static boolean autoLogin = true;
    public static int connectTimeout = 15000;
    public static String charset = "UTF-8";

    public static int getTimeout(boolean isGetNetWork) {
        int timeout = 25 * 1000;
        if (isGetNetWork) {
            timeout = 20 * 1000;
        }

        return timeout;

    }

}
