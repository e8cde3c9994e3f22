// Stand-in for the pure::variants client library: an evaluation result.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.evaluate.IVariantResult;
import com.ps.consul.eclipse.core.evaluate.ResultModel;

import org.jetbrains.annotations.NotNull;

public class VariantResult implements IVariantResult {
    @NotNull
    private final ResultModel resultModel;

    public VariantResult(@NotNull ResultModel resultModel) {
        this.resultModel = resultModel;
    }

    @Override
    @NotNull
    public ResultModel getResultModel() {
        return resultModel;
    }
}
