// Stand-in for the pure::variants client library: the in-memory core manager.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.ILoginHandler;
import com.ps.consul.eclipse.core.IProblemListener;
import com.ps.consul.eclipse.core.IUserInteractionHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoreManager implements ICoreManager {
    @NotNull
    private final Map<String, IUserInteractionHandler> interactionHandlers = new ConcurrentHashMap<>();
    @NotNull
    private final Map<String, ILoginHandler> loginHandlers = new ConcurrentHashMap<>();
    @NotNull
    private final CopyOnWriteArrayList<IProblemListener> problemListeners = new CopyOnWriteArrayList<>();
    @NotNull
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    @Override
    public void registerUserInteractionHandler(@NotNull String action, @NotNull IUserInteractionHandler handler) {
        interactionHandlers.put(action, handler);
    }

    @Override
    @Nullable
    public IUserInteractionHandler getUserInteractionHandler(@NotNull String action) {
        return interactionHandlers.get(action);
    }

    @Override
    public void registerLoginHandler(@NotNull String name, @NotNull ILoginHandler handler) {
        loginHandlers.put(name, handler);
    }

    @Override
    public void addProblemListener(@NotNull IProblemListener listener) {
        problemListeners.addIfAbsent(listener);
    }

    @Override
    public void removeProblemListener(@NotNull IProblemListener listener) {
        problemListeners.remove(listener);
    }

    @Override
    @NotNull
    public IProblemListener[] getProblemListeners() {
        return problemListeners.toArray(new IProblemListener[0]);
    }

    @Override
    public void setProperty(@NotNull String name, @Nullable String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Override
    @Nullable
    public String getProperty(@NotNull String name) {
        return properties.get(name);
    }
}
