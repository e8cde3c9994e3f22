// Stand-in for the pure::variants client library: the descriptions (kinds) of diff actions.
package com.ps.consul.eclipse.core.model.compare;

public final class DifferConstants {
    public static final String CONSULMODEL_PROPERTY_LIST_PROPERTY_ADDED = "consulmodel.propertylist.property.added";
    public static final String CONSULMODEL_PROPERTY_LIST_PROPERTY_REMOVED = "consulmodel.propertylist.property.removed";
    public static final String CONSULMODEL_PROPERTY_LIST_PROPERTY_CHANGED = "consulmodel.propertylist.property.changed";
    public static final String ELEMENT_ADDED = "element.added";
    public static final String ELEMENT_REMOVED = "element.removed";
    /** Name, visible name, class, type or variation type changed; values are the old and new value. */
    public static final String ELEMENT_ATTRIBUTE_CHANGED = "element.attribute.changed";
    /** Values are the old and new parent IDs. */
    public static final String ELEMENT_PARENT_CHANGED = "element.parent.changed";
    /** Values are the old and new relation lists. */
    public static final String ELEMENT_RELATIONS_CHANGED = "element.relations.changed";
    /** Values are the old and new restrictions. */
    public static final String ELEMENT_RESTRICTION_CHANGED = "element.restriction.changed";
    public static final String ELEMENT_PROPERTY_LIST_PROPERTY_ADDED = "element.propertylist.property.added";
    public static final String ELEMENT_PROPERTY_LIST_PROPERTY_REMOVED = "element.propertylist.property.removed";
    public static final String ELEMENT_PROPERTY_LIST_PROPERTY_CHANGED = "element.propertylist.property.changed";
    /** Same properties in another order; values are the first properties out of place. */
    public static final String ELEMENT_PROPERTY_LIST_ORDER = "element.propertylist.order";
    /** Values are the selection entries. */
    public static final String SELECTION_ADDED = "selection.added";
    public static final String SELECTION_REMOVED = "selection.removed";
    public static final String SELECTION_CHANGED = "selection.changed";

    private DifferConstants() {
    }
}
