/*
 * Forwards one named analytics event, with its label and parameters, to EventTracker.onEvent.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;

import java.util.Map;

import standin.analytics.EventTracker;

public class TalkingDataHelper {

    public static void reportEvent(Context context, String eventId, String label, Map<String, Object> params) {
        EventTracker.onEvent(context, eventId, label, params);
    }
}
