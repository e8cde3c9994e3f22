// Stand-in for the pure::variants client library: an in-memory model with an element tree and model properties.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.internal.ThreadContext;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Elements are kept by ID; the tree is formed by their parent/child links. The root (if any) is
 * the element whose ID is {@link #getElementsRootID()}.
 */
public class Model implements IPVModel {
    @NotNull
    private final ID id;
    @Nullable
    private final String name;
    @Nullable
    private final String type;
    @Nullable
    private ID rootId;
    @NotNull
    private final Map<ID, Element> elements = new LinkedHashMap<>();
    @NotNull
    private final List<Property> properties = new ArrayList<>();

    public Model(@NotNull ID id, @Nullable String name, @Nullable String type) {
        this.id = id;
        this.name = name;
        this.type = type;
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

    @Override
    @Nullable
    public String getType() {
        return type;
    }

    @Override
    @Nullable
    public ID getElementsRootID() {
        return rootId;
    }

    @Nullable
    public Element getRoot() {
        return rootId == null ? null : elements.get(rootId);
    }

    /**
     * Adds {@code root} as the model's root element.
     */
    public void setRoot(@NotNull Element root) {
        add(root, null, -1);
        rootId = root.getID();
    }

    /**
     * All elements in tree order (parents before children).
     */
    @Override
    @NotNull
    public synchronized List<Element> getElementList() {
        List<Element> result = new ArrayList<>();
        for (Element element : elements.values()) {
            if (element.getParent() == null) {
                collect(element, result);
            }
        }
        return result;
    }

    private static void collect(@NotNull Element element, @NotNull List<Element> result) {
        result.add(element);
        for (Element child : element.childList()) {
            collect(child, result);
        }
    }

    @Nullable
    public synchronized Element getElement(@NotNull ID elementId) {
        return elements.get(elementId);
    }

    /**
     * Adds an element (without children) under {@code parent} (null: a top-level element) at
     * {@code index} (negative or too large: at the end).
     *
     * @throws IllegalArgumentException when the ID is taken or the parent is not in this model
     */
    public synchronized void add(@NotNull Element element, @Nullable Element parent, int index) {
        if (elements.containsKey(element.getID())) {
            throw new IllegalArgumentException("Element " + element.getID() + " already exists in model " + id);
        }
        checkContained(parent);
        elements.put(element.getID(), element);
        attach(element, parent, index);
    }

    /**
     * Moves an element of this model under another parent of this model.
     */
    public synchronized void move(@NotNull Element element, @Nullable Element parent, int index) {
        checkContained(element);
        checkContained(parent);
        for (Element p = parent; p != null; p = p.getParent()) {
            if (p == element) {
                throw new IllegalArgumentException("Cannot move " + element.getID() + " below itself");
            }
        }
        detach(element);
        attach(element, parent, index);
    }

    /**
     * Removes an element with its whole subtree.
     */
    public synchronized void remove(@NotNull Element element) {
        checkContained(element);
        detach(element);
        removeSubtree(element);
        if (element.getID().equals(rootId)) {
            rootId = null;
        }
    }

    private void removeSubtree(@NotNull Element element) {
        elements.remove(element.getID());
        for (Element child : new ArrayList<>(element.childList())) {
            removeSubtree(child);
        }
    }

    private void checkContained(@Nullable Element element) {
        if (element != null && elements.get(element.getID()) != element) {
            throw new IllegalArgumentException("Element " + element.getID() + " is not part of model " + id);
        }
    }

    private static void attach(@NotNull Element element, @Nullable Element parent, int index) {
        element.setParent(parent);
        if (parent != null) {
            List<Element> siblings = parent.childList();
            siblings.add(index < 0 || index > siblings.size() ? siblings.size() : index, element);
        }
    }

    private static void detach(@NotNull Element element) {
        Element parent = element.getParent();
        if (parent != null) {
            parent.childList().remove(element);
            element.setParent(null);
        }
    }

    /**
     * The live list of model-level properties.
     */
    @NotNull
    public List<Property> getPropertyList() {
        return properties;
    }

    @Override
    @NotNull
    public ICoreManager getCoreManager() {
        return ThreadContext.getLocalCoreManager();
    }

    @Override
    public String toString() {
        return name + " (" + type + ", " + id + ")";
    }
}
