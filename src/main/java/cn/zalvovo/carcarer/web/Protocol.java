/*
 * Static string constants for the web layer: endpoint addresses, signing and data keys, a channel
 * value and the APK download address.
 */
package cn.zalvovo.carcarer.web;

public class Protocol {

    /**
     * Url
     */
    public static final String URL = "http://www.service-host.example/BrhApi";

    /**
     * Each of these endpoints is URL with a path appended, so changing URL moves all of them
     * together; URL_GETVERSION and APK_DOWNLOAD_URL are written out in full and would not follow
     * such a change.
     */
    public static final String URL_FINISH_ORDER = URL + "/finishOrder";
    public static final String URL_BRHEDITINFO = URL + "/brhEditInfo";
    public static final String URL_BRHLOGIN = URL + "/brhLogin";
    public static final String URL_BRHREGISTER = URL + "/brhRegister";
    public static final String URL_GRABORDER = URL + "/grabOrder";
    public static final String URL_QUERYBRHORDER = URL + "/queryBrhOrder";
    public static final String URL_SENDMSG = URL + "/sendMsg";
    public static final String URL_RESET_PASSWORD = URL + "/resetPassword";
    public static final String URL_UPLOADBRHIMG = URL + "/uploadBrhImg";


    public static final String URL_GETVERSION = "http://www.service-host.example/brhVersion/getBrhVersion";
    /**
     * 签名的密钥
     */
    public static final String MACKEY = "MAC_KEY_PLACEHOLDER";

    /**
     * 数据的密钥
     */
    public static final String DATAKEY = "DATA_KEY_PLACEHOLDER";

    public static final String CHANNEL = "7000001";


    /**
     * 下载APK的地址
     */
    public static final String APK_DOWNLOAD_URL = "http://www.service-host.example/app/carseller.apk";
}
