/* Stand-in for Google Cloud Translate (com.google.cloud:google-cloud-translate), which is not served here: a
 * plain version with only the members the app calls. It posts the v2 request shape to
 * <server URL>language/translate/v2 (the app's one server-URL setting, ApiClient.serverUrl()). Not the real library. */
package com.google.cloud.translate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TranslateOptions {
    private final String apiKey;

    private TranslateOptions(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String apiKey;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public TranslateOptions build() {
            return new TranslateOptions(apiKey);
        }
    }

    /** The app's one server-URL setting (com.bu.melredor.api.ApiClient.serverUrl()), looked up at run time. */
    private static String serverUrl() throws Exception {
        return (String) Class.forName("com.bu.melredor.api.ApiClient").getMethod("serverUrl").invoke(null);
    }

    public Translate getService() {
        return (text, options) -> {
            try {
                JsonObject request = new JsonObject();
                request.addProperty("q", text);
                request.addProperty("format", "text");
                // Only the options passed are sent, so without a targetLanguage option the request
                // carries no target, whereas the real library adds its default target language,
                // English.
                for (Translate.TranslateOption option : options) {
                    request.addProperty(option.name, option.value);
                }
                String key = apiKey == null ? "" : URLEncoder.encode(apiKey, "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "language/translate/v2?key=" + key).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() / 100 != 2) {
                    throw new RuntimeException("translate failed: HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    JsonObject first = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                            .getAsJsonObject("data").getAsJsonArray("translations").get(0).getAsJsonObject();
                    return new Translation(first.get("translatedText").getAsString(),
                            first.has("detectedSourceLanguage") ? first.get("detectedSourceLanguage").getAsString() : null);
                }
            } catch (Exception e) {
                // Every failure, a non-2xx status included, surfaces as a plain RuntimeException
                // wrapping the cause, not as the real library's TranslateException.
                throw new RuntimeException(e);
            }
        };
    }
}
