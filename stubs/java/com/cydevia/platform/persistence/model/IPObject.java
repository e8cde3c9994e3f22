// Stand-in for the ALM server: a persistent object.
package com.cydevia.platform.persistence.model;

import com.cydevia.subterra.base.SubterraURI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPObject {

    @NotNull
    SubterraURI getUri();

    /**
     * True when the object behind this handle does not exist (any more).
     */
    boolean isUnresolvable();

    /**
     * The value of a field, or null when it is not set.
     */
    @Nullable
    Object getValue(@NotNull String fieldId);
}
