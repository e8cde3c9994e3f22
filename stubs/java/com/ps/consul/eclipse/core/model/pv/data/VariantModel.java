// Stand-in for the pure::variants client library: an in-memory variant model (selection list of feature-model elements).
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVVariantElement;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariantModel extends Model implements IPVVariantModel {
    @NotNull
    private final List<VariantElement> selections = new ArrayList<>();

    public VariantModel(@NotNull ID id, @Nullable String name, @Nullable String type) {
        super(id, name, type);
    }

    @Override
    @NotNull
    public synchronized List<IPVVariantElement> getSelectionList() {
        return new ArrayList<>(selections);
    }

    /**
     * The live list of selection entries.
     */
    @NotNull
    public List<VariantElement> getSelections() {
        return selections;
    }

    /**
     * Gives {@code element} the selector, replacing the selector of every entry of the same
     * element ID, or adding an entry when there is none.
     */
    public synchronized void setSelection(@NotNull IPVElement element, @NotNull String selector) {
        boolean found = false;
        for (VariantElement entry : selections) {
            if (entry.getElement().getID().equals(element.getID())) {
                entry.setElement(element);
                entry.setSelector(selector);
                found = true;
            }
        }
        if (!found) {
            selections.add(new VariantElement(element, selector));
        }
    }
}
