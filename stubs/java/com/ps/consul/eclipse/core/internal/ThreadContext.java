// Stand-in for the pure::variants client library: binds threads to their own core manager.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.ICoreManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThreadContext {
    /**
     * Thread id to its core manager. Read by reflection by the plug-in, which takes keys out
     * through the key set's iterator.
     */
    private static final Map<String, ICoreManager> m_CoreMap = new ConcurrentHashMap<>();
    @NotNull
    private static final ThreadLocal<String> currentId = new ThreadLocal<>();
    @NotNull
    private static final ICoreManager sharedCore = new CoreManager();

    private ThreadContext() {
    }

    /**
     * Binds the current thread to the id, creating the id's core manager when it has none.
     */
    public static void setCurrentThreadID(@NotNull String id) {
        currentId.set(id);
        m_CoreMap.computeIfAbsent(id, key -> new CoreManager());
    }

    /**
     * Drops the id's core manager, and unbinds the current thread when it is bound to the id.
     */
    public static void release(@Nullable String id) {
        if (id == null) {
            return;
        }
        m_CoreMap.remove(id);
        if (id.equals(currentId.get())) {
            currentId.remove();
        }
    }

    /**
     * The current thread's core manager, or the shared one when the thread is not bound (or its
     * core was released).
     */
    @NotNull
    public static ICoreManager getLocalCoreManager() {
        String id = currentId.get();
        ICoreManager core = id == null ? null : m_CoreMap.get(id);
        return core != null ? core : sharedCore;
    }
}
