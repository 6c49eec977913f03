/*
 * Static helpers with no state of their own; wrap reads the stored language on every call, so a
 * changed setting applies to the next context it wraps.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Context helpers: the activity behind a (wrapped) context, and a context whose resources speak the
 * language the user chose in the app (SP "language"/"language_country"), and a coin balance as text.
 */
public class AppContextHolder {

    /** The activity a context belongs to, or null when it belongs to none. */
    public static Activity getActivity(Context context) {
        // Walks the wrapper chain inward; the Activity test comes first because an Activity is
        // itself a ContextWrapper, and an application context ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Context wrap(Context context) {
        String language = SpUtils.getString("language");
        // No stored language, or a null context, returns the context unchanged.
        if (context == null || TextUtils.isEmpty(language)) return context;
        // Copies the configuration so the original context's resources stay as they are; a missing
        // country gives a language-only locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, SpUtils.getString("language_country", "")));
        return context.createConfigurationContext(configuration);
    }

    public static Context getContext(Context context) {
        return wrap(context);
    }

    /** A coin balance as whole coins ("200", not "200.0"). */
    public static String formatCoins(double coins) {
        // The cast drops the fraction toward zero: 199.9 gives "199".
        return String.valueOf((long) coins);
    }
}
