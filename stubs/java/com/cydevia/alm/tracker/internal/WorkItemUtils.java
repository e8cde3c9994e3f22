// Stand-in for the ALM server: its work item text helpers.
package com.cydevia.alm.tracker.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkItemUtils {

    /**
     * A work item id as a whole word: letters or digits, a hyphen, digits (DRV-12).
     */
    @NotNull
    private static final Pattern WORK_ITEM_ID = Pattern.compile("\\b[A-Za-z0-9]+-\\d+\\b");

    private WorkItemUtils() {
    }

    /**
     * Every work item id in the text, in order, repeats kept.
     */
    @NotNull
    public static List<String> getContainedWorkItemsIds(@Nullable String text) {
        List<String> ids = new ArrayList<>();
        if (text != null) {
            Matcher matcher = WORK_ITEM_ID.matcher(text);
            while (matcher.find()) {
                ids.add(matcher.group());
            }
        }
        return ids;
    }
}
