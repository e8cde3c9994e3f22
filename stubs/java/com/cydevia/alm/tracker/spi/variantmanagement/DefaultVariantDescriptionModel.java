// Stand-in for the ALM server: the base class of variant evaluation results.
package com.cydevia.alm.tracker.spi.variantmanagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DefaultVariantDescriptionModel implements IVariantDescriptionModel {

    @NotNull
    private final List<IVariantProblem> problems = new ArrayList<>();
    @NotNull
    private final Set<String> implicitlySelectedFeatures = new HashSet<>();
    @NotNull
    private final Set<String> autoSelectedFeatures = new HashSet<>();

    /**
     * Adds a problem; the affected ids are copied.
     */
    public void addProblem(@NotNull String message, @NotNull IVariantProblem.Severity severity,
                           @NotNull Collection<String> affectedItems) {
        problems.add(new Problem(message, severity, new ArrayList<>(affectedItems)));
    }

    @Override
    @NotNull
    public List<IVariantProblem> getProblems() {
        return problems;
    }

    /**
     * The set itself, so callers add to it.
     */
    @Override
    @NotNull
    public Set<String> getImplicitlySelectedFeatures() {
        return implicitlySelectedFeatures;
    }

    /**
     * The set itself, so callers add to it.
     */
    @Override
    @NotNull
    public Set<String> getAutoSelectedFeatures() {
        return autoSelectedFeatures;
    }

    private static final class Problem implements IVariantProblem {

        @NotNull
        private final String message;
        @NotNull
        private final Severity severity;
        @NotNull
        private final Collection<String> affectedItems;

        Problem(@NotNull String message, @NotNull Severity severity, @NotNull Collection<String> affectedItems) {
            this.message = message;
            this.severity = severity;
            this.affectedItems = affectedItems;
        }

        @Override
        @NotNull
        public String getProblemMessage() {
            return message;
        }

        @Override
        @NotNull
        public Severity getSeverity() {
            return severity;
        }

        @Override
        @NotNull
        public Collection<String> getAffectedItems() {
            return affectedItems;
        }
    }
}
