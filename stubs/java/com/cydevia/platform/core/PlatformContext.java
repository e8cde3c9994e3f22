// Stand-in for the ALM server: the entry point to its platform.
package com.cydevia.platform.core;

import org.jetbrains.annotations.NotNull;

public final class PlatformContext {

    @NotNull
    private static final Platform PLATFORM = new Platform();

    private PlatformContext() {
    }

    /**
     * The one platform of this JVM.
     */
    @NotNull
    public static Platform getPlatform() {
        return PLATFORM;
    }
}
