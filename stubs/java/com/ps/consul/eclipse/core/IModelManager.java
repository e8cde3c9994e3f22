// Stand-in for the pure::variants client library: opens and closes stored models by URL.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.internal.ModelManager;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelInfo;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IModelManager {
    /**
     * The model manager; its closeModel accepts null.
     */
    IModelManager safe = new ModelManager();

    /**
     * Returns the stored model itself.
     *
     * @throws CoreException when no model is stored under the URL
     */
    @NotNull
    IPVModel openModel(@NotNull URL url) throws CoreException;

    /**
     * Ends a use of the model; null is ignored.
     */
    void closeModel(@Nullable IPVModel model);

    /**
     * One info per URL, in order.
     *
     * @throws CoreException when a URL holds no model
     */
    @NotNull
    ModelInfo[] getModelInfos(@NotNull URL[] urls) throws CoreException;
}
