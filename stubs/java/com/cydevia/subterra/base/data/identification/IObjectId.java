// Stand-in for the ALM server: the full id of a stored object.
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public interface IObjectId {

    /**
     * The context the lookup starts in.
     */
    @NotNull
    IContextId getContextId();

    @NotNull
    ILocalId getLocalId();
}
