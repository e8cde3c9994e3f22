/*
 * Tests two pure::variants-side rules. First, IgnoreNonCydeviaAttributesHelper filters a model
 * diff so that only changes to Cydevia properties remain. Second, ProjectLookup maps a variant
 * model to its config space only while the project is registered as open. The diff test builds two
 * small in-memory models directly. The lookup test boots the launcher and runs one evaluation so
 * that the evaluation project and its models exist. It disconnects the thread and shuts down in
 * finally.
 */
package com.cydevia.purevariants.pv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.launcher.Launcher;
import com.google.inject.Injector;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.ModelCreator;
import com.ps.consul.eclipse.core.model.compare.DifferConstants;
import com.ps.consul.eclipse.core.model.compare.IDiffAction;
import com.ps.consul.eclipse.core.model.compare.ModelDiffer;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.core.remote.RemoteProject;
import com.ps.xml.ID;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the pure::variants side that the synchronization and the evaluation rest on.
 */
class PvModelRulesTest {

    @Test
    void compareKeepsOnlyCydeviaPropertyChanges() throws Exception {
        // Same model and element ids in both, differing in both properties: pol:id goes from old
        // to new and other from x to y.
        IPVModel existing = model("old", "x");
        IPVModel update = model("new", "y");
        // Diff from the existing model to the update.
        List<IDiffAction> actions = new ModelDiffer().diff(existing, update);

        // The assertion reads the same list afterwards, so it relies on perform changing the list
        // in place.
        new IgnoreNonCydeviaAttributesHelper().perform(actions);

        List<String> kept = new ArrayList<>();
        for (IDiffAction action : actions) {
            // Only property-change actions count; the right value is the property as it is in the
            // update model.
            if (DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_CHANGED.equals(action.getDescription())) {
                kept.add(((IPVProperty) action.getRightValue()).getName());
            }
        }
        // The change of other was filtered out and only pol:id remains.
        assertEquals(List.of("pol:id"), kept);
    }

    @Test
    void projectLookupFindsConfigSpaceOfOpenProjectsOnly() throws Exception {
        Injector injector = Launcher.boot(Paths.get("stubs/example/drive.xml")).getInjector();
        IPureVariantsService service = injector.getInstance(IPureVariantsService.class);
        try {
            // This evaluation creates the evaluation project and its models, which the lookup
            // below needs.
            injector.getInstance(IVariantManagementProvider.class).getVariantDefinitionModel("drive", "DRV-20");
            RemoteProject project = service.getProjectById("drive_for_feature_model_evaluation");
            IPVModel variantModel = null;
            IPVModel featureModel = null;
            // Any model entry of type ps:vdm is taken as the variant model and every other model
            // as the feature model; with several, the last one wins.
            for (RemoteEntry entry : project.getElementList()) {
                if (entry.isModel() && "ps:vdm".equals(entry.getModelType())) {
                    variantModel = service.openModel(entry);
                } else if (entry.isModel()) {
                    featureModel = service.openModel(entry);
                }
            }
            ProjectLookup lookup = new ProjectLookup();
            // Opens the project in the lookup; closeModel with the same number at the end undoes
            // it.
            lookup.openModel(project, null, 1);
            // The variant model maps to the config space entry named Variants.
            assertEquals("Variants", lookup.getConfigSpace(variantModel, null).getConfigSpaceEntry().getVName());
            // The feature model maps to no config space, even while the project is open.
            assertNull(lookup.getConfigSpace(featureModel, null));
            lookup.closeModel(project, 1);
            // Once the project is closed, the variant model maps to none either.
            assertNull(lookup.getConfigSpace(variantModel, null));
        } finally {
            // Runs even when an assertion fails, so the next test boots a stopped platform.
            service.disconnectCurrentThread();
            Launcher.shutdown();
        }
    }

    /**
     * A model with one element carrying a Cydevia property and another property.
     */
    private static IPVModel model(String cydeviaValue, String otherValue) throws Exception {
        ID id = new ID("model");
        // Uses the same id for the model and its second id argument, with model type ps:fm.
        IPVModel model = ModelCreator.createModel(id, "Model", "ps:fm", id, "Model");
        ModelOperation operation = new ModelOperation(model);
        // A fixed element id in both models, so the differ sees one changed element instead of one
        // removed and one added.
        Element element = new Element(new ID("element"));
        Operations.setStringPropertyValue(element, "pol:id", cydeviaValue);
        Operations.setStringPropertyValue(element, "other", otherValue);
        operation.addElement(element, operation.changeElement(model.getElementsRootID()), "ps:mandatory");
        // Called before returning, so the element is in place when the differ compares the models.
        operation.perform();
        return model;
    }
}
