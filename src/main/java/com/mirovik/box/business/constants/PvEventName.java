/*
 * Declares event names and page-timing flags for page-view statistics: screen names, taps on
 * screen actions, and milestones of a connect service and a TCP client. Each name is a plain
 * string constant, so the recorded text is the string value, which in two cases differs from the
 * field name.
 */
package com.mirovik.box.business.constants;

public class PvEventName {
    // 时长型
    public final static int Page = 1;
    // 页面访问
    public final static int Page_end = 0;
    /**
     * Page_end and Page_start are both 0, so a comparison by value cannot tell a start from an
     * end; only Page, at 1, differs.
     */
    public final static int Page_start = 0;

    /**
     * Most values repeat their field name exactly, so a recorded name can usually be traced to its
     * field by a text search.
     */
    public static final String Scan_page = "Scan_page";

    public static final String Scan_page_cancel = "Scan_page_cancel";

    public static final String Scan_page_return = "Scan_page_return";

    public static final String Accoutlist_page = "Accoutlist_page";

    public static final String Accoutlist_page_confirm = "Accoutlist_page_confirm";

    public static final String Bind_account = "Bind_account";

    public static final String Unbind_account = "Unbind_account";


    //设备保护
    public static final String RePlugin_DeviceProtect_page = "RePlugin_DeviceProtect_page";

    // 游戏锁
    public static final String RePlugin_GameLock_page = "RePlugin_GameLock_page";

    // 消费保护
    public static final String RePlugin_ConsumeProtect_page = "RePlugin_ConsumeProtect_page";

    public static final String RePlugin_LoginPlaceProtect_page = "RePlugin_LoginPlaceProtect_page";

    public static final String RePlugin_OneKeyLoginProtect_page = "RePlugin_OneKeyLoginProtect_page";

    public static final String RePlugin_Transfer_page = "RePlugin_Transfer_page";

    public static final String RePlugin_Recharge_page = "RePlugin_Recharge_page";

    /**
     * One distinct name per lifecycle callback of the connect service, plus a separate success
     * marker for data received in onRebind.
     */
    public static final String RePlugin_AkConnectService_OnCreate = "RePlugin_AkConnectService_OnCreate";
    public static final String RePlugin_AkConnectService_onLowMemory = "RePlugin_AkConnectService_onLowMemory";
    public static final String RePlugin_AkConnectService_onStartCommand = "RePlugin_AkConnectService_onStartCommand";
    public static final String RePlugin_AkConnectService_onStart = "RePlugin_AkConnectService_onStart";
    public static final String RePlugin_AkConnectService_onDestroy = "RePlugin_AkConnectService_onDestroy";

    public static final String RePlugin_AkConnectService_onRebind = "RePlugin_AkConnectService_onRebind";
    public static final String RePlugin_AkConnectService_onRebind_data_success = "RePlugin_AkConnectService_onRebind_data_success";

    /**
     * Three distinct strings, one per outcome of the TCP connection check, so each outcome can be
     * counted apart.
     */
    public static final String RePlugin_doChkTcpConnect_tcpClient_null = "RePlugin_doChkTcpConnect_tcpClient_null";
    public static final String RePlugin_doChkTcpConnect_n_connected = "RePlugin_doChkTcpConnect_n_connected";
    public static final String RePlugin_doChkTcpConnect_n_pushLogin = "RePlugin_doChkTcpConnect_n_pushLogin";

    /**
     * The value starts with RePlugin_, which the field name lacks, so a search for the field name
     * does not find recorded events.
     */
    public static final String AkTckpClient_connect_connectThread = "RePlugin_AkTcpClient_connect_connectThread";
    /**
     * The value ends in _null while the field name ends in _new, so a search for recorded events
     * must use the value.
     */
    public static final String AkTcpClient_connect_connectThread_new = "AkTcpClient_connect_connectThread_null";
    public static final String AkTcpClient_connect_success = "AkTcpClient_connect_success";
    public static final String AkTcpClient_connect_reconnect_config_size_zero = "AkTcpClient_connect_reconnect_config_size_zero";
    public static final String AkTcpClient_connect_reconnect_config_null = "AkTcpClient_connect_reconnect_config_null";
    public static final String AkTcpClient_connect_reconnect = "AkTcpClient_connect_reconnect";
    public static final String AkTcpClient_connect_error1 = "AkTcpClient_connect_error1";
    public static final String AkTcpClient_connect_error2 = "AkTcpClient_connect_error2";

    /**
     * Scanner start and camera-open failure have names of their own, separate from the Scan_page
     * view events above.
     */
    public static final String Code2xScan_init_startSpot = "Code2xScan_init_startSpot";
    public static final String Code2xScan_onScanQRCodeOpenCameraError = "Code2xScan_onScanQRCodeOpenCameraError";
    /**
     * Page names for three more screens, following the RePlugin_..._page pattern used above.
     */
    public static final String RePlugin_MultiAccount_page = "RePlugin_MultiAccount_page";
    public static final String RePlugin_AccountScan_page = "RePlugin_AccountScan_page";
    public static final String RePlugin_AccountLock_page = "RePlugin_AccountLock_page";
}
