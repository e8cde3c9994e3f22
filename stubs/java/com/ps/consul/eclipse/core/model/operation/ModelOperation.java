// Stand-in for the pure::variants client library: edits a model (changes apply to the model at once).
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Model;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.xml.ID;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelOperation {
    @NotNull
    private final Model model;

    /**
     * @throws IllegalArgumentException when the model is not an in-memory {@link Model}
     */
    public ModelOperation(@NotNull IPVModel model) {
        if (!(model instanceof Model)) {
            throw new IllegalArgumentException("Not an editable model: " + model);
        }
        this.model = (Model) model;
    }

    /**
     * The model's element with this ID, to be changed in place.
     *
     * @throws CoreException when the model has no such element
     */
    @NotNull
    public Element changeElement(@Nullable ID id) throws CoreException {
        Element element = id == null ? null : model.getElement(id);
        if (element == null) {
            throw ConsulCorePlugin.error("No element " + id + " in model " + model.getID());
        }
        return element;
    }

    /**
     * The model's element with the ID of {@code element}.
     */
    @NotNull
    public Element changeElement(@NotNull Element element) throws CoreException {
        return changeElement(element.getID());
    }

    /**
     * Adds {@code element} (the object itself) as last child of {@code parent} with the variation
     * type.
     *
     * @throws CoreException when the ID is taken or the parent is not in the model
     */
    public void addElement(@NotNull Element element, @NotNull Element parent, @Nullable String variationType)
            throws CoreException {
        element.setVariationType(variationType);
        try {
            model.add(element, changeElement(parent), -1);
        } catch (IllegalArgumentException e) {
            throw ConsulCorePlugin.error(e.getMessage());
        }
    }

    /**
     * Adds a model-level property, replacing one of the same name.
     */
    public void addProperty(@NotNull Property property) {
        Property old = null;
        for (Property p : model.getPropertyList()) {
            if (p.getName() != null && p.getName().equals(property.getName())) {
                old = p;
                break;
            }
        }
        if (old != null) {
            model.getPropertyList().set(model.getPropertyList().indexOf(old), property);
        } else {
            model.getPropertyList().add(property);
        }
    }

    /**
     * The model as changed so far (the model itself).
     */
    @NotNull
    public IPVModel preview() {
        return model;
    }

    /**
     * Ends the operation. The changes are already in the model.
     */
    public void perform() throws CoreException {
    }
}
