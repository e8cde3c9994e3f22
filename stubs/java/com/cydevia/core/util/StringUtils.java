// Stand-in for the ALM server: the string helper of its core utilities.
package com.cydevia.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Every match of regex in text, in order.
     */
    @NotNull
    public static List<String> getRegions(@NotNull String text, @NotNull String regex) {
        List<String> regions = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            regions.add(matcher.group());
        }
        return regions;
    }

    /**
     * Null for null or "", else the string itself.
     */
    @Nullable
    public static String getNullIfEmpty(@Nullable String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
