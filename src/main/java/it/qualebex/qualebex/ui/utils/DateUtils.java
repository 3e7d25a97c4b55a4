package it.qualebex.qualebex.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for news items and comments.
 */
public class DateUtils {

    /**
     * Relative time such as "5 minutes ago"; null gives "".
     */
    public static String getRelativeTimeSpanString(Date date) {
        if (date == null) return "";
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
    }

    /**
     * Relative time within a day, day and hour after that, e.g. "12/03/2024 14:05".
     */
    public static String getCommentDate(Date date) {
        if (date == null) return "";
        if (System.currentTimeMillis() - date.getTime() < android.text.format.DateUtils.DAY_IN_MILLIS)
            return getRelativeTimeSpanString(date);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date);
    }
}
