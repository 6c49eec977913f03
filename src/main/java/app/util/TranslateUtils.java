/*
 * Translates chat text through either Google or Microsoft and caches the results in a 100-entry
 * LRU map that is mirrored to shared preferences. translate2 looks up the MD5 of the text and
 * returns a cached translation when it was made for the current target language. Otherwise it
 * calls the provider chosen by the session's translateType. New results go into the cache and a
 * single delayed save is scheduled, so a burst of lookups produces one write. initCache has to run
 * first for previously saved results to be found.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.bu.melredor.MyApplication;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.session.ChatSession;
import com.bu.melredor.api.ApiClient;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class TranslateUtils {

    /**
     * Keys are MD5 hex strings of the source text. Values are the target language, then the
     * separator "[:|;|;|:]", then the translation.
     */
    public static LruCache<String, String> cache = new LruCache<>(100);

    public static SharedPreferences getPrefs(){
        return MyApplication.getInstance().getSharedPreferences("translate_file", Context.MODE_PRIVATE);
    }

    public static boolean isAutoTranslate(){
        return SpUtils.getBoolean("auto_translate",false);
    }

    public static void initCache() {
        loadCache();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        // Each byte is masked to 0–255 and written as two hex digits, with a leading zero added
        // where needed, so the 16-byte digest always becomes 32 characters.
        for (byte aByte : hash) {
            if (Integer.toHexString(0xFF & aByte).length() == 1) //0xFF = 11111111
                hex.append('0').append(Integer.toHexString(0xFF & aByte));
            else
                hex.append(Integer.toHexString(0xFF & aByte));
        }
        return hex.toString();
    }
    public static void loadCache() {
        try {
            SharedPreferences prefs = getPrefs();
            String fileContentStr = prefs.getString("translate_file", "");
            if (!TextUtils.isEmpty(fileContentStr)) {
                // The stored form is the JSON array of {"k","v"} objects written by
                // serializeCache. A malformed entry ends loading silently, and the entries read
                // before it are kept.
                JSONArray jsonArray = new JSONArray(fileContentStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getJSONObject(i).getString("k");
                    String val = jsonArray.getJSONObject(i).getString("v");
                    cache.put(key, val);
                }
            }
        } catch (Exception e) {
        }
    }

    public static String translate2(String text) {
        try {
            String translation = null;
            String key = md5(text);
            if (TextUtils.isEmpty(key)) {
                // If hashing failed, the text itself becomes the key.
                key = new String(text.getBytes("UTF-8"), "UTF-8");
            }
            String value = cache.get(key);
            if (value == null) {
                value = "";
            }

            String tl = getTargetLanguage(false);
            // A value without the separator is used as it is. With the separator, the part before
            // it must match the current target language; otherwise the entry counts as a miss and
            // the text is translated again.
            if (value.contains("[:|;|;|:]")) {
                String cacheLang = value.substring(0, value.indexOf("[:|;|;|:]"));
                if (!cacheLang.isEmpty() && cacheLang.equals(tl)) {
                    // The separator is nine characters long, so "de[:|;|;|:]Hallo" yields "Hallo".
                    // The text "null" comes from storing a failed translation and is also treated
                    // as a miss.
                    value = value.substring(value.indexOf("[:|;|;|:]") + 9);
                    if (value.equals("null")) {
                        value = "";
                    }
                } else {
                    value = "";
                }
            }
            if (!TextUtils.isEmpty(value)) {
                Log.d("TranslateUtil", "getCache key:" + key + ", value: " + value);
                return value;
            }
            // translateType "2" picks Google. Any other value, including null, picks Microsoft.
            if (ChatSession.getInstance().translateType != null && ChatSession.getInstance().translateType.equals("2")) {
                translation = translateWithGoogle(ChatSession.getInstance().googleTranslateKey, text);
            } else {
                translation = translateWithMicrosoft(ChatSession.getInstance().microsoftTranslateKey, text);
            }
            // A null translation is stored as the text "null" and returned as null. The stored
            // language is always the Microsoft form from getTargetLanguage(false), whichever
            // provider ran.
            cache.put(key, tl + "[:|;|;|:]" + translation);

            scheduleSave();

            return translation;
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only "zh" is remapped: to "zh-TW" for Google and to "zh-Hant" for Microsoft. Every other
     * language code passes through unchanged.
     */
    public static String getTargetLanguage(boolean isGoogle) {
        String targetLanguage = LanguageManager.getCurrentLanguage(MyApplication.getInstance());
        if ("zh".equals(targetLanguage)) {
            if (isGoogle) {
                targetLanguage = "zh-TW";
            } else {
                targetLanguage = "zh-Hant";
            }
        }
        return targetLanguage;
    }

    public static String translateWithMicrosoft(String api_key, String text) {
        String translation = null;
        String target_language = getTargetLanguage(false);
        try {
            // The request goes to the app's own server URL with a translate path, and takes API
            // version 3.0 and the target language as query parameters.
            HttpUrl url = HttpUrl.get(ApiClient.serverUrl()).newBuilder().addPathSegment("translate").addQueryParameter("api-version", "3.0").addQueryParameter("to", target_language).build();
            OkHttpClient client = new OkHttpClient();
            // The body is a one-element array, [{"Text": text}].
            JsonArray payload = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("Text", text);
            payload.add(item);
            String json = payload.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            Request request = new Request.Builder().url(url).post(body).addHeader("Ocp-Apim-Subscription-Key", api_key).addHeader("Content-type", "application/json").build();
            Response response = client.newCall(request).execute();
            // Gson parses the body, and its string form is parsed again as an org.json array for
            // parseTranslation. Any network or parse failure is caught and leaves the result null.
            JsonElement jsonResponse = new JsonParser().parse(response.body().string());
            JSONArray jsonArray = new JSONArray(jsonResponse.toString());
            translation = parseTranslation(jsonArray);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return translation;
    }

    public static String parseTranslation(JSONArray jsonArray) {
        try {
            jsonArray.getJSONObject(0);
            // Reads the first element's translations array and returns the text of its first item.
            // A missing translations array raises NullPointerException, which is not a
            // JSONException, so only translateWithMicrosoft's Throwable handler catches it.
            return jsonArray.getJSONObject(0)
                    .optJSONArray("translations")
                    .getJSONObject(0)
                    .optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String translateWithGoogle(String api_key, String text) {
        String translation = null;
        try {
            String target_language = getTargetLanguage(true);
            Translate translate = TranslateOptions.newBuilder().setApiKey(api_key).build().getService();
            // Uses the neural model and the Google-style target code. Any failure, including a bad
            // key, gives null.
            Translation result = translate.translate(text, Translate.TranslateOption.sourceLanguage(""),
                    Translate.TranslateOption.targetLanguage(target_language), Translate.TranslateOption.model("nmt"));
            translation = result.getTranslatedText();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return translation;
    }

    /**
     * Set while a save is scheduled. saveCache clears it after committing, which lets the next
     * change schedule a new save.
     */
    public static boolean isSavePending = false;

    public static void scheduleSave() {
        if (isSavePending) {
            return;
        }
        isSavePending = true;
        // The ten-second delay gathers every change made in that window into one write on the
        // ThreadUtils scheduler thread.
        ThreadUtils.scheduleDelayed(()->{
            saveCache();
        },10, TimeUnit.SECONDS);
    }

    public static void saveCache() {
        String content = serializeCache();
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("translate_file", content);
        // commit writes synchronously on the scheduler thread, so the pending flag is cleared only
        // after the data is stored.
        editor.commit();
        isSavePending = false;
        Log.d("TranslateUtil", "fileContent: " + content);
    }

    public static String serializeCache() {
        try {
            // snapshot copies the map in order from least to most recently used, so loadCache's
            // puts restore the same recency order.
            Map<String, String> map = cache.snapshot();
            JsonArray array = new JsonArray();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JsonObject kv = new JsonObject();
                kv.addProperty("k", entry.getKey());
                kv.addProperty("v", entry.getValue());
                array.add(kv);
            }
            return array.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
