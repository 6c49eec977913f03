/*
 * OkHttp interceptor that copies each outgoing request and stamps it with client headers before
 * passing it down the chain. The headers are package, version, device ID, model, language,
 * platform and a bearer token from the chat session.
 */
package app.util;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.bu.melredor.MyApplication;

import java.io.IOException;

import app.session.ChatSession;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor2 implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder = addHeader(builder, "pkg", MyApplication.getInstance().getPackageName());
        builder = addHeader(builder, "ver", "1.0.0");
        builder = addHeader(builder, "device-id", DeviceUtils.getAndroidID());
        builder = addHeader(builder, "model", Build.MODEL);
        // lang and sys_lan both take the saved language, so the two headers always carry the same
        // value.
        builder = addHeader(builder, "lang", LanguageManager.getSavedLanguage());
        builder = addHeader(builder, "sys_lan", LanguageManager.getSavedLanguage());
        builder = addHeader(builder, "is_anchor", "false");
        builder = addHeader(builder, "platform", "Android");
        // Java string concatenation turns a null access token into the text "null", so this header
        // is always added.
        builder = addHeader(builder, "Authorization", "Bearer " + ChatSession.getInstance().accessToken);
        Request request = builder.build();
        return chain.proceed(request);
    }

    /**
     * OkHttp throws when a header name or value is null or badly formed. The catch returns the
     * builder unchanged, so only that one header is dropped and the request still goes out.
     */
    public Request.Builder addHeader(Request.Builder builder, String key, String value) {
        try {
            return builder.addHeader(key, value);
        } catch (Exception ignored) {
        }
        return builder;
    }
}
