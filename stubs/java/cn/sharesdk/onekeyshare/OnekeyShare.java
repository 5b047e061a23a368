// Stand-in for ShareSDK's one-key share: show() logs and keeps what would be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

    /** The last share passed to show(), as "platform|title|text|url|imagePath". */
    public static String lastShared;

    private String platform;
    private String title;
    private String text;
    private String url;
    private String imagePath;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSilent(boolean silent) {
    }

    public void disableSSOWhenAuthorize() {
    }

    /**
     * ShareSDK opens its share screen here, but this stub shows nothing.
     */
    public void show(Context context) {
        lastShared = platform + "|" + title + "|" + text + "|" + url + "|" + imagePath;
        Log.i("OnekeyShare", "share " + lastShared);
    }
}
