// Stand-in for the pure::variants client library: helpers that change elements.
package com.ps.consul.eclipse.core.model.operation;

import com.ps.consul.eclipse.core.model.pv.data.Constant;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.model.pv.data.Relation;
import com.ps.xml.ID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Operations {
    @NotNull
    private static final IDCalculator ID_CALCULATOR = new IDCalculator();

    private Operations() {
    }

    public static void setVName(@NotNull Element element, @Nullable String vname) {
        element.setVName(vname);
    }

    /**
     * Gives the element a "ps:string" property {@code name} with the single constant
     * {@code value}, replacing the constants of an existing property of that name. New property
     * and constant IDs are derived from the element ID and the name, so they are stable.
     */
    public static void setStringPropertyValue(@NotNull Element element, @NotNull String name, @Nullable String value) {
        Property property = element.getPropertyWithName(name);
        if (property == null) {
            property = new Property(ID_CALCULATOR.calcID(element.getID(), name));
            property.setName(name);
            property.setType("ps:string");
            element.getPropertyList().add(property);
        }
        property.getConstantList().clear();
        Constant constant = new Constant(ID_CALCULATOR.calcID(property.getID(), "constant"));
        constant.setType("ps:string");
        constant.setContent(value);
        property.addConstant(constant);
    }

    /**
     * Adds {@code target} (an element ID) to the element's relation of {@code type} in the relation
     * group {@code group}, creating the relation when needed; a target already there is not added
     * again.
     */
    public static void addRelationTarget(@NotNull Element element, @NotNull String group, @NotNull String type,
                                         @NotNull String target) {
        Relation relation = null;
        for (Relation r : element.getRelations()) {
            if (r.getGroup().equals(group) && r.getType().equals(type)) {
                relation = r;
                break;
            }
        }
        if (relation == null) {
            relation = new Relation(group, type);
            element.getRelations().add(relation);
        }
        if (!relation.getTargets().contains(target)) {
            relation.getTargets().add(target);
        }
    }
}
