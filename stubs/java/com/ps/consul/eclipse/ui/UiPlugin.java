// Stand-in for the pure::variants client library: the UI plug-in (nothing to show in memory).
package com.ps.consul.eclipse.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UiPlugin {
    @NotNull
    private static final UiPlugin INSTANCE = new UiPlugin();

    @NotNull
    public static UiPlugin getDefault() {
        return INSTANCE;
    }

    /**
     * Nothing to start: there is no UI.
     */
    public void start(@Nullable Object context) {
    }
}
