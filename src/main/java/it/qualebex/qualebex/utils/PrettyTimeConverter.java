package it.qualebex.qualebex.utils;

import java.util.Date;

import it.qualebex.qualebex.ui.utils.DateUtils;

/**
 * Age of a content as relative time text.
 */
public class PrettyTimeConverter {

    public static CharSequence timeFromNow(Date date) {
        return DateUtils.getRelativeTimeSpanString(date);
    }
}
