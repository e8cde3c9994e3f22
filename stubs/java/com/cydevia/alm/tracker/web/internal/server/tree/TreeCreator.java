// Stand-in for the ALM server: builds work item trees from the links between the work items.
package com.cydevia.alm.tracker.web.internal.server.tree;

import com.cydevia.alm.server.AlmServer;
import com.cydevia.alm.tracker.model.ILinkedWorkItemStruct;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.platform.persistence.IEnumOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class TreeCreator {

    @NotNull
    private static final Pattern PROJECT_SCOPE = Pattern.compile("project\\.id:(\\S+)");

    @NotNull
    private final TreeQuery query;

    private TreeCreator(@NotNull TreeQuery query) {
        this.query = query;
    }

    @NotNull
    public static TreeCreator getInstance(@NotNull TreeQuery query) {
        return new TreeCreator(query);
    }

    /**
     * The root nodes: the items of the query's type in its project, each under the items it links
     * to with one of the roles; roots are the items with no such parent.
     */
    @NotNull
    public List<TreeNode> create() {
        Matcher scope = PROJECT_SCOPE.matcher(query.scopeQuery == null ? "" : query.scopeQuery.trim());
        if (!scope.matches()) {
            throw new IllegalArgumentException("Unsupported scope query: " + query.scopeQuery);
        }
        List<IWorkItem> items = new ArrayList<>();
        for (IWorkItem item : AlmServer.getInstance().getWorkItems(scope.group(1))) {
            if (query.typeId == null || query.typeId.equals(item.getType().getId())) {
                items.add(item);
            }
        }
        Set<IWorkItem> inTree = new HashSet<>(items);
        Collection<String> roles = query.roleIds == null ? List.of() : query.roleIds;
        Map<IWorkItem, List<IWorkItem>> children = new IdentityHashMap<>();
        List<IWorkItem> roots = new ArrayList<>();
        for (IWorkItem item : items) {
            Set<IWorkItem> parents = new LinkedHashSet<>();
            for (ILinkedWorkItemStruct link : item.getLinkedWorkItemsStructsDirect()) {
                if (roles.contains(link.getLinkRole().getId()) && inTree.contains(link.getLinkedItem())) {
                    parents.add(link.getLinkedItem());
                }
            }
            if (parents.isEmpty()) {
                roots.add(item);
            }
            for (IWorkItem parent : parents) {
                children.computeIfAbsent(parent, p -> new ArrayList<>()).add(item);
            }
        }
        return createNodes(roots, children, 1, new HashSet<>(), new HashSet<>());
    }

    @NotNull
    private List<TreeNode> createNodes(@NotNull List<IWorkItem> items, @NotNull Map<IWorkItem, List<IWorkItem>> children,
                                       int level, @NotNull Set<IWorkItem> placed, @NotNull Set<IWorkItem> path) {
        List<TreeNode> nodes = new ArrayList<>();
        if (level > query.depth) {
            return nodes;
        }
        List<IWorkItem> sorted = new ArrayList<>(items);
        sorted.sort(siblingOrder());
        for (IWorkItem item : sorted) {
            // An item never appears below itself; with eachItemOnlyOnce it appears only once.
            if (path.contains(item) || (query.eachItemOnlyOnce && placed.contains(item))) {
                continue;
            }
            placed.add(item);
            TreeNode node = new TreeNode(item);
            path.add(item);
            node.getChildren().addAll(createNodes(children.getOrDefault(item, List.of()), children, level + 1, placed, path));
            path.remove(item);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Compares by each sorting field in turn: "id" by id, an option field by its option id, other
     * fields by their text; unset values first.
     */
    @NotNull
    private Comparator<IWorkItem> siblingOrder() {
        Comparator<IWorkItem> order = (a, b) -> 0;
        String sorting = query.sorting == null ? "" : query.sorting.trim();
        if (sorting.isEmpty()) {
            return order;
        }
        for (String field : sorting.split("\\s+")) {
            order = order.thenComparing(item -> sortKey(item, field));
        }
        return order;
    }

    @NotNull
    private static String sortKey(@NotNull IWorkItem item, @NotNull String field) {
        if ("id".equals(field)) {
            return item.getId();
        }
        Object value = item.getValue(field);
        if (value instanceof IEnumOption) {
            return ((IEnumOption) value).getId();
        }
        return value == null ? "" : String.valueOf(value);
    }
}
