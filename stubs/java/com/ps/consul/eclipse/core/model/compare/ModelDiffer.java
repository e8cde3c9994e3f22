// Stand-in for the pure::variants client library: computes the differences between two in-memory models.
package com.ps.consul.eclipse.core.model.compare;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Model;
import com.ps.consul.eclipse.core.model.pv.data.Property;
import com.ps.consul.eclipse.core.model.pv.data.Relation;
import com.ps.consul.eclipse.core.model.pv.data.VariantElement;
import com.ps.consul.eclipse.core.model.pv.data.VariantModel;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Elements are matched by ID, properties by name, selections by element ID. The actions come in
 * this order: model properties, elements added (parents first), element changes (attributes,
 * parent, relations, restriction, properties), elements removed, selections. Applying them in
 * that order to the existing model makes it equal to the update.
 */
public class ModelDiffer {
    /**
     * The actions that turn {@code existing} into {@code update}, in a mutable list.
     *
     * @throws CoreException when a model is not an in-memory model
     */
    @NotNull
    public List<IDiffAction> diff(@NotNull IPVModel existing, @NotNull IPVModel update) throws CoreException {
        Model left = asModel(existing);
        Model right = asModel(update);
        List<IDiffAction> actions = new ArrayList<>();

        diffProperties(left.getPropertyList(), right.getPropertyList(), left, right,
                DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_ADDED,
                DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_REMOVED,
                DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_CHANGED,
                null, Model::getPropertyList, actions);

        List<Element> rightElements = right.getElementList();
        for (Element r : rightElements) {
            if (left.getElement(r.getID()) == null) {
                actions.add(elementAdded(right, r));
            }
        }
        for (Element r : rightElements) {
            Element l = left.getElement(r.getID());
            if (l != null) {
                diffElement(l, r, actions);
            }
        }
        for (Element l : left.getElementList()) {
            if (right.getElement(l.getID()) == null) {
                ID id = l.getID();
                actions.add(new DiffAction(DifferConstants.ELEMENT_REMOVED, l, null, null, null, model -> {
                    Element element = model.getElement(id);
                    if (element != null) {
                        model.remove(element);
                    }
                }));
            }
        }
        if (left instanceof VariantModel && right instanceof VariantModel) {
            diffSelections((VariantModel) left, (VariantModel) right, actions);
        }
        return actions;
    }

    @NotNull
    private static Model asModel(@NotNull IPVModel model) throws CoreException {
        if (!(model instanceof Model)) {
            throw ConsulCorePlugin.error("Cannot compare " + model);
        }
        return (Model) model;
    }

    @NotNull
    private static Element find(@NotNull Model model, @NotNull ID id) throws CoreException {
        Element element = model.getElement(id);
        if (element == null) {
            throw ConsulCorePlugin.error("No element " + id + " in model " + model.getID());
        }
        return element;
    }

    private static int indexInParent(@NotNull Element element) {
        Element parent = element.getParent();
        return parent == null ? -1 : parent.getChildren().indexOf(element);
    }

    @NotNull
    private static IDiffAction elementAdded(@NotNull Model right, @NotNull Element r) {
        boolean isRoot = r.getID().equals(right.getElementsRootID());
        ID parentId = r.getParent() == null ? null : r.getParent().getID();
        int index = indexInParent(r);
        return new DiffAction(DifferConstants.ELEMENT_ADDED, null, null, r, null, model -> {
            if (model.getElement(r.getID()) != null) {
                return;
            }
            Element copy = r.copyWithoutChildren();
            if (isRoot) {
                model.setRoot(copy);
            } else {
                model.add(copy, parentId == null ? null : find(model, parentId), index);
            }
        });
    }

