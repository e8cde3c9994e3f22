/*
 * Contract for turning a Variant into the tracker's variant description model, throwing
 * EvaluationException when evaluation fails.
 */
package com.cydevia.purevariants.evaluate;

import com.cydevia.alm.tracker.spi.variantmanagement.IVariantDescriptionModel;
import com.cydevia.purevariants.exceptions.EvaluationException;
import com.cydevia.purevariants.pv.Variant;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluator for creating Cydevia Variant Model from collected statistic
 */
public interface IEvaluator {

    /**
     * Callers expect a non-null model whose problems may be empty, and must handle
     * EvaluationException.
     */
    @SuppressWarnings("NullableProblems")
    @NotNull
    IVariantDescriptionModel evaluate(@NotNull Variant variant) throws EvaluationException;

}
