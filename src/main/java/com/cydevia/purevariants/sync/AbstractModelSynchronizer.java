/*
 * Keeps one pure::variants model in step with content built from tracker data. synchronize looks
 * up the remote model by the ID a subclass supplies and has the subclass build a fresh in-memory
 * model. It then imports that model when no remote model exists, or merges the differences into
 * the existing one. Subclasses supply the model ID, the content and the import, and share the
 * service and variant given to the constructor.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.purevariants.exceptions.SynchronizationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.IgnoreNonCydeviaAttributesHelper;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.compare.IDiffAction;
import com.ps.consul.eclipse.core.model.compare.ModelDiffer;
import com.ps.consul.eclipse.core.model.compare.ModelMergeOperation;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.ui.panes.OCLValidator;
import com.ps.xml.ID;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractModelSynchronizer {
    @NotNull
    static final OCLValidator OCL_VALIDATOR = new OCLValidator(false, false);
    @NotNull
    private static final IgnoreNonCydeviaAttributesHelper IGNORE_HELPER = new IgnoreNonCydeviaAttributesHelper();
    @NotNull
    protected final IPureVariantsService pureVariantsService;
    @NotNull
    protected final Variant variant;

    public AbstractModelSynchronizer(@NotNull IPureVariantsService pureVariantsService, @NotNull Variant variant) {
        this.pureVariantsService = pureVariantsService;
        this.variant = variant;
    }

    @NotNull
    public abstract ID getModelId();

    @NotNull
    protected abstract IPVModel buildModelContent() throws CoreException, SynchronizationException;

    @NotNull
    protected abstract RemoteEntry importModel(@NotNull IPVModel model) throws CoreException, IOException;

    /**
     * The new content is built even when the remote model exists. The returned entry is either the
     * freshly imported model or the remote entry that was patched in place.
     */
    public RemoteEntry synchronize() throws CoreException, IOException, SynchronizationException {
        final RemoteEntry remoteModel = pureVariantsService.getModelById(variant.getPureVariantsProject(), getModelId());
        final IPVModel model = buildModelContent();
        if (remoteModel == null) {
            return importModel(model);
        } else {
            patchModelDifferences(remoteModel, model);
            return remoteModel;
        }
    }

    @NotNull
    protected final Property createProperty(@NotNull final String value, @NotNull final String name) {
        Property prop = new Property(new ID(name));
        Constant constant = new Constant(new ID("co" + name));

        prop.setType("ps:string");
        prop.setName(name);

        constant.setType("ps:string");
        constant.setContent(value);
        prop.addConstant(constant);
        return prop;
    }

    private void patchModelDifferences(@NotNull final RemoteEntry existingModel, @NotNull final IPVModel update) throws CoreException {
        IPVModel existingPvModel = null;
        try {
            existingPvModel = pureVariantsService.openModel(existingModel);

            final ModelDiffer modelDiffer = new ModelDiffer();
            // The diff actions describe how to turn the existing model into update. The helper
            // processes the list before any action runs, so whatever it changes in the list
            // decides what gets merged.
            final List<IDiffAction> diffs = modelDiffer.diff(existingPvModel, update);
            IGNORE_HELPER.perform(diffs);

            final ModelMergeOperation modelMergeOperation = new ModelMergeOperation(existingPvModel);
            for (IDiffAction action : diffs) {
                action.perform(modelMergeOperation);
            }
            modelMergeOperation.perform();
        } finally {
            // Runs on success and on failure; existingPvModel is still null here if openModel
            // threw.
            IModelManager.safe.closeModel(existingPvModel);
        }
    }
}
