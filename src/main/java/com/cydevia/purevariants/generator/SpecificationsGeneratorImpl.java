/*
 * Computes which work items of a document belong to a variant by evaluating each item's
 * pvRestriction pvSCL condition against the last pure::variants evaluation result for that
 * variant. generate looks up the variant model entry, then the private methods open the model and
 * fetch the cached concrete models. They walk the document tree depth-first and always close the
 * model afterwards. A node whose restriction evaluates to false is dropped together with all its
 * descendants, and the kept ids come out in document pre-order. Failures after the lookup are
 * wrapped in SpecificationsGenerationException with variant, project and module, and the elapsed
 * time is logged at debug level.
 */
package com.cydevia.purevariants.generator;

import com.google.inject.Inject;
import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.core.util.MeasureTime;
import com.cydevia.core.util.types.Text;
import com.cydevia.purevariants.exceptions.SpecificationsGenerationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.cydevia.subterra.index.ext.PvsclTransformerContext;
import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.evaluate.IVariantResult;
import com.ps.consul.eclipse.core.evaluate.evaluator.ReferenceStore;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.ui.panes.OCLValidator;
import com.ps.consul.eclipse.ui.pvscleditor.evaluator.PVSCLEvaluator;
import com.ps.consul.eclipse.ui.pvscleditor.evaluator.PVSCLException;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generate specifications for variants.
 */
public class SpecificationsGeneratorImpl implements ISpecificationsGenerator {

  /**
   * Name of the work item field holding the pvSCL condition that decides whether the item is kept.
   */
  private static final String RESTRICTION_TYPE = "pvRestriction";

  @NotNull
  private static Logger logger = Logger.getLogger(SpecificationsGeneratorImpl.class);

  /**
   * Shared by the transformer that getRestriction installs, turning title_id names into OCL
   * values.
   */
  @NotNull
  static final OCLValidator OCL_VALIDATOR = new OCLValidator(false, false);

  @NotNull
  private IPureVariantsService pureVariantsService;

  @Inject
  public SpecificationsGeneratorImpl(@NotNull IPureVariantsService pureVariantsService) {
    this.pureVariantsService = pureVariantsService;
  }

  //region ISpecificationsGenerator implementation

  @Override
  public @NotNull List<String> generate(@NotNull IModule sourceDocument, @NotNull Variant variant) throws SpecificationsGenerationException {

    // Started before the model lookup, so the logged time includes it. If the lookup fails,
    // however, no timing is logged, because that throw happens before the try.
    MeasureTime measureTime = new MeasureTime();

    // Looked up by the variant's pure::variants project and id. The not-found message reports the
    // Cydevia variant id instead.
    RemoteEntry pvVariantModelEntry = pureVariantsService.getModelById(variant.getPureVariantsProject(), variant.getPureVariantsId());


    // Thrown outside the try below, so this message is not wrapped again.
    if (pvVariantModelEntry == null) {
      throw new SpecificationsGenerationException(String.format("PV variant model [%s] not found for project [%s]",
                                                                variant.getId(),
                                                                variant.getProject().getId()));
    }

    // Any failure, including missing evaluation data or a failed constraint evaluation, is
    // rewrapped with the variant, project and module name.
    try {
      return generateCydeviaWorkItemsIdsList(sourceDocument, pvVariantModelEntry);
    } catch (Exception e) {
      throw new SpecificationsGenerationException(String.format("Error while generating specification for variant [%s] of project [%s] module [%s]",
                                                                variant.getId(),
                                                                variant.getWorkItem().getProjectId(),
                                                                sourceDocument.getModuleName()), e);
    } finally {

      // Runs on both success and failure.
      logger.debug(String.format("Specification generation for variant [%s] of project [%s] module [%s] takes %s",
                                 variant.getId(),
                                 variant.getWorkItem().getProjectId(),
                                 sourceDocument.getModuleName(),
                                 measureTime));
    }
  }

  //endregion

  //region Private level methods

