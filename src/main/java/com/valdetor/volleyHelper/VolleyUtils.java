package com.valdetor.volleyHelper;

import android.content.Context;

import com.valdetor.utils.Pref;

import java.util.Map;

public class VolleyUtils {

    /**
     * Create get URL with parameters
     */
    public static String getURLFromParams(String baseUrl, Map<String, String> params) {
        int position = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = encodeValue(entry.getValue());
            if (position == 0) {
                baseUrl = baseUrl + "?" + key + "=" + value;
            } else {
                baseUrl = baseUrl + "&" + key + "=" + value;
            }
            position++;
        }
        return baseUrl;
    }

    private static String encodeValue(String value) {
        // Only spaces and the characters that would cut or alter the value are escaped; anything
        // else, including text already escaped such as "%7C", is sent as it stands.
        return value.replaceAll(" ", "%20").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }

    /**
     * Returns true for null input (through the exception), for any casing of "null", and for blank
     * text after trimming.
     */
    public static boolean isNullString(String item){
        try {
            if (item.trim().equalsIgnoreCase("null")
                    || item.trim() == null
                    || item.trim().length() < 0
                    || item.trim().equals("")) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }
    public static String getToken(Context context) {
        return Pref.getValue(context, "token", "", "pref_valdetor");
    }
}