    private static void diffElement(@NotNull Element l, @NotNull Element r, @NotNull List<IDiffAction> actions) {
        ID id = l.getID();
        diffAttribute(l, r, Element::getName, Element::setName, actions);
        diffAttribute(l, r, Element::getVName, Element::setVName, actions);
        diffAttribute(l, r, Element::getKlass, Element::setKlass, actions);
        diffAttribute(l, r, Element::getType, Element::setType, actions);
        diffAttribute(l, r, Element::getVariationType, Element::setVariationType, actions);

        ID leftParent = l.getParent() == null ? null : l.getParent().getID();
        ID rightParent = r.getParent() == null ? null : r.getParent().getID();
        if (!Objects.equals(leftParent, rightParent)) {
            int index = indexInParent(r);
            actions.add(new DiffAction(DifferConstants.ELEMENT_PARENT_CHANGED, l, leftParent, r, rightParent, model ->
                    model.move(find(model, id), rightParent == null ? null : find(model, rightParent), index)));
        }

        if (!l.getRelations().equals(r.getRelations())) {
            List<Relation> leftRelations = copyRelations(l.getRelations());
            List<Relation> rightRelations = copyRelations(r.getRelations());
            actions.add(new DiffAction(DifferConstants.ELEMENT_RELATIONS_CHANGED, l, leftRelations, r, rightRelations, model -> {
                List<Relation> relations = find(model, id).getRelations();
                relations.clear();
                relations.addAll(copyRelations(rightRelations));
            }));
        }

        if (!Objects.equals(l.getRestriction(), r.getRestriction())) {
            String restriction = r.getRestriction();
            actions.add(new DiffAction(DifferConstants.ELEMENT_RESTRICTION_CHANGED, l, l.getRestriction(), r, restriction,
                    model -> find(model, id).setRestriction(restriction)));
        }

        diffProperties(l.getPropertyList(), r.getPropertyList(), l, r,
                DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_ADDED,
                DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_REMOVED,
                DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_CHANGED,
                DifferConstants.ELEMENT_PROPERTY_LIST_ORDER,
                model -> find(model, id).getPropertyList(), actions);
    }

    private static void diffAttribute(@NotNull Element l, @NotNull Element r, @NotNull Function<Element, String> getter,
                                      @NotNull BiConsumer<Element, String> setter, @NotNull List<IDiffAction> actions) {
        String leftValue = getter.apply(l);
        String rightValue = getter.apply(r);
        if (!Objects.equals(leftValue, rightValue)) {
            ID id = l.getID();
            actions.add(new DiffAction(DifferConstants.ELEMENT_ATTRIBUTE_CHANGED, l, leftValue, r, rightValue,
                    model -> setter.accept(find(model, id), rightValue)));
        }
    }

    @NotNull
    private static List<Relation> copyRelations(@NotNull List<Relation> relations) {
        List<Relation> copy = new ArrayList<>();
        for (Relation relation : relations) {
            copy.add(relation.copy());
        }
        return copy;
    }

    /**
     * The resolver of the live property list that the actions change in the existing model.
     */
    @FunctionalInterface
    private interface PropertyListResolver {
        @NotNull
        List<Property> resolve(@NotNull Model model) throws CoreException;
    }

    @NotNull
    private static String key(@NotNull Property property) {
        return property.getName() != null ? property.getName() : "#" + property.getID();
    }

    @NotNull
    private static Map<String, Property> byKey(@NotNull List<Property> properties) {
        Map<String, Property> map = new LinkedHashMap<>();
        for (Property property : properties) {
            map.putIfAbsent(key(property), property);
        }
        return map;
    }

