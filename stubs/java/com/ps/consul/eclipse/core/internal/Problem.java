// Stand-in for the pure::variants client library: a problem value (severity, message, source and target element ids).
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.marker.IProblem;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Equal when severity, message and targets are equal.
 */
public final class Problem implements IProblem {
    @NotNull
    private final String severity;
    @NotNull
    private final String message;
    @NotNull
    private final String[] sourceTargets;
    @NotNull
    private final String[] targetTargets;

    public Problem(@NotNull String severity, @NotNull String message, @NotNull String[] sourceTargets,
                   @NotNull String[] targetTargets) {
        this.severity = severity;
        this.message = message;
        this.sourceTargets = sourceTargets.clone();
        this.targetTargets = targetTargets.clone();
    }

    @Override
    @NotNull
    public String getSeverity() {
        return severity;
    }

    @Override
    @NotNull
    public String getMessage() {
        return message;
    }

    @Override
    @NotNull
    public String[] getSourceTargets() {
        return sourceTargets.clone();
    }

    @Override
    @NotNull
    public String[] getTargetTargets() {
        return targetTargets.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Problem)) {
            return false;
        }
        Problem other = (Problem) o;
        return severity.equals(other.severity) && message.equals(other.message)
                && Arrays.equals(sourceTargets, other.sourceTargets) && Arrays.equals(targetTargets, other.targetTargets);
    }

    @Override
    public int hashCode() {
        return Objects.hash(severity, message, Arrays.hashCode(sourceTargets), Arrays.hashCode(targetTargets));
    }

    @Override
    public String toString() {
        return severity + ": " + message;
    }
}
