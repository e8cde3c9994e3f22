// Stand-in for the pure::variants client library: evaluates variant models against their config space.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.evaluate.IVariantResult;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.project.ConfigSpace;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IEvaluationManager {
    /**
     * Sets {@code names[i]} to {@code values[i]} on the core (e.g. "auto resolve" = "on").
     */
    void setProperties(@NotNull ICoreManager core, @NotNull String[] names, @NotNull String[] values);

    /**
     * Evaluates the variant model over the config space's feature models ("ps:fm"): adds the
     * implicit and auto selections to the model, reports the problems to the core's problem
     * listeners in one call and keeps the result for {@link #getLastResult}.
     *
     * @param settings flags of {@link com.ps.consul.eclipse.core.evaluate.EvaluateSettings}
     * @param monitor  may be null
     */
    void evaluate(@NotNull IPVVariantModel variantModel, @NotNull ConfigSpace cs, int settings,
                  @Nullable IProgressMonitor monitor) throws CoreException;

    /**
     * The result of the last evaluation of the model (by model ID), or null.
     */
    @Nullable
    IVariantResult getLastResult(@NotNull IPVVariantModel variantModel);
}
