// Stand-in for the pure::variants client library: a diff action that applies itself through a callback.
package com.ps.consul.eclipse.core.model.compare;

import com.ps.consul.eclipse.core.model.pv.data.Model;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffAction implements IDiffAction {
    /**
     * Applies a difference to the existing model.
     */
    @FunctionalInterface
    public interface Change {
        void apply(@NotNull Model existing) throws CoreException;
    }

    @NotNull
    private final String description;
    @Nullable
    private final Object leftObject;
    @Nullable
    private final Object leftValue;
    @Nullable
    private final Object rightObject;
    @Nullable
    private final Object rightValue;
    @NotNull
    private final Change change;

    public DiffAction(@NotNull String description, @Nullable Object leftObject, @Nullable Object leftValue,
                      @Nullable Object rightObject, @Nullable Object rightValue, @NotNull Change change) {
        this.description = description;
        this.leftObject = leftObject;
        this.leftValue = leftValue;
        this.rightObject = rightObject;
        this.rightValue = rightValue;
        this.change = change;
    }

    @Override
    @NotNull
    public String getDescription() {
        return description;
    }

    @Override
    @Nullable
    public Object getLeftObject() {
        return leftObject;
    }

    @Override
    @Nullable
    public Object getRightObject() {
        return rightObject;
    }

    @Override
    @Nullable
    public Object getLeftValue() {
        return leftValue;
    }

    @Override
    @Nullable
    public Object getRightValue() {
        return rightValue;
    }

    @Override
    public void perform(@NotNull ModelMergeOperation operation) throws CoreException {
        change.apply(operation.getModel());
    }

    @Override
    public String toString() {
        return description + ": " + leftValue + " -> " + rightValue + " (" + (leftObject != null ? leftObject : rightObject) + ")";
    }
}
