// Stand-in for the ALM server: the id of a project's context.
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public final class ContextId implements IContextId {

    @NotNull
    private final String name;

    public ContextId(@NotNull String name) {
        this.name = name;
    }

    @Override
    @NotNull
    public String getContextName() {
        return name;
    }
}
