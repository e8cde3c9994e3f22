// Stand-in for the pure::variants client library: merges diff actions into an existing model.
package com.ps.consul.eclipse.core.model.compare;

import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.pv.data.Model;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

/**
 * Each {@link IDiffAction#perform} changes the model at once; {@link #perform()} ends the merge.
 */
public class ModelMergeOperation {
    @NotNull
    private final Model model;

    /**
     * @throws IllegalArgumentException when the model is not an in-memory {@link Model}
     */
    public ModelMergeOperation(@NotNull IPVModel model) {
        if (!(model instanceof Model)) {
            throw new IllegalArgumentException("Not an editable model: " + model);
        }
        this.model = (Model) model;
    }

    @NotNull
    public Model getModel() {
        return model;
    }

    /**
     * Ends the merge. The actions have already changed the model.
     */
    public void perform() throws CoreException {
    }
}
