// Stand-in for the ALM server: a document of the in-memory store.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.subterra.base.SubterraURI;

import org.jetbrains.annotations.NotNull;

public final class Module implements IModule {

    @NotNull
    private final Project project;
    @NotNull
    private final String id;
    @NotNull
    private final String name;
    @NotNull
    private final SubterraURI uri;
    @NotNull
    private final StructureNode rootNode = new StructureNode(null);

    Module(@NotNull Project project, @NotNull String id, @NotNull String name) {
        this.project = project;
        this.id = id;
        this.name = name;
        this.uri = new SubterraURI("subterra:/" + project.getId() + "/Module/" + id);
    }

    @Override
    @NotNull
    public String getId() {
        return id;
    }

    @Override
    @NotNull
    public String getModuleName() {
        return name;
    }

    @Override
    @NotNull
    public Project getProject() {
        return project;
    }

    @Override
    @NotNull
    public String getProjectId() {
        return project.getId();
    }

    @Override
    @NotNull
    public SubterraURI getUri() {
        return uri;
    }

    @Override
    @NotNull
    public StructureNode getRootNode() {
        return rootNode;
    }
}
