/*
 * Holds one shared Gson that reads and writes only fields marked with @Expose, and compares a
 * version string with the built-in app version by its numeric dot-separated parts.
 */
package com.obdaro.android.tools.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DataUtils {
    /**
     * Nested holder class delays building the Gson until gson() first reads it, and JVM class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        public static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    }
    public static Gson gson() {
        return SingletonHolder.GSON;
    }
    /**
     * Returns a negative, zero or positive result when the built-in version is older than, equal
     * to or newer than the argument. For example, "v4.30.1" matches 4 and 30, then 0 against 1
     * gives a negative result. A differing part that is not numeric makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int compareToCurrentAppVersion(String version) {
        String ourVersion = "v4.30.0.9";
        // A leading "v" is dropped.
        String[] ourSplit = ourVersion.replaceFirst("^v", "").split("\\.");
        String[] themSplit = version.replaceFirst("^v", "").split("\\.");
        int index = 0;
        while (index < ourSplit.length && index < themSplit.length) {
            String ourVal = ourSplit[index];
            String themVal = themSplit[index];
            if (ourVal.equals(themVal)) {
                index++;
                continue;
            } else {
                return Integer.valueOf(ourVal).compareTo(Integer.valueOf(themVal));
            }
        }
        // all shared parts are equal, the longer version is considered newer
        return ourSplit.length - themSplit.length;
    }
}
