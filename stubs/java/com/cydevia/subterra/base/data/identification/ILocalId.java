// Stand-in for the ALM server: the id of an object inside its context.
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public interface ILocalId {

    /**
     * The kind of object, e.g. WorkItem.
     */
    @NotNull
    String getPrototype();

    /**
     * The object's own id, e.g. DRV-1.
     */
    @NotNull
    String getObjectName();
}