    private static int indexOfKey(@NotNull List<Property> properties, @NotNull String key) {
        for (int i = 0; i < properties.size(); i++) {
            if (key(properties.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private static void diffProperties(@NotNull List<Property> leftList, @NotNull List<Property> rightList,
                                       @NotNull Object leftObject, @NotNull Object rightObject,
                                       @NotNull String added, @NotNull String removed, @NotNull String changed,
                                       @Nullable String order, @NotNull PropertyListResolver target,
                                       @NotNull List<IDiffAction> actions) {
        Map<String, Property> left = byKey(leftList);
        Map<String, Property> right = byKey(rightList);
        int index = 0;
        for (Map.Entry<String, Property> entry : right.entrySet()) {
            String key = entry.getKey();
            Property r = entry.getValue().copy();
            Property l = left.get(key);
            int position = index++;
            if (l == null) {
                actions.add(new DiffAction(added, leftObject, null, rightObject, entry.getValue(), model -> {
                    List<Property> properties = target.resolve(model);
                    if (indexOfKey(properties, key) < 0) {
                        properties.add(Math.min(position, properties.size()), r.copy());
                    }
                }));
            } else if (!l.sameAs(r)) {
                actions.add(new DiffAction(changed, leftObject, l, rightObject, entry.getValue(), model -> {
                    List<Property> properties = target.resolve(model);
                    int i = indexOfKey(properties, key);
                    if (i < 0) {
                        properties.add(Math.min(position, properties.size()), r.copy());
                    } else {
                        properties.set(i, r.copy());
                    }
                }));
            }
        }
        for (Map.Entry<String, Property> entry : left.entrySet()) {
            String key = entry.getKey();
            if (!right.containsKey(key)) {
                actions.add(new DiffAction(removed, leftObject, entry.getValue(), rightObject, null, model -> {
                    List<Property> properties = target.resolve(model);
                    int i = indexOfKey(properties, key);
                    if (i >= 0) {
                        properties.remove(i);
                    }
                }));
            }
        }
        if (order == null) {
            return;
        }
        List<String> leftCommon = new ArrayList<>(left.keySet());
        leftCommon.retainAll(right.keySet());
        List<String> rightCommon = new ArrayList<>(right.keySet());
        rightCommon.retainAll(left.keySet());
        for (int i = 0; i < leftCommon.size(); i++) {
            if (!leftCommon.get(i).equals(rightCommon.get(i))) {
                List<String> rightOrder = new ArrayList<>(right.keySet());
                actions.add(new DiffAction(order, leftObject, left.get(leftCommon.get(i)), rightObject,
                        right.get(rightCommon.get(i)), model -> {
                    List<Property> properties = target.resolve(model);
                    properties.sort((a, b) -> Integer.compare(rank(rightOrder, a), rank(rightOrder, b)));
                }));
                return;
            }
        }
    }

    private static int rank(@NotNull List<String> order, @NotNull Property property) {
        int i = order.indexOf(key(property));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    @NotNull
    private static Map<ID, List<VariantElement>> byElement(@NotNull List<VariantElement> selections) {
        Map<ID, List<VariantElement>> map = new LinkedHashMap<>();
        for (VariantElement entry : selections) {
            map.computeIfAbsent(entry.getElement().getID(), k -> new ArrayList<>()).add(entry);
        }
        return map;
    }

    @NotNull
    private static VariantModel asVariantModel(@NotNull Model model) throws CoreException {
        if (!(model instanceof VariantModel)) {
            throw ConsulCorePlugin.error("Not a variant model: " + model);
        }
        return (VariantModel) model;
    }

    private static boolean hasSelector(@NotNull List<VariantElement> entries, @NotNull String selector) {
        for (VariantElement entry : entries) {
            if (entry.getSelector().equals(selector)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An element with one entry on each side whose selectors differ gives a change; otherwise
     * entries are matched by selector and the unmatched ones are added or removed.
     */
    private static void diffSelections(@NotNull VariantModel left, @NotNull VariantModel right,
                                       @NotNull List<IDiffAction> actions) {
        Map<ID, List<VariantElement>> leftMap = byElement(left.getSelections());
        Map<ID, List<VariantElement>> rightMap = byElement(right.getSelections());
        List<ID> ids = new ArrayList<>(leftMap.keySet());
        for (ID id : rightMap.keySet()) {
            if (!leftMap.containsKey(id)) {
                ids.add(id);
            }
        }
        for (ID id : ids) {
            List<VariantElement> l = leftMap.getOrDefault(id, List.of());
            List<VariantElement> r = rightMap.getOrDefault(id, List.of());
            if (l.size() == 1 && r.size() == 1) {
                VariantElement rightEntry = r.get(0);
                if (!l.get(0).getSelector().equals(rightEntry.getSelector())) {
                    actions.add(new DiffAction(DifferConstants.SELECTION_CHANGED, left, l.get(0), right, rightEntry,
                            model -> asVariantModel(model).setSelection(rightEntry.getElement(), rightEntry.getSelector())));
                }
                continue;
            }
            for (VariantElement rightEntry : r) {
                if (!hasSelector(l, rightEntry.getSelector())) {
                    actions.add(new DiffAction(DifferConstants.SELECTION_ADDED, left, null, right, rightEntry, model -> {
                        List<VariantElement> selections = asVariantModel(model).getSelections();
                        List<VariantElement> existing = byElement(selections).getOrDefault(id, List.of());
                        if (!hasSelector(existing, rightEntry.getSelector())) {
                            selections.add(new VariantElement(rightEntry.getElement(), rightEntry.getSelector()));
                        }
                    }));
                }
            }
            for (VariantElement leftEntry : l) {
                if (!hasSelector(r, leftEntry.getSelector())) {
                    String selector = leftEntry.getSelector();
                    actions.add(new DiffAction(DifferConstants.SELECTION_REMOVED, left, leftEntry, right, null, model ->
                            asVariantModel(model).getSelections().removeIf(
                                    e -> e.getElement().getID().equals(id) && e.getSelector().equals(selector))));
                }
            }
        }
    }
}
