/* Stand-in for Google Cloud Translate (com.google.cloud:google-cloud-translate), which is not served here: a
 * plain version with only the members the app calls. It posts the v2 request shape to
 * <server URL>language/translate/v2 (the app's one server-URL setting, ApiClient.serverUrl()). Not the real library. */
package com.google.cloud.translate;

public class Translation {
    private final String translatedText;
    private final String sourceLanguage;

    Translation(String translatedText, String sourceLanguage) {
        this.translatedText = translatedText;
        this.sourceLanguage = sourceLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }
}
