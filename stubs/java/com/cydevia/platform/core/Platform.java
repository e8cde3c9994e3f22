// Stand-in for the ALM server: its platform, reduced to a registry of services.
package com.cydevia.platform.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Platform {

    @NotNull
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    Platform() {
    }

    /**
     * The service registered for the type, or null when there is none.
     */
    @Nullable
    public <T> T lookupService(@NotNull Class<T> type) {
        return type.cast(services.get(type));
    }

    /**
     * Registers the service for the type, replacing an earlier one.
     */
    public <T> void registerService(@NotNull Class<T> type, @NotNull T service) {
        services.put(type, service);
    }
}
