// Stand-in for the ALM server: the variant management settings, taken from the tracker XML root.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.ITypeOpt;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.subterra.base.data.identification.IContextId;

import org.jetbrains.annotations.NotNull;

public final class VariantManagementConfiguration implements IVariantManagementConfiguration {

    @NotNull
    private final String variationTypeField;
    @NotNull
    private final String featureModelStructureRole;
    @NotNull
    private final String featureType;
    @NotNull
    private final String featureSelectionField;

    VariantManagementConfiguration(@NotNull String variationTypeField, @NotNull String featureModelStructureRole,
                                   @NotNull String featureType, @NotNull String featureSelectionField) {
        this.variationTypeField = variationTypeField;
        this.featureModelStructureRole = featureModelStructureRole;
        this.featureType = featureType;
        this.featureSelectionField = featureSelectionField;
    }

    @Override
    @NotNull
    public String getVariationTypeField() {
        return variationTypeField;
    }

    @Override
    @NotNull
    public String getFeatureModelStructureRole() {
        return featureModelStructureRole;
    }

    @Override
    @NotNull
    public String getFeatureType() {
        return featureType;
    }

    /**
     * The same field for every context and variant type.
     */
    @Override
    @NotNull
    public String getFeatureSelectionKey(@NotNull IContextId contextId, @NotNull ITypeOpt variantType) {
        return featureSelectionField;
    }
}
