// Stand-in for the pure::variants client library: the model manager over the models the remote project manager stores.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.remote.RemoteProjectManager;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelManager implements IModelManager {
    @Override
    @NotNull
    public IPVModel openModel(@NotNull URL url) throws CoreException {
        IPVModel model = RemoteProjectManager.getInstance().findModel(url);
        if (model == null) {
            throw ConsulCorePlugin.error("No model at " + url);
        }
        return model;
    }

    /**
     * Models stay stored while closed, so there is nothing to release; null is accepted.
     */
    @Override
    public void closeModel(@Nullable IPVModel model) {
    }

    @Override
    @NotNull
    public ModelInfo[] getModelInfos(@NotNull URL[] urls) throws CoreException {
        ModelInfo[] infos = new ModelInfo[urls.length];
        for (int i = 0; i < urls.length; i++) {
            IPVModel model = openModel(urls[i]);
            infos[i] = new ModelInfo(urls[i], model.getID(), model.getType());
        }
        return infos;
    }
}
