// Stand-in for the pure::variants client library: the core plug-in, entry point to managers and known cores.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.internal.EvaluationManager;
import com.ps.consul.eclipse.core.internal.ThreadContext;
import com.ps.consul.eclipse.core.remote.RemoteProjectManager;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConsulCorePlugin {
    @NotNull
    public static final String PLUGIN_ID = "com.ps.consul.eclipse.core";
    @NotNull
    private static final ConsulCorePlugin INSTANCE = new ConsulCorePlugin();
    @NotNull
    private final Set<String> knownCores = ConcurrentHashMap.newKeySet();
    @NotNull
    private final IEvaluationManager evaluationManager = new EvaluationManager();

    @NotNull
    public static ConsulCorePlugin getDefault() {
        return INSTANCE;
    }

    /**
     * Nothing to start: the managers exist from class load on.
     */
    public void start(@Nullable Object context) {
    }

    @NotNull
    public IModelManager getModelManager() {
        return IModelManager.safe;
    }

    /**
     * The current thread's core manager, or the shared one when the thread has none.
     */
    @NotNull
    public ICoreManager getLocalCoreManager() {
        return ThreadContext.getLocalCoreManager();
    }

    public void addKnownCore(@NotNull CoreServerDesc desc) {
        knownCores.add(desc.getURL().toString());
    }

    public boolean isKnownCore(@NotNull URL url) {
        return knownCores.contains(url.toString());
    }

    @NotNull
    public RemoteProjectManager getRemoteProjectManager() {
        return RemoteProjectManager.getInstance();
    }

    @NotNull
    public IEvaluationManager getEvaluationManager() {
        return evaluationManager;
    }

    /**
     * An error CoreException of this plug-in.
     */
    @NotNull
    public static CoreException error(@NotNull String message) {
        return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message));
    }
}
