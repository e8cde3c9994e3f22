// Stand-in for the ALM server: the query of a work item tree.
package com.cydevia.alm.tracker.web.internal.server.tree;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TreeQuery {

    /**
     * Number of levels, the roots being level 1.
     */
    public int depth;

    /**
     * When true an item reachable by several paths appears only at the first.
     */
    public boolean eachItemOnlyOnce;

    /**
     * Link roles from a child to its parent.
     */
    @Nullable
    public List<String> roleIds;

    /**
     * Work item type of the tree's items; null for all types.
     */
    @Nullable
    public String typeId;

    /**
     * Which items: "project.id:X" for project X.
     */
    @Nullable
    public String scopeQuery;

    /**
     * Space-separated fields that siblings are sorted by, e.g. "variationType id".
     */
    @Nullable
    public String sorting;
}
