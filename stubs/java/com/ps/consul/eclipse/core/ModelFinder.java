// Stand-in for the pure::variants client library: holds the model lookup in use.
package com.ps.consul.eclipse.core;

import org.jetbrains.annotations.Nullable;

public final class ModelFinder {
    @Nullable
    private static volatile IModelLookup lookup;

    private ModelFinder() {
    }

    public static void setModelLookup(@Nullable IModelLookup modelLookup) {
        lookup = modelLookup;
    }

    @Nullable
    public static IModelLookup getModelLookup() {
        return lookup;
    }
}
