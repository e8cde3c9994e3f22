/*
 * Builds a pure::variants variant model from the feature selection stored on a work item.
 * buildModelContent finds the variant's feature model by id, opens it, and hands it to buildData.
 * buildData creates an empty "ps:vdm" model and a VariantModelOperation on it.
 * handleFeatureSelections feeds each selection to that operation, and the operation is performed
 * before the model is returned. Each linked work item is matched to a feature element through its
 * "pol:id" property and marked selected or excluded. The feature model is closed in a finally
 * block, and importModel places the result in the variant's config space.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.alm.tracker.model.IFeatureSelection;
import com.cydevia.alm.tracker.model.IFeatureSelectionItem;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementService;
import com.cydevia.platform.persistence.IEnumOption;
import com.cydevia.purevariants.exceptions.SynchronizationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.model.ModelCreator;
import com.ps.consul.eclipse.core.model.operation.VariantModelOperation;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.xml.ID;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariantModelSynchronizer extends AbstractModelSynchronizer {

    /**
     * Compared with the id of each selection's IEnumOption; an id matching neither constant leaves
     * that feature unmarked.
     */
    private static final String VDM_SELECT = "included";
    private static final String VDM_EXCLUDE = "excluded";

    private IVariantManagementService variantManagementService;

    public VariantModelSynchronizer(@NotNull final IPureVariantsService pureVariantsService,
                                    @NotNull final Variant variant,
                                    @NotNull final IVariantManagementService variantManagementService) {
        super(pureVariantsService, variant);
        this.variantManagementService = variantManagementService;
    }

    @NotNull
    @Override
    public ID getModelId() {
        // Also used by buildData as the id of the new variant model.
        return variant.getPureVariantsId();
    }

    @NotNull
    @Override
    protected RemoteEntry importModel(@NotNull final IPVModel model) throws CoreException, IOException {
        // The target config space is looked up per variant and passed with the model to the
        // variant's own project for import.
        final RemoteEntry configSpace = pureVariantsService.getConfigSpace(variant);
        return variant.getPureVariantsProject().importModel(model, configSpace);
    }

    @NotNull
    @Override
    protected IPVModel buildModelContent() throws CoreException, SynchronizationException {
        final RemoteEntry remoteEntry = pureVariantsService.getModelById(variant.getPureVariantsProject(), variant.getFeatureModelId());
        // A missing feature model stops the build with a SynchronizationException instead of
        // producing an empty variant model.
        if (remoteEntry == null) {
            throw new SynchronizationException("Feature model not found. id=" + variant.getFeatureModelId());
        }
        final IPVModel featureModel = pureVariantsService.openModel(remoteEntry);
        // The finally block closes the opened feature model even when buildData throws a
        // CoreException.
        try {
            return buildData(featureModel);
        } finally {
            IModelManager.safe.closeModel(featureModel);
        }
    }

    private IPVModel buildData(@NotNull final IPVModel featureModel) throws CoreException {
        // The model's display name is the OCL value derived from the work item id.
        final String name = OCL_VALIDATOR.getOCLValue(variant.getWorkItem().getId());
        // The trailing true and the "ps:vdm" type are passed straight to ModelCreator; the cast
        // relies on that type yielding an IPVVariantModel.
        final IPVVariantModel newPvVariantModel = (IPVVariantModel) ModelCreator.createEmptyModel(getModelId(), name, "ps:vdm", true);

        final VariantModelOperation variantModelOperation = new VariantModelOperation(newPvVariantModel);
        handleFeatureSelections(variantModelOperation, variant, featureModel);
        // Runs once, after every selection has been handed to the operation, so the returned model
        // reflects all of them.
        variantModelOperation.perform();
        return newPvVariantModel;
    }

    private void handleFeatureSelections(@NotNull final VariantModelOperation variantModelOperation,
                                         @NotNull final Variant variant,
                                         @NotNull final IPVModel featureModel) throws CoreException {
        // The custom field key depends on the work item's context and type, so different trackers
        // can store the selection under different fields.
        final Object featureSelectionObject = variant.getWorkItem().getCustomField(
                variantManagementService.getConfiguration().getFeatureSelectionKey(
                        variant.getWorkItem().getContextId(), variant.getWorkItem().getType()
                )
        );
        // A missing field or a value of another type is not an error; the variant model is then
        // built with no selections.
        if (featureSelectionObject == null || !(featureSelectionObject instanceof IFeatureSelection)) {
            return;
        }
        final IFeatureSelection featureSelection = (IFeatureSelection) featureSelectionObject;
        for (final IFeatureSelectionItem selection : featureSelection.getSelections()) {
            handleFeatureSelection(
                    variantModelOperation,
                    selection.getLinkedFeature(),
                    selection.getSelectionType(),
                    featureModel
            );
        }
    }

    private void handleFeatureSelection(@NotNull final VariantModelOperation variantModelOperation,
                                        @Nullable final IWorkItem linkedFeature,
                                        @Nullable final IEnumOption selectionType,
                                        @NotNull final IPVModel featureModel) throws CoreException {
        // Items lacking either the selection type or the linked feature are skipped.
        if (selectionType == null || linkedFeature == null) {
            return;
        }

        // Find the pure::variants element whose Cydevia id property matches the linked work item
        IPVElement linkedPvFeature = null;
        // Linear scan of the feature model; the first element whose "pol:id" equals the work item
        // id wins, later duplicates are ignored, and no match means the item is dropped silently.
        for (IPVElement pvElement : featureModel.getElementList()) {
            if (linkedFeature.getId().equals(
                    pureVariantsService.getPropertyValue(pvElement, "pol:id")
            )) {
                linkedPvFeature = pvElement;
                break;
            }
        }

        if (linkedPvFeature != null) {
            // For example, a type id "included" calls select, "excluded" calls exclude, and any
            // other id calls neither.
            if (selectionType.getId().equals(VDM_SELECT)) {
                variantModelOperation.select(linkedPvFeature);
            }
            if (selectionType.getId().equals(VDM_EXCLUDE)) {
                variantModelOperation.exclude(linkedPvFeature);
            }
        }

    }

}
