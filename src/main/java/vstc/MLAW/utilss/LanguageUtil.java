/*
 * Answers questions about the phone's default locale by comparing its language code, and for
 * Chinese its country code, with fixed values. Every check reads Locale.getDefault() anew, so a
 * locale change shows on the next call.
 */
package vstc.MLAW.utilss;

import java.util.Locale;

/** Checks of the phone's language (Locale.getDefault()). */
public class LanguageUtil {

    /** The language code sent to the server, e.g. "zh", "en". */
    public static String getCurrent() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * An exact, case-sensitive match with the locale's language code.
     */
    private static boolean language(String lang) {
        return lang.equals(Locale.getDefault().getLanguage());
    }

    /**
     * Ignores case, so "tw" matches "TW"; a locale with no country matches none of the codes.
     */
    private static boolean country(String c) {
        return c.equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Chinese, simplified or traditional. */
    public static boolean isLunarSetting() {
        return language("zh");
    }

    /** Simplified Chinese. */
    public static boolean isZhLunarSetting() {
        // A "zh" locale with no country, or with any country but these three, counts as
        // simplified.
        return language("zh") && !country("TW") && !country("HK") && !country("MO");
    }

    public static boolean isRueeLanguage() {
        return language("ru");
    }

    public static boolean isEnLanguage() {
        return language("en");
    }

    public static boolean isKRLanguage() {
        return language("ko");
    }

    public static boolean isDeLanguage() {
        return language("de");
    }

    public static boolean isEsLanguage() {
        return language("es");
    }

    public static boolean isItLanguage() {
        return language("it");
    }

    public static boolean isJaLanguage() {
        return language("ja");
    }

    public static boolean isHkLanguage() {
        return language("zh") && country("HK");
    }

    public static boolean isTWLanguage() {
        return language("zh") && country("TW");
    }
}
