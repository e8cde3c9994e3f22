/*
 * Contract for bringing a variant's pure::variants models up to date, either for evaluation alone
 * or with a source document for generation.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.purevariants.exceptions.SynchronizationException;
import com.cydevia.purevariants.pv.Variant;

import org.jetbrains.annotations.NotNull;

public interface ISynchronizer {
    /**
     * Property name under which tracker IDs are stored.
     */
    String CYDEVIA_ID_PROP = "pol:id";

    void synchronizeForEvaluation(@NotNull final Variant variant) throws SynchronizationException;

    void synchronizeForGeneration(@NotNull final IModule sourceDocument, @NotNull final Variant variant)
            throws SynchronizationException;
}
