/*
 * Builds the pure::variants feature model, of type ps:fm with the fixed name Feature_Model, from
 * tracker feature work items of the variant's project. A TreeQuery set up in the constructor
 * supplies the root nodes. Each tree node's object is taken as a work item and turned into a
 * ps:feature element. Direct links whose role maps to a relation type are added as ps:dependencies
 * targets between elements.
 */
package com.cydevia.purevariants.sync;

import com.cydevia.alm.tracker.model.ILinkedWorkItemStruct;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.alm.tracker.web.internal.server.tree.TreeCreator;
import com.cydevia.alm.tracker.web.internal.server.tree.TreeNode;
import com.cydevia.alm.tracker.web.internal.server.tree.TreeQuery;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.RelationType;
import com.cydevia.purevariants.pv.Variant;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelCreator;
import com.ps.consul.eclipse.core.model.operation.ModelOperation;
import com.ps.consul.eclipse.core.model.operation.Operations;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

public class FeatureModelSynchronizer extends AbstractTreeSynchronizer<TreeNode> {
    private static final String CYDEVIA_FEATURE_TYPE = "pol:feature";
    private static final String NAME = "Feature_Model";

    public final ID id;
    @NotNull
    private final TreeCreator treeCreator;

    public FeatureModelSynchronizer(@NotNull final Variant variant, @NotNull final IVariantManagementConfiguration configuration,
                                    @NotNull IPureVariantsService pureVariantsService) {
        super(configuration, pureVariantsService, variant);
        // The model ID is computed once from the fixed name through the variant.
        id = variant.createUniqueId(NAME);
        TreeQuery treeQuery = new TreeQuery();
        // The query walks the full depth and takes each item only once. It follows only the
        // configured structure role and feature type within the variant's project, and sorts by
        // the variation type field, then by id.
        treeQuery.depth = Integer.MAX_VALUE;
        treeQuery.eachItemOnlyOnce = true;
        treeQuery.roleIds = new ArrayList<>(Arrays.asList(configuration.getFeatureModelStructureRole()));
        treeQuery.typeId = configuration.getFeatureType();
        treeQuery.scopeQuery = "project.id:" + variant.getProject().getId();
        treeQuery.sorting = configuration.getVariationTypeField() + " id";
        treeCreator = TreeCreator.getInstance(treeQuery);
    }

    @Override
    @NotNull
    public ID getModelId() {
        return id;
    }

    @Override
    protected void setElementProperties(@NotNull final Element element, @NotNull final IWorkItem workItem) {
        element.setName(getUName(workItem));
        element.setKlass("ps:feature");
        element.setType(CYDEVIA_FEATURE_TYPE);
    }

    @Override
    @NotNull
    protected IWorkItem getWorkItem(@NotNull final TreeNode childNode) {
        // Tree nodes must hold work items here; any other object makes this cast throw
        // ClassCastException.
        return (IWorkItem) childNode.getObject();
    }

    @Override
    @NotNull
    protected List<TreeNode> getChildNodes(@NotNull final TreeNode parentNode) {
        return parentNode.getChildren();
    }

    @Override
    @NotNull
    protected Collection<TreeNode> getRootNodes() {
        // Root nodes come from the tree creator built with the query set up in the constructor.
        return treeCreator.create();
    }

    @Override
    @NotNull
    protected IPVModel createModel() throws CoreException {
        return ModelCreator.createModel(getModelId(), NAME, "ps:fm", getModelId(), NAME);
    }

    @Override
    protected void postProcessElement(@NotNull Element element, @NotNull IWorkItem workItem, @NotNull ModelOperation modelOperation) throws CoreException {
        final Collection<ILinkedWorkItemStruct> linkedWorkItemsCollection = workItem.getLinkedWorkItemsStructsDirect();
        for (ILinkedWorkItemStruct linkedWorkItem : linkedWorkItemsCollection) {
            // Links whose role has no mapped relation type are skipped; every other link adds one
            // target to the element's ps:dependencies relation.
            final RelationType relationType = RelationType.byCydeviaLink(linkedWorkItem.getLinkRole());
            if (relationType != null) {
                // The target ID comes from the same generateElementId as the element itself, so it
                // matches the linked item's element when that item is part of this tree.
                ID targetId = generateElementId(linkedWorkItem.getLinkedItem());
                Operations.addRelationTarget(element, "ps:dependencies", relationType.getPureVariantsValue(), targetId.toString());
            }
        }
    }

    @Override
    @NotNull
    protected ID generateElementId(@NotNull final IWorkItem workitem) {
        return variant.createId(workitem.getUri().toString());
    }

    @NotNull
    private String getUName(@NotNull final IWorkItem cydeviaWorkItem) {
        // A null title counts as empty, and spaces become underscores, as do hyphens in the ID.
        // Title "Rear camera" with ID "PRJ-42" gives "Rear_camera_PRJ_42" before the validator,
        // and a null title gives "_PRJ_42".
        final String fixedTitle = cydeviaWorkItem.getTitle() != null ? cydeviaWorkItem.getTitle().replace(" ", "_") : "";
        return OCL_VALIDATOR.getOCLValue(fixedTitle + "_" + cydeviaWorkItem.getId().replaceAll("-", "_"));
    }
}
