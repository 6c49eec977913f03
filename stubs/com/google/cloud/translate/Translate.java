/* Stand-in for Google Cloud Translate (com.google.cloud:google-cloud-translate), which is not served here: a
 * plain version with only the members the app calls. It posts the v2 request shape to
 * <server URL>language/translate/v2 (the app's one server-URL setting, ApiClient.serverUrl()). Not the real library. */
package com.google.cloud.translate;

public interface Translate {
    Translation translate(String text, TranslateOption... options);

    class TranslateOption {
        final String name;
        final String value;

        private TranslateOption(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public static TranslateOption sourceLanguage(String sourceLanguage) {
            return new TranslateOption("source", sourceLanguage);
        }

        public static TranslateOption targetLanguage(String targetLanguage) {
            return new TranslateOption("target", targetLanguage);
        }

        public static TranslateOption model(String model) {
            return new TranslateOption("model", model);
        }
    }
}
