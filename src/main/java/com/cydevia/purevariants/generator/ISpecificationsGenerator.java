/*
 * Contract for computing, from a source document and a variant, the ids of the work items that the
 * variant keeps, failing with SpecificationsGenerationException.
 */
package com.cydevia.purevariants.generator;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.purevariants.exceptions.SpecificationsGenerationException;
import com.cydevia.purevariants.pv.Variant;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Used to generate specifications for variants.
 */
public interface ISpecificationsGenerator {

  @NotNull
  List<String> generate(@NotNull IModule sourceDocument, @NotNull Variant variant) throws SpecificationsGenerationException;

}
