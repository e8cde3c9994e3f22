// Stand-in for the ALM server: one feature chosen in a variant's feature selection.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.IFeatureSelectionItem;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.platform.persistence.IEnumOption;

import org.jetbrains.annotations.NotNull;

public final class FeatureSelectionItem implements IFeatureSelectionItem {

    @NotNull
    private final IWorkItem feature;
    @NotNull
    private final IEnumOption selectionType;

    FeatureSelectionItem(@NotNull IWorkItem feature, @NotNull IEnumOption selectionType) {
        this.feature = feature;
        this.selectionType = selectionType;
    }

    @Override
    @NotNull
    public IWorkItem getLinkedFeature() {
        return feature;
    }

    @Override
    @NotNull
    public IEnumOption getSelectionType() {
        return selectionType;
    }
}
