/*
 * Holds the SDK's server URLs as static constants, computed once when the class is first
 * initialized. Helper methods choose the login, payment and protocol addresses, and the remaining
 * addresses are literals.
 */
package com.fl.gamehelper.protocol;

import com.rallara.gameplatform.popwindow.UiStringValues;

/**
 * 网络url设置类
 */
public class UrlDef {

    /**
     * Reads UiStringValues.LANGUAGECODE once at class initialization, so later changes to it do
     * not alter this URL.
     */
    public static final String RALLARA_PROTOCOL_URL = getProtocolUrl();

    /**
     * 登录和sdk
     */
    public final static String GAME_TEST_URL = getUrl();
    /**
     * This is not a compile-time constant, so it must stay below GAME_TEST_URL. Otherwise it would
     * be initialized as null.
     */
    public final static String UCENTER_TEST_URL = GAME_TEST_URL;

    /**
     * Set from getPayUrl when the class loads, like GAME_TEST_URL.
     */
    public final static String GAME_PAY_URL = getPayUrl();


    //支付网关url
    public final static String PAY_WAP_URL = "http://pay.rallara.com/wap/gateway/trade/";

    //工具栏 内容服务url
    public final static String RALLARA_TOOLBAR_CONTENT_URL = "http://page.rallara.com/gamesdk_page/sdktool/main.html";
    //工具栏 push服务url
    public final static String RALLARA_TOOLBAR_PUSH_URL = "http://uc.rallara.com/uc/portal01";

    /**
     * 获取url
     */
    private static String getUrl() {
        // The compared strings are literals, so none of the branches below match and the first
        // address is returned; getPayUrl follows the same pattern.
        String retValue = "https://app.feeliu.com/gamesdk/portal01";
        if ("CH".equals("TW")) {
            retValue = "http://app.tw.rallara.com/gamesdk/portal01";
        }
        else if("CH".equals("CH_TEST"))//本机服务器
        {
            retValue = "http://172.16.11.89:8080/sdk/portal01";
        }
        else if("CH".equals("KR"))//韩国
        {
            retValue = "http://app.ko.rallara.com/gamesdk/portal01";
        }
        return retValue;
    }

    private static String getPayUrl() {
        String retValue = "https://app.feeliu.com/gamepay/portal01";
        if ("CH".equals("TW")) {
            retValue = "http://app.tw.rallara.com/gamepay/portal01";
        }
        else if("CH".equals("CH_TEST"))//本机服务器
        {
            retValue = "http://172.16.11.89:8080/pay/portal01";
        }
        else if("CH".equals("KR"))//韩国
        {
            retValue = "http://app.ko.rallara.com/gamepay/portal01";
        }
        return retValue;
    }

    private static String getProtocolUrl() {
        String url = "http://wap.rallara.com/wap/agreement/index.jsp";
        // Codes 852 and 82 select their own pages; any other code keeps the default.
        switch (UiStringValues.LANGUAGECODE) {
            case 852:
                url = "http://app.tw.rallara.com/protocol.html";
                break;
            case 82:
                url = "http://app.ko.rallara.com/protocol.html";
                break;
            default:
                break;
        }
        return url;
    }

}
