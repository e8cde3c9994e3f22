// Stand-in for the ALM server: the result of evaluating a variant.
package com.cydevia.alm.tracker.spi.variantmanagement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface IVariantDescriptionModel {

    @NotNull
    List<IVariantProblem> getProblems();

    /**
     * Ids of the features selected because a descendant is selected.
     */
    @NotNull
    Set<String> getImplicitlySelectedFeatures();

    /**
     * Ids of the features selected by automatic resolution (mandatory children, required features).
     */
    @NotNull
    Set<String> getAutoSelectedFeatures();
}
