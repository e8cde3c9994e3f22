package com.cydevia.purevariants.evaluate;

import com.cydevia.alm.tracker.spi.variantmanagement.DefaultVariantDescriptionModel;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantProblem;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.ps.consul.eclipse.core.IProblemListener;
import com.ps.consul.eclipse.core.TargetResolver;
import com.ps.consul.eclipse.core.marker.IProblem;
import com.ps.consul.eclipse.core.marker.MarkMessageValueProvider;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVVariantElement;
import com.ps.consul.eclipse.core.model.IPVVariantModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Model to get problem during evaluation of variant
 * Also model to detect implicitly or auto selected features
 */
public class VariantDescriptionModel extends DefaultVariantDescriptionModel implements IProblemListener {

    /**
     * A set, so a problem reported more than once during evaluation becomes a single entry in the
     * model.
     */
    @NotNull
    private final Set<IProblem> collectedProblemsSet = new HashSet<>();

    @NotNull
    private IPureVariantsService pureVariantsService;

    @NotNull
    private IPVVariantModel pvVariantModel;

    public VariantDescriptionModel(@NotNull IPureVariantsService pureVariantsService, @NotNull IPVVariantModel pvVariantModel) {
        this.pureVariantsService = pureVariantsService;
        this.pvVariantModel = pvVariantModel;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void handleProblem(IProblem[] iProblems) {
        // Called by the pure::variants core while evaluation runs. It only collects problems. They
        // are converted after evaluation in handleCollectedProblems.
        collectedProblemsSet.addAll(Arrays.asList(iProblems));
    }

    /**
     * After evaluation problems should be read out of pure variant model
     */
    public void handleCollectedProblems() {
        for (IProblem problem : collectedProblemsSet) {
            //Get PureVariants elements to which problem is connected
            Set<IPVElement> problemElements = getProblemElements(problem);
            //Elements should be converted to Cydevia Work Items and ids should be put to the addProblem method
            Collection<String> affectedItems = new HashSet<>();
            for (IPVElement problemElement : problemElements) {
                // The pol:id property links a pure::variants element to its Cydevia work item.
                // Ids go into a set, so elements that share an id are listed once. Elements
                // without one are left out.
                String workItemId = pureVariantsService.getPropertyValue(problemElement, "pol:id");
                if (workItemId != null) {
                    affectedItems.add(workItemId);
                }
            }
            //Get the problem message as it is shown in Eclipse Plugin
            String msg = MarkMessageValueProvider.getInstance().getValue(problem);
            //Add problem to the Cydevia variant description model
            this.addProblem(msg.trim(), IVariantProblem.Severity.valueOf(problem.getSeverity().toUpperCase()), affectedItems);
        }
    }

    /**
     * Returns pure variants elements to which problem is connected
     *
     * @param problem Pure Variants Problem
     * @return A set of PV Elements
     */
    @NotNull
    private Set<IPVElement> getProblemElements(@NotNull IProblem problem) {
        Set<IPVElement> elements = new HashSet<>();
        // References that do not resolve in this model are skipped.
        for (String sourceTarget : problem.getSourceTargets()) {
            IPVElement element = TargetResolver.resolve(pvVariantModel, sourceTarget);
            if (element != null) {
                elements.add(element);
            }
        }
        // Elements named as targets join the same set as the sources, so an element appearing in
        // both is kept once.
        for (String sourceTarget : problem.getTargetTargets()) {
            IPVElement element = TargetResolver.resolve(pvVariantModel, sourceTarget);
            if (element != null && !elements.contains(element)) {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * After evaluation implicitly/auto selected features must be put to the variant description model
     */
    public void handleAutoSelectedItems() {
        final String IMPLICIT = "ps:implicit";
        final String AUTO = "ps:auto";

        // Only implicitly or automatically selected elements that carry a pol:id are recorded.
        // Elements with any other selector are ignored.
        for (IPVVariantElement variantElement : pvVariantModel.getSelectionList()) {
            String selector = variantElement.getSelector();
            String cydeviaFeatureId = pureVariantsService.getPropertyValue(variantElement.getElement(), "pol:id");
            if (cydeviaFeatureId == null) {
                continue;
            }
            if (IMPLICIT.equals(selector)) {
                getImplicitlySelectedFeatures().add(cydeviaFeatureId);
            } else if (AUTO.equals(selector)) {
                getAutoSelectedFeatures().add(cydeviaFeatureId);
            }
        }
    }

}
