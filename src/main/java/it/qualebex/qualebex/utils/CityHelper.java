package it.qualebex.qualebex.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Towns with their province and the phone prefixes, read from the assets "towns.csv" (one
 * "town;province" a line) and "phone_prefixes.txt" (one prefix a line).
 */
public class CityHelper {

    public final HashMap<String, String> provinces = new HashMap<>();

    /**
     * Null when the towns asset cannot be read.
     */
    public static CityHelper newInstance(Context context) {
        try {
            CityHelper helper = new CityHelper();
            for (String line : readLines(context, "towns.csv")) {
                String[] parts = line.split(";");
                if (parts.length > 1)
                    helper.provinces.put(parts[0].trim().toUpperCase(Locale.ROOT), parts[1].trim());
            }
            return helper;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Province code of the town, matched without regard to case; "" when unknown.
     */
    public String getProvinceForCity(String city) {
        String province = city == null ? null : provinces.get(city.trim().toUpperCase(Locale.ROOT));
        return province == null ? "" : province;
    }

    public static ArrayList<String> getTowns(Context context) throws IOException {
        ArrayList<String> towns = new ArrayList<>();
        for (String line : readLines(context, "towns.csv")) towns.add(line.split(";")[0].trim());
        return towns;
    }

    public static ArrayList<String> getPrefixList(Context context) throws IOException {
        return readLines(context, "phone_prefixes.txt");
    }

    private static ArrayList<String> readLines(Context context, String asset) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        }
        return lines;
    }
}
