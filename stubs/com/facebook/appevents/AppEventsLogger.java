// Stand-in for the Facebook SDK's app events logger (com.facebook.android:facebook-core, com.facebook.appevents.AppEventsLogger),
// class and member names as in the real SDK. Plain stand-in: called members only. It sends nothing; every logged event
// and purchase is recorded in memory for the whole process (recordedEvents()).
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * newLogger ignores its Context, so loggers made for different contexts all record into the same
 * list. The real SDK uses the Context to find the app's settings.
 */
public class AppEventsLogger {
    /** The event name the real SDK logs for logPurchase. */
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";

    /** One recorded event: name, value to sum, and currency for purchases (null otherwise). */
    public static final class Event {
        public final String name;
        public final double valueToSum;
        public final String currency;

        Event(String name, double valueToSum, String currency) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private AppEventsLogger(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, double valueToSum) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventName, valueToSum, null));
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), currency.getCurrencyCode()));
        }
    }

    /** The events logged so far in this process (for tests and logs). */
    public static List<Event> recordedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    public static void clearRecordedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
