// Stand-in for the ALM server: a problem found when a variant is evaluated.
package com.cydevia.alm.tracker.spi.variantmanagement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface IVariantProblem {

    @NotNull
    String getProblemMessage();

    @NotNull
    Severity getSeverity();

    /**
     * Ids of the work items the problem concerns.
     */
    @NotNull
    Collection<String> getAffectedItems();

    enum Severity {
        ERROR, WARNING, INFO
    }
}
