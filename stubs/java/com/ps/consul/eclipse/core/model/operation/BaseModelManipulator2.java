// Stand-in for the pure::variants client library: copies each element's restriction property into its restriction.
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.TreeVisitor;
import com.ps.consul.eclipse.core.model.pv.data.Element;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walk a model with {@link #accept}: every element of the operation's model that has a property
 * named by {@link #setRestrictionAttribute} gets the property's first constant as restriction.
 */
public class BaseModelManipulator2 extends TreeVisitor {
    @NotNull
    private final ModelOperation operation;
    @Nullable
    private String restrictionAttribute;

    public BaseModelManipulator2(@NotNull ModelOperation operation) {
        this.operation = operation;
    }

    public void setRestrictionAttribute(@Nullable String name) {
        this.restrictionAttribute = name;
    }

    @Override
    protected int show(IPVElement element) {
        if (restrictionAttribute == null) {
            return -1;
        }
        IPVProperty property = element.getPropertyWithName(restrictionAttribute);
        if (property != null && !property.getConstantList().isEmpty()) {
            IPVConstant constant = property.getConstantList().get(0);
            try {
                Element target = operation.changeElement(element.getID());
                target.setRestriction(constant == null ? null : constant.getValue());
            } catch (CoreException e) {
                // An element of another model: nothing to change.
            }
        }
        return 1;
    }
}
