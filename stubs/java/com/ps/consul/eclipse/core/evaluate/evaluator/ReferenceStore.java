// Stand-in for the pure::variants client library: the models a pvSCL expression's names refer to.
package com.ps.consul.eclipse.core.evaluate.evaluator;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReferenceStore {
    @NotNull
    private final IPVModel[] models;

    public ReferenceStore(@NotNull IPVModel[] models) {
        this.models = models.clone();
    }

    /**
     * The first element named {@code name} in the models, or null.
     */
    @Nullable
    public IPVElement findElement(@NotNull String name) {
        for (IPVModel model : models) {
            for (IPVElement element : model.getElementList()) {
                if (name.equals(element.getName())) {
                    return element;
                }
            }
        }
        return null;
    }
}
