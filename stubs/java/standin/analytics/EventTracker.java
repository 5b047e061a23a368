// Stand-in for the analytics SDK: records each reported event in memory and logs it.
package standin.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EventTracker {

    /** Reported events as "eventId|label|params", oldest first. */
    public static final List<String> EVENTS = new ArrayList<String>();

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        String event = eventId + "|" + label + "|" + params;
        EVENTS.add(event);
        Log.i("EventTracker", event);
    }
}
