// Stand-in for the ALM server: a variant's feature selection.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.IFeatureSelection;
import com.cydevia.alm.tracker.model.IFeatureSelectionItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FeatureSelection implements IFeatureSelection {

    @NotNull
    private final List<IFeatureSelectionItem> selections;

    FeatureSelection(@NotNull List<IFeatureSelectionItem> selections) {
        this.selections = selections;
    }

    @Override
    @NotNull
    public List<IFeatureSelectionItem> getSelections() {
        return selections;
    }
}
