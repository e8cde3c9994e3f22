// Stand-in for the pure::variants client library: a core connection with its handlers, listeners and properties.
package com.ps.consul.eclipse.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICoreManager {
    /**
     * Registers the handler asked for the interaction {@code action} (e.g. "ACTION_SERVER_UNKNOWN"),
     * replacing an earlier one.
     */
    void registerUserInteractionHandler(@NotNull String action, @NotNull IUserInteractionHandler handler);

    @Nullable
    IUserInteractionHandler getUserInteractionHandler(@NotNull String action);

    void registerLoginHandler(@NotNull String name, @NotNull ILoginHandler handler);

    /**
     * Adds a listener once; adding it again has no effect.
     */
    void addProblemListener(@NotNull IProblemListener listener);

    void removeProblemListener(@NotNull IProblemListener listener);

    /**
     * A snapshot of the problem listeners.
     */
    @NotNull
    IProblemListener[] getProblemListeners();

    void setProperty(@NotNull String name, @Nullable String value);

    @Nullable
    String getProperty(@NotNull String name);
}
