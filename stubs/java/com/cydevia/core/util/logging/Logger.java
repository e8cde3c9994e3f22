// Stand-in for the ALM server: its logger, here a thin wrapper around a log4j logger.
package com.cydevia.core.util.logging;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Logger {

    @NotNull
    private final org.apache.log4j.Logger delegate;

    private Logger(@NotNull org.apache.log4j.Logger delegate) {
        this.delegate = delegate;
    }

    @NotNull
    public static Logger getLogger(@NotNull Class<?> clazz) {
        return new Logger(org.apache.log4j.Logger.getLogger(clazz));
    }

    public void debug(@Nullable Object message) {
        delegate.debug(message);
    }

    public void error(@Nullable Object message, @Nullable Throwable t) {
        delegate.error(message, t);
    }
}
