// Stand-in for the ALM server: a project of the in-memory store.
package com.cydevia.alm.server;

import com.cydevia.alm.projects.model.IProject;
import com.cydevia.subterra.base.data.identification.ContextId;
import com.cydevia.subterra.base.data.identification.IContextId;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Project implements IProject {

    @NotNull
    private final String id;
    @NotNull
    private final IContextId contextId;
    @NotNull
    private final Map<String, WorkItem> workItems = new LinkedHashMap<>();
    @NotNull
    private final Map<String, Module> modules = new LinkedHashMap<>();

    Project(@NotNull String id) {
        this.id = id;
        this.contextId = new ContextId(id);
    }

    @Override
    @NotNull
    public String getId() {
        return id;
    }

    /**
     * The context that the project's objects live in.
     */
    @NotNull
    public IContextId getContextId() {
        return contextId;
    }

    @Nullable
    WorkItem getWorkItem(@NotNull String workItemId) {
        return workItems.get(workItemId);
    }

    @NotNull
    Collection<WorkItem> getWorkItems() {
        return workItems.values();
    }

    void addWorkItem(@NotNull WorkItem workItem) {
        if (workItems.putIfAbsent(workItem.getId(), workItem) != null) {
            throw new IllegalArgumentException("Work item " + workItem.getId() + " is defined twice in project " + id);
        }
    }

    @Nullable
    Module getModule(@NotNull String moduleId) {
        return modules.get(moduleId);
    }

    void addModule(@NotNull Module module) {
        if (modules.putIfAbsent(module.getId(), module) != null) {
            throw new IllegalArgumentException("Document " + module.getId() + " is defined twice in project " + id);
        }
    }

    @Override
    public String toString() {
        return id;
    }
}
