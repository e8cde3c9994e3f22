// Stand-in for the pure::variants client library: gives the message shown for a problem.
package com.ps.consul.eclipse.core.marker;

import org.jetbrains.annotations.NotNull;

public final class MarkMessageValueProvider {
    @NotNull
    private static final MarkMessageValueProvider INSTANCE = new MarkMessageValueProvider();

    private MarkMessageValueProvider() {
    }

    @NotNull
    public static MarkMessageValueProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The problem's message, which names the elements involved.
     */
    @NotNull
    public String getValue(@NotNull IProblem problem) {
        return problem.getMessage();
    }
}
