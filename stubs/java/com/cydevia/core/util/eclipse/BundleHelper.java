// Stand-in for the ALM server: the helper that finds files inside its plug-in bundles.
package com.cydevia.core.util.eclipse;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class BundleHelper {

    private BundleHelper() {
    }

    /**
     * The path of a file of the bundle. Outside the ALM server every bundle's root is the working
     * directory, so the result is path relative to it, whatever the bundle id.
     */
    @NotNull
    public static String getPath(@NotNull String bundleId, @NotNull String path) {
        return Paths.get(path).toString();
    }
}
