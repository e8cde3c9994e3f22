// Stand-in for the pure::variants client library: edits a variant model's selections (changes apply at once).
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.model.pv.data.VariantModel;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

public class VariantModelOperation {
    @NotNull
    private final VariantModel model;

    /**
     * @throws IllegalArgumentException when the model is not an in-memory {@link VariantModel}
     */
    public VariantModelOperation(@NotNull IPVVariantModel model) {
        if (!(model instanceof VariantModel)) {
            throw new IllegalArgumentException("Not an editable variant model: " + model);
        }
        this.model = (VariantModel) model;
    }

    /**
     * Selects the element ("ps:selected"), replacing an earlier selector of it.
     */
    public void select(@NotNull IPVElement element) {
        model.setSelection(element, "ps:selected");
    }

    /**
     * Excludes the element ("ps:excluded"), replacing an earlier selector of it.
     */
    public void exclude(@NotNull IPVElement element) {
        model.setSelection(element, "ps:excluded");
    }

    /**
     * Ends the operation. The changes are already in the model.
     */
    public void perform() throws CoreException {
    }
}
