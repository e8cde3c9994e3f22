// Stand-in for the ALM server: one feature chosen in a variant's feature selection.
package com.cydevia.alm.tracker.model;

import com.cydevia.platform.persistence.IEnumOption;

import org.jetbrains.annotations.Nullable;

public interface IFeatureSelectionItem {

    @Nullable
    IWorkItem getLinkedFeature();

    /**
     * "included" or "excluded".
     */
    @Nullable
    IEnumOption getSelectionType();
}
