// Stand-in for the ALM server: the full id of a stored object.
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public final class ObjectId implements IObjectId {

    @NotNull
    private final IContextId contextId;
    @NotNull
    private final ILocalId localId;

    private ObjectId(@NotNull IContextId contextId, @NotNull ILocalId localId) {
        this.contextId = contextId;
        this.localId = localId;
    }

    /**
     * An id that the data service resolves in contextId first and then in any other context.
     */
    @NotNull
    public static IObjectId getCrossContextObjectId(@NotNull IContextId contextId, @NotNull ILocalId localId) {
        return new ObjectId(contextId, localId);
    }

    @Override
    @NotNull
    public IContextId getContextId() {
        return contextId;
    }

    @Override
    @NotNull
    public ILocalId getLocalId() {
        return localId;
    }
}
