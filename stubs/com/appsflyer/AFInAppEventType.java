// Stand-in for the AppsFlyer Android SDK (com.appsflyer:af-android-sdk): in-app event names, values as in the real SDK.
package com.appsflyer;

public interface AFInAppEventType {
    String PURCHASE = "af_purchase";
}
