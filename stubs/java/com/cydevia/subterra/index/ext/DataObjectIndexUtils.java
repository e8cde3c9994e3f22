// Stand-in for the ALM server: index-based transformations of field contents.
package com.cydevia.subterra.index.ext;

import com.cydevia.subterra.index.IObjectAccessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataObjectIndexUtils {

    private DataObjectIndexUtils() {
    }

    /**
     * Without a search index (accessor null, which is always the case here) the content is
     * returned unchanged, so the caller falls back to its own lookup.
     */
    @NotNull
    public static String transformPvsclFieldForEditor(@NotNull String content, @Nullable IObjectAccessor accessor,
                                                      @Nullable String revision) {
        return content;
    }
}
