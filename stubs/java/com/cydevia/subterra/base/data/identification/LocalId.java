// Stand-in for the ALM server: the id of an object inside its context.
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public final class LocalId implements ILocalId {

    @NotNull
    private final String prototype;
    @NotNull
    private final String objectName;

    private LocalId(@NotNull String prototype, @NotNull String objectName) {
        this.prototype = prototype;
        this.objectName = objectName;
    }

    @NotNull
    public static ILocalId getLocalId(@NotNull String prototype, @NotNull String objectName) {
        return new LocalId(prototype, objectName);
    }

    /**
     * The store keeps only the current state of each object, so the revision is dropped.
     */
    @NotNull
    public static ILocalId getLocalIdWithRevision(@NotNull String prototype, @NotNull String objectName,
                                                  @NotNull String revision) {
        return new LocalId(prototype, objectName);
    }

    @Override
    @NotNull
    public String getPrototype() {
        return prototype;
    }

    @Override
    @NotNull
    public String getObjectName() {
        return objectName;
    }
}
