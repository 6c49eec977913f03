// Stand-in for the AppsFlyer Android SDK (com.appsflyer:af-android-sdk): the conversion-data callback interface.
// Plain stand-in: the stand-in SDK never calls it (there is no attribution server).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
