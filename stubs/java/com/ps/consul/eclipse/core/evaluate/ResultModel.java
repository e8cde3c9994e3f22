// Stand-in for the pure::variants client library: the result model of an evaluation (the concrete models).
package com.ps.consul.eclipse.core.evaluate;

import com.ps.consul.eclipse.core.model.IPVModel;

import org.jetbrains.annotations.NotNull;

public class ResultModel {
    @NotNull
    private final IPVModel[] concreteModels;

    public ResultModel(@NotNull IPVModel[] concreteModels) {
        this.concreteModels = concreteModels.clone();
    }

    /**
     * One concrete copy of each feature model, holding only its root and the selected elements.
     */
    @NotNull
    public IPVModel[] getConcreteModels() {
        return concreteModels.clone();
    }
}
