// Stand-in for the ALM server: the tracker's variant management settings.
package com.cydevia.alm.tracker.variantmanagement;

import com.cydevia.alm.tracker.model.ITypeOpt;
import com.cydevia.subterra.base.data.identification.IContextId;

import org.jetbrains.annotations.NotNull;

public interface IVariantManagementConfiguration {

    /**
     * The enumeration field holding a feature's variation type.
     */
    @NotNull
    String getVariationTypeField();

    /**
     * The link role from a feature to its parent feature.
     */
    @NotNull
    String getFeatureModelStructureRole();

    /**
     * The work item type of features.
     */
    @NotNull
    String getFeatureType();

    /**
     * The field holding the feature selection of variants of that type in that context.
     */
    @NotNull
    String getFeatureSelectionKey(@NotNull IContextId contextId, @NotNull ITypeOpt variantType);
}
