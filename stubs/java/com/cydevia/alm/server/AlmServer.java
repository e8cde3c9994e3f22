// Stand-in for the ALM server: its in-memory store of projects, work items and documents, serving
// as tracker, projects, variant management and data service.
package com.cydevia.alm.server;

import com.cydevia.alm.projects.IProjectsService;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementConfiguration;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementService;
import com.cydevia.platform.persistence.ICustomFieldType;
import com.cydevia.platform.persistence.IDataService;
import com.cydevia.platform.persistence.model.IPObject;
import com.cydevia.subterra.base.SubterraURI;
import com.cydevia.subterra.base.data.identification.ILocalId;
import com.cydevia.subterra.base.data.identification.IObjectId;
import com.cydevia.subterra.base.data.model.ICodeType;
import com.cydevia.subterra.base.data.model.IType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance per JVM (the plug-in caches it as its data service), whose content load replaces.
 * Only the current state is kept, so revisions asked for are ignored.
 */
public final class AlmServer implements ITrackerService, IProjectsService, IVariantManagementService, IDataService {

    @NotNull
    private static final AlmServer INSTANCE = new AlmServer();

    @NotNull
    private final Map<String, Project> projects = new LinkedHashMap<>();
    /**
     * Registered custom field types by type id; kept across loads.
     */
    @NotNull
    private final Map<String, ICustomFieldType> customFieldTypes = new ConcurrentHashMap<>();
    /**
     * Declared custom fields: field id to type id.
     */
    @NotNull
    private final Map<String, String> customFields = new HashMap<>();
    @Nullable
    private IVariantManagementConfiguration configuration;

    private AlmServer() {
    }

    @NotNull
    public static AlmServer getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the whole content by the tracker XML file (see TrackerXmlLoader).
     */
    public synchronized void load(@NotNull Path trackerXml) throws Exception {
        projects.clear();
        customFields.clear();
        configuration = null;
        TrackerXmlLoader.load(this, trackerXml);
    }

    public void registerCustomFieldType(@NotNull ICustomFieldType type) {
        customFieldTypes.put(type.getTypeId(), type);
    }

    /**
     * The registered type of a declared custom field, or null.
     */
    @Nullable
    public ICustomFieldType getFieldType(@NotNull String fieldId) {
        String typeId = customFields.get(fieldId);
        return typeId == null ? null : customFieldTypes.get(typeId);
    }

    /**
     * The code type of a declared custom field, or null when the field's type is no code type.
     */
    @Nullable
    ICodeType getCodeType(@NotNull String fieldId) {
        ICustomFieldType fieldType = getFieldType(fieldId);
        IType type = fieldType == null ? null : fieldType.getType();
        return type instanceof ICodeType ? (ICodeType) type : null;
    }

    void declareField(@NotNull String fieldId, @NotNull String typeId) {
        customFields.put(fieldId, typeId);
    }

    void setConfiguration(@NotNull IVariantManagementConfiguration configuration) {
        this.configuration = configuration;
    }

    @NotNull
    Project addProject(@NotNull String projectId) {
        if (projects.containsKey(projectId)) {
            throw new IllegalArgumentException("Project " + projectId + " is defined twice");
        }
        Project project = new Project(projectId);
        projects.put(projectId, project);
        return project;
    }

    @Override
    @Nullable
    public Project getProject(@Nullable String projectId) {
        return projectId == null ? null : projects.get(projectId);
    }

    @Override
    @NotNull
    public IProjectsService getProjectsService() {
        return this;
    }

    @Override
    @Nullable
    public IWorkItem getWorkItem(@NotNull String projectId, @NotNull String workItemId) {
        Project project = getProject(projectId);
        return project == null ? null : project.getWorkItem(workItemId);
    }

    /**
     * The work item with that id in the project, else in any other project; null when none.
     */
    @Nullable
    WorkItem findWorkItem(@NotNull String projectId, @NotNull String workItemId) {
        Project home = getProject(projectId);
        if (home != null && home.getWorkItem(workItemId) != null) {
            return home.getWorkItem(workItemId);
        }
        for (Project project : projects.values()) {
            if (project.getWorkItem(workItemId) != null) {
                return project.getWorkItem(workItemId);
            }
        }
        return null;
    }

    /**
     * The project's work items in the order they were defined; empty for an unknown project.
     */
    @NotNull
    public List<IWorkItem> getWorkItems(@NotNull String projectId) {
        Project project = getProject(projectId);
        return project == null ? List.of() : new ArrayList<>(project.getWorkItems());
    }

    /**
     * The document with that id in the project, or null.
     */
    @Nullable
    public IModule getModule(@NotNull String projectId, @NotNull String moduleId) {
        Project project = getProject(projectId);
        return project == null ? null : project.getModule(moduleId);
    }

    @Override
    @NotNull
    public IVariantManagementConfiguration getConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("No tracker data loaded");
        }
        return configuration;
    }

    @Override
    @Nullable
    public IPObject getInstance(@NotNull SubterraURI uri) {
        for (Project project : projects.values()) {
            for (WorkItem workItem : project.getWorkItems()) {
                if (workItem.getUri().equals(uri)) {
                    return workItem;
                }
            }
        }
        return null;
    }

    /**
     * Work items only: looked up in the id's context first, then in every other project.
     */
    @Override
    @Nullable
    public IPObject getInstance(@NotNull IObjectId objectId) {
        ILocalId localId = objectId.getLocalId();
        if (!"WorkItem".equals(localId.getPrototype())) {
            return null;
        }
        return findWorkItem(objectId.getContextId().getContextName(), localId.getObjectName());
    }
}
