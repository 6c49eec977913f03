// Stand-in for the AppsFlyer Android SDK (com.appsflyer:af-android-sdk), class and member names as in the real SDK.
// Plain stand-in: called members only. It sends nothing; it records each in-app event in memory (recordedEvents()),
// and start() hands the conversion listener a plain organic install's conversion data.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start() calls the conversion listener on the caller's thread, before it returns, on every call,
 * and init ignores devKey and context. The real SDK delivers conversion data later, after its
 * servers answer.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One recorded in-app event: its name and values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final List<Event> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private AppsFlyerConversionListener conversionListener;

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("af_message", "organic install");
            data.put("is_first_launch", true);
            conversionListener.onConversionDataSuccess(data);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (events) {
            events.add(new Event(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        }
    }

    /** The in-app events logged so far (for tests and logs). */
    public List<Event> recordedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public void clearRecordedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
