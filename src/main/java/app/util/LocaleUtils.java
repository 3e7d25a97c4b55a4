/*
 * Compares object with the locale list through LocaleList.equals, so a null object gives false.
 */
package app.util;

import android.os.LocaleList;

public final class LocaleUtils {

    public static boolean matchesLocales(Object object, LocaleList list) {
        return list.equals(object);
    }
}
