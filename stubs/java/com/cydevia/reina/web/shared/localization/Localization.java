// Stand-in for the ALM server: the message localization of its web layer.
package com.cydevia.reina.web.shared.localization;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Localization {

    private Localization() {
    }

    /**
     * Same messages and formatting as com.cydevia.platform.i18n.Localization.
     */
    @NotNull
    public static String getString(@NotNull String key, @Nullable Object... args) {
        return com.cydevia.platform.i18n.Localization.getString(key, args);
    }
}
