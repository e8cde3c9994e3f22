// Stand-in for the ALM server: a document (module) holding a tree of work items.
package com.cydevia.alm.tracker.model;

import com.cydevia.alm.projects.model.IProject;
import com.cydevia.subterra.base.SubterraURI;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IModule {

    @NotNull
    String getId();

    @NotNull
    String getModuleName();

    @NotNull
    IProject getProject();

    @NotNull
    String getProjectId();

    @NotNull
    SubterraURI getUri();

    /**
     * The node above the document's top-level work items; it holds no work item itself.
     */
    @NotNull
    IStructureNode getRootNode();

    /**
     * A node of the document's tree.
     */
    interface IStructureNode {

        /**
         * The node's work item; null for the root node.
         */
        @Nullable
        IWorkItem getWorkItem();

        @NotNull
        List<IStructureNode> getChildren();
    }
}