  private @NotNull List<String> generateCydeviaWorkItemsIdsList(@NotNull IModule sourceDocument,
                                                                 @NotNull RemoteEntry pvVariantModelEntry)
                                                                                                          throws CoreException,
                                                                                                          PVSCLException {
    List<String> cydeviaWorkItemsIdsList = new ArrayList<>();
    // The opened model must be closed, which the finally below does even when evaluation throws.
    IPVVariantModel pvVariantModel = (IPVVariantModel)pureVariantsService.openModel(pvVariantModelEntry);
    try {

      IVariantResult pvEvaluationResult = ConsulCorePlugin.getDefault().getEvaluationManager().getLastResult(pvVariantModel);

      // Without a previous evaluation there are no concrete models to evaluate against, so
      // generation stops. generate then wraps this exception.
      if (pvEvaluationResult == null) {
        throw new RuntimeException(String.format("Evaluation data not found on PV side for project [%s]",
                                                 sourceDocument.getProject().getId()));
      }

      // Fetched once and shared by every evaluator in this run.
      IPVModel[] pvConcreteModels = pvEvaluationResult.getResultModel().getConcreteModels(); //cached data from request to PV side

      IModule.IStructureNode sourceDocumentRootNode = sourceDocument.getRootNode();
      // The root node itself is not evaluated; each of its children starts a separate walk.
      for (IModule.IStructureNode sourceDocumentTreeNode : sourceDocumentRootNode.getChildren()) {
        calculateWorkItemsToBeAddedToResult(sourceDocumentTreeNode,
                                            cydeviaWorkItemsIdsList,
                                            pvVariantModel,
                                            pvConcreteModels);
      }

      return cydeviaWorkItemsIdsList;
    } finally {
      IModelManager.safe.closeModel(pvVariantModel);
    }
  }

  private void calculateWorkItemsToBeAddedToResult(@NotNull IModule.IStructureNode sourceDocumentTreeNode,
                                                   @NotNull List<String> workItemsIdsResultList,
                                                   @NotNull IPVVariantModel pvVariantModel,
                                                   @NotNull IPVModel[] pvConcreteModels) throws PVSCLException {
    IWorkItem cydeviaWorkItem = sourceDocumentTreeNode.getWorkItem();
    // Children are visited only when their parent passes. For example, a chapter whose restriction
    // fails excludes its sections even if their own restrictions would pass.
    if (evalWorkItem(cydeviaWorkItem, pvVariantModel, pvConcreteModels)) {
      workItemsIdsResultList.add(cydeviaWorkItem.getId());
      for (IModule.IStructureNode sourceDocumentChildNode : sourceDocumentTreeNode.getChildren()) {
        calculateWorkItemsToBeAddedToResult(sourceDocumentChildNode,
                                            workItemsIdsResultList,
                                            pvVariantModel,
                                            pvConcreteModels);
      }
    }
  }

  private boolean evalWorkItem(@NotNull IWorkItem workItem,
                               @NotNull IPVVariantModel pvVariantModel,
                               @NotNull IPVModel[] pvConcreteModels) throws PVSCLException {
    // A fresh evaluator is built per work item over the same concrete models and variant model.
    PVSCLEvaluator pvSCLEvaluator = new PVSCLEvaluator(new ReferenceStore(pvConcreteModels), pvVariantModel);
    String restriction = getRestriction(workItem);
    // A work item with no restriction is always kept.
    if (restriction != null) {
      if (!pvSCLEvaluator.evaluateConstraint(restriction)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Lets exceptions from closing the transformer context propagate without a throws clause.
   */
  @SneakyThrows
  public static @Nullable String getRestriction(@NotNull IWorkItem workItem) {
    String restriction = null;

    // The transformer stays installed only while the field is read. For example, title "Brake
    // Control" with id PRJ-7 is passed to the validator as Brake_Control_PRJ_7.
    try (PvsclTransformerContext pvsclTransformerContext = new PvsclTransformerContext(new PvsclTransformerContext.IPvsclTransformer() {

      @Override
      public String transform(@NotNull String id, @Nullable String title) {
        return OCL_VALIDATOR.getOCLValue((title != null ? title.replace(" ",
                                                                        "_") : "") + "_" + id.replaceAll("-", "_"));
      }
    })) {
      Object restrictionTypeObject = workItem.getValue(RESTRICTION_TYPE);

      if (restrictionTypeObject != null) {
        if (restrictionTypeObject instanceof Text) {
          restriction = ((Text)restrictionTypeObject).getContent();
          if (restriction != null && !restriction.isEmpty()) {
            // Dashes become underscores so ids match the transformer's names, for example PRJ-7
            // becomes PRJ_7.
            restriction = restriction.replaceAll("-", "_");
          } else {
            // An empty condition counts as no restriction, so the item is kept.
            restriction = null;
          }
        } else {
          // Values that are not Text are logged and leave the restriction null, so the item is
          // kept.
          logger.error(String.format("Invalid data type '%s' for restriction in '%s'.",
                                     restrictionTypeObject.getClass(),
                                     workItem.getUri()));
        }
      }
    }

    return restriction;
  }

  //endregion
}
