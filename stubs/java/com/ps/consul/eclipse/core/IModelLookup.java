// Stand-in for the pure::variants client library: finds the config space and variant models of a model.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.project.ConfigSpace;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.Nullable;

public interface IModelLookup {
    /**
     * The config space that holds the model, or null.
     */
    @Nullable
    ConfigSpace getConfigSpace(IPVModel model, String modelId) throws CoreException;

    List<ModelInfo> getConfigspaceVariantModels(ConfigSpace cs) throws CoreException;
}
