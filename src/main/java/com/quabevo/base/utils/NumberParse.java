/*
 * Lenient number parsing: each method parses obj.toString() and returns the default on any
 * exception, including a null obj.
 */
package com.quabevo.base.utils;

public class NumberParse {

    public static int parseInt(Object obj, int def) {
        try {
            // Decimal text fails here, so "3.5" returns def, which is 0 in the one-argument form.
            def = Integer.parseInt(obj.toString());
        } catch (Exception e) {
        }
        return def;
    }

    public static int parseInt(Object obj) {
        return parseInt(obj, 0);
    }

    public static float parseFloat(Object obj, float def) {
        try {
            def = Float.parseFloat(obj.toString());
        } catch (Exception e) {
        }
        return def;
    }

    public static float parseFloat(Object obj) {
        return parseFloat(obj, 0f);
    }

    /**
     * The default is boxed, so a null default can be passed through and returned.
     */
    public static Long parseLong(Object obj, Long def) {
        try {
            def = Long.parseLong(obj.toString());
        } catch (Exception e) {
        }
        return def;
    }

    public static Long parseLong(Object obj) {
        return parseLong(obj, 0L);
    }
}
