/*
 * Supplies the user-facing prompts and error texts of the login, registration, password recovery
 * and binding windows, together with the asset folder prefixes. Each text is read as
 * ARRAY[LANGUAGEINDEX], so adding a language means adding a second entry to every array.
 */
package com.rallara.gameplatform.popwindow;

/**
 * Texts of the windows, one array per text, indexed by LANGUAGEINDEX (0: simplified Chinese).
 */
public class UiStringValues {
    public static final int LANGUAGECODE = 86;
    /**
     * Every array holds exactly one entry, so 0 is the only index that works.
     */
    public static final int LANGUAGEINDEX = 0;

    /**
     * Both prefixes end in a slash, so a file name can be appended directly to form an asset path.
     */
    public static final String POPWINDOWPICPATH = "popwindow/";
    public static final String TOOLBARPICPATH = "toolbar/";

    /**
     * The tests compare toasts and hints against entry 0 of these arrays rather than copying the
     * text, so an edited message stays in step with them.
     */
    public static final String[] HTTP_ERROR_CONN_DATA = {"网络连接失败，请检查网络"};
    public static final String[] MANAGERACCOUNTWINDOW_UNLOGIN = {"您还没有登录，请先登录"};

    public static final String[] FINDPASSWORD_PHONEERROR = {"手机号码无效"};
    public static final String[] FINDPASSWORD_EMAILERROR = {"邮箱地址无效"};
    public static final String[] FINDPASSWORD_INPUTCHECKCODE = {"请输入验证码"};
    // "xxx" stands for the number or address the code was sent to
    public static final String[] FINDPASSWORD_SENDCODEPROMPT = {"验证码已经发送至xxx"};

    public static final String[] REGISTERWINDOW_ACCOUNTINPUTERROR = {"用户名为4-20位字母、数字或下划线"};
    public static final String[] REGISTERWINDOW_PASSWORDINPUTERROR = {"密码为6-16位字母、数字或符号"};
    public static final String[] REGISTERWINDOW_PLEASEINPUTPASSWORD = {"请输入新密码"};
    public static final String[] REGISTERWINDOW_HADREADSERVICE = {"我已阅读并同意"};
    public static final String[] REGISTERWINDOW_FEILIUSERVICE = {"《用户服务协议》"};

    public static final String[] ACCOUNTSECUTITYSETTING_TITLEMOBILE = {"绑定手机"};
    public static final String[] ACCOUNTSECUTITYSETTING_TITLEEMAIL = {"绑定邮箱"};
    public static final String[] ACCOUNTSECUTITYSETTING_INPUTMOBILE = {"请输入手机号码"};
    public static final String[] ACCOUNTSECUTITYSETTING_INPUTEMAIL = {"请输入邮箱地址"};
    /**
     * Label on the phone form that switches to the email form; the next constant does the reverse.
     */
    public static final String[] ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORDMOBILE = {"改为绑定邮箱"};
    public static final String[] ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORDEMAIL = {"改为绑定手机"};
    public static final String[] ACCOUNTSECUTITYSETTING_GETCODE = {"获取验证码"};
    public static final String[] ACCOUNTSECUTITYSETTING_CHECKFINISH = {"完成验证"};
    public static final String[] ACCOUNTSECUTITYSETTING_CHECKCODEERROR = {"请输入正确的验证码"};
}
