// Stand-in for the push SDK: keeps the registered alias and delivers a pushed message to the app
// as a broadcast (only while an alias is registered).
package standin.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushClient {

    public static final String ACTION_MESSAGE = "standin.push.MESSAGE";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    private static final String PREFS = "standin_push";

    private PushClient() {
    }

    public static void register(Context context, String alias) {
        prefs(context).edit().putString(EXTRA_ALIAS, alias).commit();
        Log.i("PushClient", "registered alias " + alias);
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove(EXTRA_ALIAS).commit();
        Log.i("PushClient", "unregistered");
    }

    /** Sends the message to the app; returns false when no alias is registered. */
    public static boolean deliver(Context context, String title, String content) {
        String alias = prefs(context).getString(EXTRA_ALIAS, null);
        if (alias == null) return false;
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
        return true;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
