/*
 * Stand-in for the platform's i18n service (com.huawei.cloudsop.sys.util.i18n): messages from the
 * properties bundle i18n/messages in src/main/resources.
 */
package com.huawei.cloudsop.sys.util.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up display texts by key.
 */
public final class ResourceUtil {
    private static final String BUNDLE = "i18n/messages";

    private ResourceUtil() {
    }

    /**
     * The locale of the request being served; requests carry none here, so it is the JVM's
     * default locale.
     */
    public static Locale getRequestLocale() {
        return Locale.getDefault();
    }

    /**
     * The text of a key in the default locale, or the key itself when the bundle lacks it.
     */
    public static String getMessage(String key) {
        return getMessage(key, Locale.getDefault());
    }

    /**
     * The text of a key in the given locale, or the key itself when the bundle lacks it.
     */
    public static String getMessage(String key, Locale locale) {
        try {
            return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
