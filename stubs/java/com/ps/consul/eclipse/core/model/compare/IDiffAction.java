// Stand-in for the pure::variants client library: one difference between two models.
package com.ps.consul.eclipse.core.model.compare;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A difference that turns the existing (left) model into the update (right). For element
 * property actions the objects are the elements and the values the properties; for model
 * property actions the objects are the models.
 */
public interface IDiffAction {
    /**
     * The kind of difference, one of {@link DifferConstants}.
     */
    @NotNull
    String getDescription();

    @Nullable
    Object getLeftObject();

    @Nullable
    Object getRightObject();

    @Nullable
    Object getLeftValue();

    @Nullable
    Object getRightValue();

    /**
     * Applies this difference to the operation's (existing) model.
     */
    void perform(@NotNull ModelMergeOperation operation) throws CoreException;
}
