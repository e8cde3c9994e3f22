package com.cydevia.purevariants.evaluate;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantDescriptionModel;
import com.cydevia.core.util.MeasureTime;
import com.cydevia.platform.i18n.Localization;
import com.cydevia.purevariants.exceptions.EvaluationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.IEvaluationManager;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.evaluate.EvaluateSettings;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Evaluator creating Cydevia variant description models from Pure Variants models
 */
@Singleton
public class EvaluatorImpl implements IEvaluator {

    @NotNull
    private static Logger logger = Logger.getLogger(EvaluatorImpl.class);

    /**
     * Pure Variants service for loading/saving/opening models
     */
    @NotNull
    private IPureVariantsService pureVariantsService;

    @Inject
    public EvaluatorImpl(@NotNull IPureVariantsService pureVariantsService) {
        this.pureVariantsService = pureVariantsService;
    }

    @NotNull
    @Override
    public IVariantDescriptionModel evaluate(@NotNull Variant variant)
            throws EvaluationException {
        MeasureTime measureTime = new MeasureTime();
        // The model is looked up by its pure::variants id in the variant's pure::variants project.
        RemoteEntry pvVariantModelEntry = pureVariantsService.getModelById(variant.getPureVariantsProject(), variant.getPureVariantsId());
        // A missing model is reported before the try, so this exception is thrown as is and not
        // wrapped again.
        if (pvVariantModelEntry == null) {
            throw new EvaluationException(String.format("PV Variant Model [%s] not found in project [%s]", variant.getPureVariantsId(), variant.getProject().getId()));
        }
        // Any failure while opening or evaluating is wrapped in a localized EvaluationException
        // that keeps the cause.
        try {
            return createCydeviaVariantModel(pvVariantModelEntry);
        } catch (Exception e) {
            throw new EvaluationException(Localization.getString("variants.evaluation.error", variant.getId(), variant.getWorkItem().getProjectId()), e);
        } finally {
            // The elapsed time is logged after both success and failure.
            logger.debug(String.format("Evaluation of variant [%s] in project [%s] takes %s", variant.getId(), variant.getWorkItem().getProjectId(), measureTime));
        }
    }

    /**
     * Create cydevia variant model from pure variant model
     *
     * @param pvVariantModelEntry PureVariant Model remote entry
     * @return Cydevia variant description model with the problems and auto/implicitly selected features of the evaluation
     */
    @NotNull
    private IVariantDescriptionModel createCydeviaVariantModel(@NotNull RemoteEntry pvVariantModelEntry) throws Exception {
        // Stays null if construction fails, and then the finally block only closes the model.
        VariantDescriptionModel variantDescriptionModel = null;
        //Properties for pure variant model for evaluation - auto selected features should be available after the evaluation
        final String[] autoResolvingOn = {"on"};
        final String[] autoResolvingProperty = new String[]{"auto resolve"};

        //Opening model for evaluation
        IPVVariantModel pvVariantModel = (IPVVariantModel) pureVariantsService.openModel(pvVariantModelEntry);
        // The model is opened before the try, so a failed open leaves nothing to close. From here
        // on the model is always closed.
        try {
            //Create Cydevia variant description model (for problems and auto selected features detection)
            variantDescriptionModel = new VariantDescriptionModel(pureVariantsService, pvVariantModel);
            //Add problem listener to it
            pvVariantModel.getCoreManager().addProblemListener(variantDescriptionModel);
            // The evaluation manager is shared plugin state. The property below is set on this
            // model's own core manager.
            IEvaluationManager evaluationManager = ConsulCorePlugin.getDefault().getEvaluationManager();
            //Set up 'auto resolve' feature - necessary for auto selected features detection
            evaluationManager.setProperties(pvVariantModel.getCoreManager(), autoResolvingProperty, autoResolvingOn);
            //Get config space for model evaluation
            ConfigSpace cs = pureVariantsService.getConfigSpace(pvVariantModelEntry);
            //Evaluation of Pure Variant model on fixed config space
            evaluationManager
                    .evaluate(pvVariantModel, cs, EvaluateSettings.FORCE_CONCRETE, null);
            //Handling of collected problems, same for auto selected items
            variantDescriptionModel.handleCollectedProblems();
            // Must run after evaluate, because it reads the selection state that the evaluation
            // left in the model.
            variantDescriptionModel.handleAutoSelectedItems();
            return variantDescriptionModel;
        } finally {
            // The listener is removed before closing, so this model receives no further problems
            // after it is returned.
            if (variantDescriptionModel != null) {
                pvVariantModel.getCoreManager().removeProblemListener(variantDescriptionModel);
            }
            //Close model
            IModelManager.safe.closeModel(pvVariantModel);
        }
    }

}
