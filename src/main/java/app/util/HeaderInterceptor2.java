package app.util;

import android.os.Build;

import com.bu.melredor.MyApplication;

import java.io.IOException;

import app.session.ChatSession;
import o00Ooo00.o00000O_2;
import o00Ooo00.o0000Ooo_2;
import o00Ooo00.o000OOo_2;

/**
 * Adds the fixed client headers to every request that passes through.
 */
public class HeaderInterceptor2 implements o000OOo_2 {
    @Override
    public o0000Ooo_2 OooO00o(o000OOo_2.OooO00o_2 chain) throws IOException {
        o00000O_2.OooO00o_2 builder = chain.request().OooO0oo();
        builder = addHeader(builder, "pkg", MyApplication.getInstance().getPackageName());
        builder = addHeader(builder, "ver", "1.0.0");
        builder = addHeader(builder, "device-id", AppInfo.getDeviceId(MyApplication.getInstance()));
        builder = addHeader(builder, "model", Build.MODEL);
        builder = addHeader(builder, "lang", LanguageManager.getSavedLanguage());
        // Both lang and sys_lan carry the saved language.
        builder = addHeader(builder, "sys_lan", LanguageManager.getSavedLanguage());
        builder = addHeader(builder, "is_anchor", "false");
        builder = addHeader(builder, "platform", "Android");
        // There is no space between "Bearer" and the value.
        builder = addHeader(builder, "Authorization", "Bearer" + ChatSession.getInstance().mode);
        o00000O_2 request = builder.OooO0O0();
        return chain.OooO00o(request);
    }

    /**
     * If adding a header throws, the exception is swallowed and the builder comes back unchanged.
     * The request then goes out without that header.
     */
    public o00000O_2.OooO00o_2 addHeader(o00000O_2.OooO00o_2 builder, String key, String value) {
        try {
            return builder.OooO00o(key, value);
        } catch (Exception ignored) {
        }
        return builder;
    }
}
