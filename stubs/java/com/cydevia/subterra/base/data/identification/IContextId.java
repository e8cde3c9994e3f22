// Stand-in for the ALM server: the id of a context (a project).
package com.cydevia.subterra.base.data.identification;

import org.jetbrains.annotations.NotNull;

public interface IContextId {

    /**
     * The context's name, which is the project id.
     */
    @NotNull
    String getContextName();
}
