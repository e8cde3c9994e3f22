// Stand-in for the ALM server: the text value of its text and code fields.
package com.cydevia.core.util.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Text {

    @Nullable
    private final String content;

    private Text(@Nullable String content) {
        this.content = content;
    }

    /**
     * A plain (not rich) text.
     */
    @NotNull
    public static Text plain(@Nullable String content) {
        return new Text(content);
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
