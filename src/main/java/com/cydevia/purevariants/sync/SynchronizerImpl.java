/*
 * Drives the synchronization of a variant's pure::variants data from the tracker. For evaluation
 * it synchronizes the feature model, makes the config space reference exactly that model, and then
 * synchronizes the variant model. For generation it also synchronizes the family model of a source
 * document and includes it in the config space. Each per-model step builds a new synchronizer, so
 * no model state is kept between calls, and every step logs its duration.
 */
package com.cydevia.purevariants.sync;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementService;
import com.cydevia.core.util.MeasureTime;
import com.cydevia.purevariants.exceptions.SynchronizationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.xml.ID;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * One shared instance; its fields are set only in the constructor.
 */
@Singleton
public class SynchronizerImpl implements ISynchronizer {
    @NotNull
    private static Logger logger = Logger.getLogger(SynchronizerImpl.class);
    @NotNull
    private IPureVariantsService pureVariantsService;
    @NotNull
    private IVariantManagementService variantManagementService;

    @Inject
    public SynchronizerImpl(@NotNull IPureVariantsService pureVariantsService,
                            @NotNull IVariantManagementService variantManagementService) {
        this.pureVariantsService = pureVariantsService;
        this.variantManagementService = variantManagementService;
    }

    @Override
    public void synchronizeForEvaluation(@NotNull final Variant variant) throws SynchronizationException {
        // Timing starts here, so the logged duration covers every step of the run.
        MeasureTime totalMeasureTime = new MeasureTime();
        try {
            // The config space is updated before the variant model is synchronized.
            synchronizeConfigSpace(variant, Arrays.asList(synchronizeFeatureModel(variant)));
            synchronizeVariantModel(variant);
        } catch (Exception e) {
            throw new SynchronizationException(String.format("Error while synchronizing variant [%s] in project [%s] for Evaluation",
                    variant.getId(), variant.getWorkItem().getProjectId()), e);
        } finally {
            logger.debug(String.format("Synchronization for Evaluation variant [%s] in project [%s] took %s",
                    variant.getId(), variant.getWorkItem().getProjectId(), totalMeasureTime));
        }
    }

    @Override
    public void synchronizeForGeneration(@NotNull final IModule sourceDocument, @NotNull final Variant variant)
            throws SynchronizationException {
        MeasureTime totalMeasureTime = new MeasureTime();
        try {
            synchronizeFeatureModel(variant);
            // The config space ends up referencing exactly the feature model and this document's
            // family model.
            synchronizeConfigSpace(variant, Arrays.asList(synchronizeFeatureModel(variant),
                    synchronizeFamilyModel(variant, sourceDocument)));
            synchronizeVariantModel(variant);
        } catch (Exception e) {
            throw new SynchronizationException(String.format("Error while synchronizing variant [%s] in project [%s] for Generation",
                    variant.getId(), sourceDocument.getProject()), e);
        } finally {
            logger.debug(String.format("Synchronization for Generation for variant [%s] in project [%s] took %s",
                    variant.getId(), sourceDocument.getProjectId(), totalMeasureTime));
        }
    }

    private RemoteEntry synchronizeFamilyModel(@NotNull final Variant variant, @NotNull final IModule sourceDocument)
            throws CoreException, IOException, SynchronizationException {
        MeasureTime measureTime = new MeasureTime();
        // The configuration is fetched from the service on every call instead of being held in
        // this class.
        AbstractModelSynchronizer synchronizer = new FamilyModelSynchronizer(variantManagementService.getConfiguration(), variant,
                sourceDocument, pureVariantsService);
        // Returns the family model's entry, imported or patched, for use in the config space.
        final RemoteEntry entry = synchronizer.synchronize();
        logger.debug(String.format("Synchronization of family model [%s] took %s", sourceDocument.getModuleName(), measureTime));
        return entry;
    }

    private void synchronizeVariantModel(@NotNull final Variant variant) throws CoreException, IOException, SynchronizationException {
        MeasureTime measureTime = new MeasureTime();
        AbstractModelSynchronizer synchronizer = new VariantModelSynchronizer(pureVariantsService, variant, variantManagementService);
        synchronizer.synchronize();
        logger.debug(String.format("Synchronization of variant model [%s] took %s", variant.getId(), measureTime));
    }

    private RemoteEntry synchronizeFeatureModel(@NotNull final Variant variant) throws CoreException, IOException, SynchronizationException {
        MeasureTime measureTime = new MeasureTime();
        final IVariantManagementConfiguration configuration = variantManagementService.getConfiguration();
        AbstractModelSynchronizer featureModelSynchronizer = new FeatureModelSynchronizer(variant, configuration, pureVariantsService);
        final RemoteEntry entry = featureModelSynchronizer.synchronize();
        logger.debug(String.format("Synchronization of feature model took %s", measureTime));
        return entry;
    }

    /**
     * Makes the config space reference exactly the given models. References missing from models
     * are removed, models missing from the references are added, and the config space is written
     * only if something changed. For example, references A and F with incoming F and M remove A,
     * add M and write once, while incoming models equal to the references write nothing.
     */
    private void synchronizeConfigSpace(@NotNull final Variant variant, @NotNull final Collection<RemoteEntry> models)
            throws CoreException, IOException, TransformerException, ParserConfigurationException, SAXException {
        MeasureTime measureTime = new MeasureTime();
        boolean isChanged = false;

        ConfigSpace configSpace = null;
        RemoteEntry configSpaceEntry = pureVariantsService.getConfigSpace(variant);
        // A newly created config space is always written, even when models is empty.
        if (configSpaceEntry == null) {
            configSpaceEntry = pureVariantsService.createConfigSpace(variant);
            configSpace = new ConfigSpace(configSpaceEntry, true);
            isChanged = true;
        } else {
            configSpace = new ConfigSpace(configSpaceEntry, false);
        }

        // remove dead references
        for (ID id : configSpace.getUsedModelReferenceIDs()) {
            boolean found = false;
            for (RemoteEntry incomingModel : models) {
                // Models are matched by ID only; type and URL are used only when a reference is
                // added.
                if (incomingModel.getID().equals(id)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                configSpace.removeUsedModel(id);
                isChanged = true;
            }
        }

        for (RemoteEntry incomingModel : models) {
            boolean found = false;
            for (ID id : configSpace.getUsedModelReferenceIDs()) {
                if (incomingModel.getID().equals(id)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                configSpace.addUsedModel(incomingModel.getID(), incomingModel.getModelType(), incomingModel.getModelUrl());
                isChanged = true;
            }
        }

        // Skipping the write leaves an unchanged config space untouched.
        if (isChanged) {
            configSpace.write();
        }
        logger.debug(String.format("Synchronization of config space took %s", measureTime));
    }
}
