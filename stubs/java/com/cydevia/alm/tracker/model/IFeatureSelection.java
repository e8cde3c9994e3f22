// Stand-in for the ALM server: the value of a variant's feature selection field.
package com.cydevia.alm.tracker.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IFeatureSelection {

    @NotNull
    List<IFeatureSelectionItem> getSelections();
}
