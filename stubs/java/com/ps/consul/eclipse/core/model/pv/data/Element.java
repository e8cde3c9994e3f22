// Stand-in for the pure::variants client library: a model element (feature, component, ...).
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element with id, unique name, visible name, class, type, variation type, properties,
 * relations and a restriction. Parent and children are set by the {@link Model} it is added to.
 */
public class Element implements IPVElement {
    @NotNull
    private final ID id;
    @Nullable
    private String name;
    @Nullable
    private String vname;
    @Nullable
    private String klass;
    @Nullable
    private String type;
    @Nullable
    private String variationType;
    @Nullable
    private String restriction;
    @Nullable
    private Element parent;
    @NotNull
    private final List<Element> children = new ArrayList<>();
    @NotNull
    private final List<Property> properties = new ArrayList<>();
    @NotNull
    private final List<Relation> relations = new ArrayList<>();

    public Element(@NotNull ID id) {
        this.id = id;
    }

    @Override
    @NotNull
    public ID getID() {
        return id;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getVName() {
        return vname;
    }

    public void setVName(@Nullable String vname) {
        this.vname = vname;
    }

    /**
     * The element class, e.g. "ps:feature".
     */
    @Nullable
    public String getKlass() {
        return klass;
    }

    public void setKlass(@Nullable String klass) {
        this.klass = klass;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    /**
     * E.g. "ps:mandatory", "ps:optional", "ps:alternative", "ps:or".
     */
    @Nullable
    public String getVariationType() {
        return variationType;
    }

    public void setVariationType(@Nullable String variationType) {
        this.variationType = variationType;
    }

    @Nullable
    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(@Nullable String restriction) {
        this.restriction = restriction;
    }

    @Override
    @Nullable
    public Element getParent() {
        return parent;
    }

    void setParent(@Nullable Element parent) {
        this.parent = parent;
    }

    @Override
    @NotNull
    public List<Element> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * The live child list, changed only by {@link Model}.
     */
    @NotNull
    List<Element> childList() {
        return children;
    }

    /**
     * The live property list.
     */
    @NotNull
    public List<Property> getPropertyList() {
        return properties;
    }

    @Override
    @Nullable
    public Property getPropertyWithName(@NotNull String name) {
        for (Property property : properties) {
            if (name.equals(property.getName())) {
                return property;
            }
        }
        return null;
    }

    /**
     * The live relation list.
     */
    @NotNull
    public List<Relation> getRelations() {
        return relations;
    }

    /**
     * A copy of everything but parent and children (properties and relations deep-copied).
     */
    @NotNull
    public Element copyWithoutChildren() {
        Element copy = new Element(id);
        copy.name = name;
        copy.vname = vname;
        copy.klass = klass;
        copy.type = type;
        copy.variationType = variationType;
        copy.restriction = restriction;
        for (Property property : properties) {
            copy.properties.add(property.copy());
        }
        for (Relation relation : relations) {
            copy.relations.add(relation.copy());
        }
        return copy;
    }

    @Override
    public String toString() {
        return name != null ? name : vname != null ? vname : id.toString();
    }
}
