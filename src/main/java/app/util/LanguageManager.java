/*
 * Manages the app's display language. It applies a language and country to the resources
 * configuration and to the RongIM kit. It reads the saved choice from SpUtils, falling back to the
 * device or resource locale. It also provides a fixed list of supported languages, kept as a
 * shared static cache built on first use. getDefaultLocaleTag uses that list to map the device
 * locale onto a supported tag, falling back to English.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import io.rong.imkit.utils.language.LangUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 语言管理工具类
 */
public class LanguageManager {

    /**
     * Filled lazily by getSupportedLanguages. Because it is public, any entry added elsewhere
     * before that first call stops the built-in list from being added.
     */
    public static ArrayList<LanguageOption> languageOptions = new ArrayList<>();

    /**
     * 应用语言设置
     *
     * @param context 上下文
     * @param langTag 语言代码
     * @param country 国家代码
     */
    public static void applyLocale(Context context, String langTag, String country) {
        // An empty tag or "auto" leaves the configuration untouched. The Locale constructor throws
        // on a null country, so callers must pass an empty string when there is none.
        if (context == null || TextUtils.isEmpty(langTag) || langTag.equals("auto"))
            return;
        Resources res = context.getResources();
        Configuration cfg = res.getConfiguration();
        cfg.locale = new Locale(langTag, country);
        res.updateConfiguration(cfg, null);
        /*
         * 配置 融云im聊天语言国际化
         * */
        try {
            // The chat kit receives only the language, not the country. Any exception it throws is
            // swallowed, so the resource change above still stands.
            LangUtils.setSystemLocale(new Locale(langTag));
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取保存的语言代码
     */
    public static String getSavedLanguage() {
        String lang = SpUtils.getString("language");
        // Falls back to the JVM default language, while getCurrentLanguage falls back to the
        // locale in the context's resources. The two can differ after applyLocale.
        return TextUtils.isEmpty(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    /**
     * 获取支持的语言列表
     */
    public static ArrayList<LanguageOption> getSupportedLanguages() {
        if (languageOptions.isEmpty()) {
            languageOptions.add(new LanguageOption("en", "English"));
            languageOptions.add(new LanguageOption("ar", "بالعربية"));
            languageOptions.add(new LanguageOption("es", "Español"));
            languageOptions.add(new LanguageOption("tr", "Türkçe"));
            languageOptions.add(new LanguageOption("ko", "한국어"));
            languageOptions.add(new LanguageOption("de", "Deutsch"));
            languageOptions.add(new LanguageOption("ja", "日本語"));
            languageOptions.add(new LanguageOption("it", "Italiano"));
            languageOptions.add(new LanguageOption("hi", "हिन्दी"));
            // Chinese is the only entry with a country, so zh-TW is the only Chinese variant that
            // counts as supported.
            languageOptions.add(new LanguageOption("zh", "中文（繁體）", "TW"));
            languageOptions.add(new LanguageOption("th", "ภาษาไทย"));
            languageOptions.add(new LanguageOption("fr", "français"));
            languageOptions.add(new LanguageOption("pt", "Português"));
        }
        return languageOptions;
    }

    /**
     * 获取当前语言代码
     */
    public static String getCurrentLanguage(Context context) {
        String lang = SpUtils.getString("language");
        return !TextUtils.isEmpty(lang) ? lang : context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取当前国家代码
     */
    public static String getCurrentCountry(Context context) {
        String country = SpUtils.getString("language_country");
        return !TextUtils.isEmpty(country) ? country : context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取默认语言标识
     */
    public static String getDefaultLocaleTag() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        boolean isSupport = false;
        for (LanguageOption option : getSupportedLanguages()) {
            // A device in zh-TW matches the zh entry and returns "zh-TW". A device in zh-CN fails
            // the country test and ends as "en". A device in fr-FR matches the fr entry, whose
            // empty country gives "fr".
            if (option != null && option.code.contains(lang) &&
                    (option.country.isEmpty() || option.country.equals(country))) {
                isSupport = true;
                lang = option.code;
                country = option.country;
                break;
            }
        }

        if (!isSupport) {
            lang = "en";
            country = "";
        }

        return country.isEmpty() ? lang : lang + "-" + country;
    }

    /**
     * 获取语言显示名称
     */
    public static String getLanguageDisplayName(Context context) {
        String saved = SpUtils.getString("language_name");
        // The saved display name is used only when the change_language flag is true and the name
        // is non-empty. Otherwise the resource locale's name is shown, in the default locale's
        // language.
        return SpUtils.getBoolean("change_language") && !TextUtils.isEmpty(saved) ? saved : context.getResources().getConfiguration().locale.getDisplayName();
    }

    /**
     * 语言选项数据类
     */
    public static class LanguageOption {
        /**
         * No constructor sets enabled, so it stays false until a caller changes it.
         */
        public boolean enabled;
        public String code;
        public String name;
        public String country;

        /**
         * The country defaults to an empty string rather than null, so the isEmpty and equals
         * checks in getDefaultLocaleTag never meet null.
         */
        public LanguageOption(String code, String name) {
            this.code = code;
            this.name = name;
            this.country = "";
        }

        public LanguageOption(String code, String name, String country) {
            this.code = code;
            this.name = name;
            this.country = country;
        }
    }
}
