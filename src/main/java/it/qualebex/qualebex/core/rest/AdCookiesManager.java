package it.qualebex.qualebex.core.rest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the cookies the ad server sets (preferences "ad_cookies", one entry per cookie name) and
 * sends them back with the next ad request.
 */
public class AdCookiesManager {

    public final SharedPreferences preferences;

    public AdCookiesManager(Context context) {
        this.preferences = context.getSharedPreferences("ad_cookies", Context.MODE_PRIVATE);
    }

    /**
     * Stores the name=value part of each Set-Cookie header; null headers store nothing.
     */
    public void saveCookies(Map<String, String> headers) {
        if (headers == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey()) || header.getValue() == null) continue;
            // Several cookies may arrive in one header, one per line.
            for (String cookie : header.getValue().split("\n")) {
                String pair = cookie.split(";", 2)[0].trim();
                int eq = pair.indexOf('=');
                if (eq > 0) editor.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        editor.apply();
    }

    /**
     * A new header map holding the "Cookie" header, empty while no cookie is stored.
     */
    public Map<String, String> getCookies() {
        Map<String, String> headers = new HashMap<>();
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, ?> cookie : preferences.getAll().entrySet()) {
            if (cookies.length() > 0) cookies.append("; ");
            cookies.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        if (cookies.length() > 0) headers.put("Cookie", cookies.toString());
        return headers;
    }
}
