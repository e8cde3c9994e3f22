/*
 * Turns a tree of tracker work items into the element hierarchy of a pure::variants model.
 * buildModelContent asks the subclass for an empty model and the root nodes. buildTree then walks
 * the nodes depth first inside one ModelOperation, creating one element per work item under its
 * parent's element. After that the operation is performed and the post-processing hook runs.
 * Subclasses decide how nodes map to children and work items and how element IDs and properties
 * are made, and they can add per-element and per-model steps through the two hooks.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.Variant;
import com.cydevia.purevariants.pv.VariationType;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.xml.ID;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeSynchronizer<T> extends AbstractModelSynchronizer {
    /**
     * Name given to every property made by createURIProperty.
     */
    private static final String CYDEVIA_URI_PROP = "pol:modeluri";
    @NotNull
    private IVariantManagementConfiguration configuration;

    public AbstractTreeSynchronizer(@NotNull final IVariantManagementConfiguration configuration,
                                    @NotNull final IPureVariantsService pureVariantsService,
                                    @NotNull final Variant variant) {
        super(pureVariantsService, variant);
        this.configuration = configuration;
    }

    @NotNull
    protected abstract Collection<T> getChildNodes(@NotNull final T node);

    @NotNull
    protected abstract IWorkItem getWorkItem(@NotNull final T node);

    @NotNull
    protected abstract Collection<T> getRootNodes();

    @NotNull
    protected abstract IPVModel createModel() throws CoreException;

    protected abstract void setElementProperties(@NotNull final Element element, @NotNull final IWorkItem cydeviaWorkItem);

    @NotNull
    protected abstract ID generateElementId(@NotNull final IWorkItem item);

    protected void postProcessModel(@NotNull final IPVModel model) throws CoreException {
    }

    protected void postProcessElement(@NotNull final Element element, @NotNull final IWorkItem workItem,
                                      @NotNull final ModelOperation modelOperation) throws CoreException {
    }

    @NotNull
    protected RemoteEntry importModel(@NotNull final IPVModel model) throws CoreException, IOException {
        // The default import puts the built model into the variant's pure::variants project.
        return variant.getPureVariantsProject().importModel(model, null);
    }

    @Override
    @NotNull
    protected final IPVModel buildModelContent() throws CoreException {
        final IPVModel model = createModel();

        final ModelOperation modelOperation = new ModelOperation(model);
        // Top-level nodes are attached under the model's element root, which is opened for change
        // in the same operation that adds every element.
        final Element root = modelOperation.changeElement(model.getElementsRootID());
        buildTree(null, root, getRootNodes(), modelOperation);

        // Elements are applied only here, so postProcessModel runs on a model whose elements are
        // already in place.
        modelOperation.perform();
        postProcessModel(model);

        return model;
    }

    @NotNull
    private Element createElement(@NotNull final IWorkItem workItem) {
        final Element element = new Element(generateElementId(workItem));
        setElementProperties(element, workItem);
        return element;
    }

    /**
     * A null workItem marks the top call: no element is created and the children go directly under
     * parent. Otherwise the element gets the vname "id - title" (for example "PRJ-7 - Brakes"),
     * the work item ID under pol:id, and the variation type read from the configured custom field.
     * postProcessElement then runs before the children recurse beneath this element.
     */
    private void buildTree(@Nullable final IWorkItem workItem, @NotNull Element parent,
                           @NotNull final Collection<T> childNodes, @NotNull final ModelOperation modelOperation) throws CoreException {
        Element element;
        if (workItem == null) {
            element = parent;
        } else {
            element = createElement(workItem);
            Operations.setVName(element, String.format("%s - %s", workItem.getId(), workItem.getTitle()));
            Operations.setStringPropertyValue(element, ISynchronizer.CYDEVIA_ID_PROP, workItem.getId());

            Object customField = workItem.getValue(configuration.getVariationTypeField());
            modelOperation.addElement(element, parent,
                    VariationType.byCydeviaCustomField(customField).getPureVariantsValue());

            postProcessElement(element, workItem, modelOperation);
        }

        for (T childNode : childNodes) {
            buildTree(getWorkItem(childNode), element, getChildNodes(childNode), modelOperation);
        }
    }

    @NotNull
    protected final Property createURIProperty(@NotNull final String uri) {
        final ID propID = new ID(uri);
        final ID constID = new ID("co" + uri);
        final Property prop = new Property(propID);
        final Constant constant = new Constant(constID);

        prop.setType("ps:string");
        prop.setName(CYDEVIA_URI_PROP);
        constant.setType("ps:string");
        constant.setContent(uri);
        prop.addConstant(constant);
        return prop;
    }
}
