// Stand-in for the pure::variants client library: a problem found by an evaluation.
package com.ps.consul.eclipse.core.marker;

import org.jetbrains.annotations.NotNull;

public interface IProblem {
    /**
     * "error", "warning" or "info".
     */
    @NotNull
    String getSeverity();

    @NotNull
    String getMessage();

    /**
     * The IDs of the elements that cause the problem.
     */
    @NotNull
    String[] getSourceTargets();

    /**
     * The IDs of the elements the problem points at.
     */
    @NotNull
    String[] getTargetTargets();
}
