// Stand-in for the ALM server: reads the tracker XML into the in-memory store.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.IFeatureSelectionItem;
import com.cydevia.core.util.types.Text;
import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.platform.persistence.spi.EnumOption;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * All projects and work items are created first; then fields, links, feature selections and
 * documents are set, so that references resolve and a code-type field is saved through
 * transformForSave while its features exist.
 */
final class TrackerXmlLoader {

    private TrackerXmlLoader() {
    }

    static void load(@NotNull AlmServer server, @NotNull Path file) throws Exception {
        Element root = DOMHelper.parseDocument(Files.readString(file)).getDocumentElement();
        if (!"tracker".equals(root.getTagName())) {
            throw new IllegalArgumentException(file + ": the root element must be <tracker>");
        }
        server.setConfiguration(new VariantManagementConfiguration(required(root, "variationTypeField"),
                required(root, "featureModelStructureRole"), required(root, "featureType"),
                required(root, "featureSelectionField")));
        for (Element field : children(root, "customField")) {
            server.declareField(required(field, "id"), required(field, "type"));
        }
        for (Element projectElement : children(root, "project")) {
            Project project = server.addProject(required(projectElement, "id"));
            for (Element item : children(projectElement, "workItem")) {
                project.addWorkItem(new WorkItem(server, project, required(item, "id"), required(item, "type"),
                        DOMHelper.getAttributeValue(item, "title")));
            }
        }
        for (Element projectElement : children(root, "project")) {
            Project project = server.getProject(projectElement.getAttribute("id"));
            for (Element item : children(projectElement, "workItem")) {
                fill(server, project, project.getWorkItem(item.getAttribute("id")), item);
            }
            for (Element document : children(projectElement, "document")) {
                String id = required(document, "id");
                String name = DOMHelper.getAttributeValue(document, "name");
                Module module = new Module(project, id, name != null ? name : id);
                addNodes(server, project, module.getRootNode(), document);
                project.addModule(module);
            }
        }
    }

    /**
     * Sets the work item's fields, links and feature selection.
     */
    private static void fill(@NotNull AlmServer server, @NotNull Project project, @NotNull WorkItem item,
                             @NotNull Element element) {
        for (Element field : children(element, "field")) {
            String option = DOMHelper.getAttributeValue(field, "option");
            item.setValue(required(field, "id"),
                    option != null ? new EnumOption(option) : Text.plain(field.getTextContent().trim()));
        }
        for (Element link : children(element, "link")) {
            item.addLink(new LinkedWorkItem(new Option(required(link, "role")),
                    find(server, project, required(link, "target"), item.getId())));
        }
        List<IFeatureSelectionItem> selections = new ArrayList<>();
        for (Element selection : children(element, "selection")) {
            selections.add(new FeatureSelectionItem(find(server, project, required(selection, "feature"), item.getId()),
                    new EnumOption(required(selection, "type"))));
        }
        if (!selections.isEmpty()) {
            String key = server.getConfiguration().getFeatureSelectionKey(project.getContextId(), item.getType());
            item.setValue(key, new FeatureSelection(selections));
        }
    }

    private static void addNodes(@NotNull AlmServer server, @NotNull Project project, @NotNull StructureNode parent,
                                 @NotNull Element element) {
        for (Element nodeElement : children(element, "node")) {
            StructureNode node = new StructureNode(find(server, project, required(nodeElement, "workItem"), "a document node"));
            parent.getChildren().add(node);
            addNodes(server, project, node, nodeElement);
        }
    }

    @NotNull
    private static WorkItem find(@NotNull AlmServer server, @NotNull Project project, @NotNull String id,
                                 @NotNull String referrer) {
        WorkItem item = server.findWorkItem(project.getId(), id);
        if (item == null) {
            throw new IllegalArgumentException("Work item " + id + " referenced by " + referrer + " not found");
        }
        return item;
    }

    @NotNull
    private static String required(@NotNull Element element, @NotNull String attribute) {
        String value = DOMHelper.getAttributeValue(element, attribute);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("<" + element.getTagName() + "> needs the attribute " + attribute);
        }
        return value;
    }

    /**
     * The child elements with that name.
     */
    @NotNull
    private static List<Element> children(@NotNull Element parent, @NotNull String name) {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                result.add((Element) child);
            }
        }
        return result;
    }
}
