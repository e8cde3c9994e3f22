/*
 * Mirrors the structure of one tracker module into a pure::variants family model of type ps:ccfm.
 * The top-level children of the module's root node become the first elements, and each structure
 * node's work item becomes a ps:component element. Any restriction text for an item is stored in a
 * pol:restriction property. After the tree is built, the model gets the module's ID as pol:id, and
 * the restriction attribute name is handed to a model manipulator working through a second
 * operation.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.purevariants.generator.SpecificationsGeneratorImpl;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelCreator;
import com.ps.consul.eclipse.core.model.operation.BaseModelManipulator2;
import com.ps.consul.eclipse.core.model.operation.IDCalculator;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.xml.ID;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

public class FamilyModelSynchronizer extends AbstractTreeSynchronizer<IModule.IStructureNode> {
    private static final String CYDEVIA_RESTRICTION_PROP = "pol:restriction";
    private static final String CYDEVIA_ELEMENT_TYPE = "pol:workitem";
    @NotNull
    private final IModule familyModel;
    @NotNull
    private final ID id;

    public FamilyModelSynchronizer(@NotNull final IVariantManagementConfiguration configuration, @NotNull final Variant variant,
                                   @NotNull final IModule familyModel, @NotNull final IPureVariantsService pureVariantsService) {
        super(configuration, pureVariantsService, variant);
        this.familyModel = familyModel;
        // The model ID comes from the module URI via the variant; it is computed once here and
        // returned by every getModelId call.
        id = variant.createUniqueId(familyModel.getUri().toString());
    }

    @Override
    @NotNull
    public ID getModelId() {
        return id;
    }

    @Override
    @NotNull
    protected IWorkItem getWorkItem(@NotNull final IModule.IStructureNode cydeviaChildNode) {
        return cydeviaChildNode.getWorkItem();
    }

    @Override
    @NotNull
    protected List<IModule.IStructureNode> getChildNodes(@NotNull final IModule.IStructureNode parentNode) {
        return parentNode.getChildren();
    }

    @Override
    @NotNull
    protected Collection<IModule.IStructureNode> getRootNodes() {
        // The module's root node gets no element of its own; its children attach straight under
        // the model's element root.
        return familyModel.getRootNode().getChildren();
    }

    @Override
    protected void postProcessModel(@NotNull final IPVModel model) throws CoreException {
        final ModelOperation modelOperation = new ModelOperation(model);
        // Model-level property with ID and name pol:id, whose value is the module's ID.
        final Property cydeviaIdProperty = createProperty(familyModel.getId(), ISynchronizer.CYDEVIA_ID_PROP);
        modelOperation.addProperty(cydeviaIdProperty);

        final BaseModelManipulator2 manipulator = new BaseModelManipulator2(modelOperation);
        manipulator.setRestrictionAttribute(CYDEVIA_RESTRICTION_PROP);
        // The manipulator receives the name of the restriction property and the pending changes
        // from preview before the operation is performed.
        manipulator.accept(modelOperation.preview());

        modelOperation.perform();
    }

    @Override
    @NotNull
    protected IPVModel createModel() throws CoreException {
        // The module name goes through the shared validator before it becomes the model name.
        final String name = OCL_VALIDATOR.getOCLValue(familyModel.getModuleName());
        return ModelCreator.createModel(getModelId(), name, "ps:ccfm"
                , getModelId(), name);
    }

    @Override
    protected void postProcessElement(@NotNull final Element element, @NotNull final IWorkItem workItem, @NotNull final ModelOperation modelOperation) throws CoreException {
        // Items without a restriction get no pol:restriction property. The element is reopened for
        // change through the same operation that added it.
        String restriction = SpecificationsGeneratorImpl.getRestriction(workItem);
        if (restriction != null) {
            Operations.setStringPropertyValue(modelOperation.changeElement(element), CYDEVIA_RESTRICTION_PROP, restriction);
        }
    }

    @Override
    protected void setElementProperties(@NotNull final Element element, @NotNull final IWorkItem cydeviaWorkItem) {
        element.setKlass("ps:component");
        element.setType(CYDEVIA_ELEMENT_TYPE);
    }

    @Override
    @NotNull
    protected ID generateElementId(@NotNull final IWorkItem item) {
        final IDCalculator idCalculator = new IDCalculator();
        // The element ID is calculated from the module URI and the work item URI, both taken as
        // strings.
        return idCalculator.calcID(new ID(familyModel.getUri().toString()), item.getUri().toString());
    }
}
