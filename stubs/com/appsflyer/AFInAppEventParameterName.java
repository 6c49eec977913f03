// Stand-in for the AppsFlyer Android SDK (com.appsflyer:af-android-sdk): in-app event parameter names, values as in the real SDK.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String REVENUE = "af_revenue";
    String PRICE = "af_price";
    String CURRENCY = "af_currency";
}
