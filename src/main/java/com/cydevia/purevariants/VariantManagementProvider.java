/*
 * Implements the tracker's variant-management provider on top of pure::variants. Both entry points
 * follow the same path: build a Variant from a work item, take a lock, synchronize data, then
 * evaluate. Generation also rejects a variant whose evaluation reports problems, and only then
 * runs the specifications generator. Locks are shared per pure::variants project through
 * projectLockMap, or as one global lock when single-threaded mode is on. A finally block releases
 * the pure::variants connection of the calling thread whether the call succeeds or throws.
 */
package com.cydevia.purevariants;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantDescriptionModel;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantProblem;
import com.cydevia.purevariants.evaluate.IEvaluator;
import com.cydevia.purevariants.exceptions.EvaluationException;
import com.cydevia.purevariants.generator.ISpecificationsGenerator;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.cydevia.purevariants.sync.ISynchronizer;
import com.cydevia.reina.web.shared.localization.Localization;
import com.ps.consul.eclipse.ui.panes.OCLValidator;
import com.ps.xml.ID;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Singleton
public class VariantManagementProvider implements IVariantManagementProvider {

    /**
     * Read once when the class loads from the JVM system property of the same name; when true,
     * every call uses one shared lock and work in different projects no longer runs in parallel.
     */
    private static final boolean SINGLE_THREADED = Boolean.getBoolean("com.cydevia.purevariants.singleThreaded");

    /**
     * OCL validator for OCL evaluation
     */
    @NotNull
    static final OCLValidator OCL_VALIDATOR = new OCLValidator(false, false);

    /**
     * Synchronizer for locating elements
     */
    @NotNull
    private ISynchronizer synchronizer;

    /**
     * Evaluator for creating Cydevia Variant Model from collected statistic
     */
    @NotNull
    private IEvaluator evaluator;

    /**
     * Generator of specifications for a variant
     */
    @NotNull
    private ISpecificationsGenerator generator;


    /**
     * Pure Variants service for handling work items and creating/using models
     */
    @NotNull
    private IPureVariantsService pureVariantsService;

    /**
     * Tracker service for loading modules, work items, etc
     */
    @NotNull
    private ITrackerService trackerService;

    /**
     * Map for synchronization of single threaded execution
     * synchronization is performed per project (evaluating variants in different projects can be executed concurrently)
     */
    @NotNull
    private final Map<ID, Object> projectLockMap = new HashMap<>();

    /**
     * Guice supplies the bound implementations; because the class is a singleton, one instance and
     * so one lock map serves all callers.
     */
    @Inject
    public VariantManagementProvider(@NotNull ISynchronizer synchronizer,
                                     @NotNull IEvaluator evaluator,
                                     @NotNull ISpecificationsGenerator generator,
                                     @NotNull IPureVariantsService pureVariantsService,
                                     @NotNull ITrackerService trackerService) {
        this.synchronizer = synchronizer;
        this.evaluator = evaluator;
        this.generator = generator;
        this.pureVariantsService = pureVariantsService;
        this.trackerService = trackerService;
    }

    /**
     * Get synchronization lock (per project)
     *
     * @param variant Variant
     * @return Object as a lock
     */
    @NotNull
    private Object getSynchronizationLock(@NotNull Variant variant) {
        // In single-threaded mode the provider itself is the lock, the same monitor that the
        // synchronized loadVariant uses.
        if (SINGLE_THREADED) {
            return this;
        }
        // Guarding the get-then-put makes it atomic, so two threads asking for the same project
        // always receive the same lock object; a plain HashMap would not keep that on its own.
        synchronized (projectLockMap) {
            // Keyed by the pure::variants project, so variants of one project are serialized while
            // other projects proceed concurrently.
            ID id = variant.getPureVariantsProject().getID();
            Object o = projectLockMap.get(id);
            if (o == null) {
                o = new Object();
                projectLockMap.put(id, o);
            }
            return o;
        }
    }

    @Nullable
    public IVariantDescriptionModel getVariantDefinitionModel(@NotNull String cydeviaProjectId, @NotNull String variantId) {
        try {
            // The Variant is built in evaluation mode, and an unknown work item or failed load
            // propagates to the caller after the finally block runs.
            Variant variant = loadVariant(trackerService.getWorkItem(cydeviaProjectId, variantId), true, pureVariantsService, trackerService);
            // Synchronizing and evaluating under one lock stops another thread from
            // re-synchronizing the same project between the two steps.
            synchronized (getSynchronizationLock(variant)) {
                synchronizer.synchronizeForEvaluation(variant);
                return evaluator.evaluate(variant);
            }
        } finally {
            pureVariantsService.disconnectCurrentThread();
        }
    }

    @NotNull
    public Collection<String> generateSpecificationsForVariant(@NotNull IModule cydeviaModule, @NotNull IWorkItem variantWorkItem) {
        try {
            Variant variant = loadVariant(variantWorkItem, false, pureVariantsService, trackerService);
            synchronized (getSynchronizationLock(variant)) {
                synchronizer.synchronizeForGeneration(cydeviaModule, variant);
                IVariantDescriptionModel variantDescriptionModel = evaluator.evaluate(variant);
                // For example, two problems give a message carrying the count "2" and both problem
                // texts, each ended by a newline.
                if (!variantDescriptionModel.getProblems().isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (IVariantProblem variantProblem : variantDescriptionModel.getProblems()) {
                        sb.append(variantProblem.getProblemMessage());
                        sb.append("\n");
                    }
                    throw new EvaluationException(Localization.getString("variants.evaluation.errorReason",
                            variant.getId(), variant.getWorkItem().getProjectId(), variantDescriptionModel.getProblems().size() + "", sb.toString()));
                }
                // Reached only when evaluation reported no problems, so specifications are
                // generated from a consistent variant.
                return generator.generate(cydeviaModule, variant);
            }
        } finally {
            // Runs on success and on any exception, so the calling thread does not keep its
            // pure::variants connection.
            pureVariantsService.disconnectCurrentThread();
        }
    }

    /**
     * Load variant
     *
     * @param workItem           Work Item
     * @param forEvaluation      For evaluation = <code>true</code>
     * @param pureVariantsService PureVariantsService
     * @param trackerService     TrackerService
     * @return Variant
     */
    private synchronized Variant loadVariant(@NotNull IWorkItem workItem, boolean forEvaluation,
                                             @NotNull IPureVariantsService pureVariantsService, @NotNull ITrackerService trackerService) {
        return new Variant(workItem, forEvaluation, pureVariantsService, trackerService);
    }

}
