// Stand-in for the ALM server: a node of a work item tree.
package com.cydevia.alm.tracker.web.internal.server.tree;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TreeNode {

    @NotNull
    private final Object object;
    @NotNull
    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(@NotNull Object object) {
        this.object = object;
    }

    /**
     * The node's work item.
     */
    @NotNull
    public Object getObject() {
        return object;
    }

    @NotNull
    public List<TreeNode> getChildren() {
        return children;
    }
}
