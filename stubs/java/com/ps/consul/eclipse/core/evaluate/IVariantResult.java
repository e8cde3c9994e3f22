// Stand-in for the pure::variants client library: the result of evaluating a variant model.
package com.ps.consul.eclipse.core.evaluate;

import org.jetbrains.annotations.NotNull;

public interface IVariantResult {
    @NotNull
    ResultModel getResultModel();
}
