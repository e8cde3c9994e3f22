// Stand-in for the ALM server: a work item of the in-memory store.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.ILinkedWorkItemStruct;
import com.cydevia.alm.tracker.model.ITypeOpt;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.core.util.types.Text;
import com.cydevia.subterra.base.SubterraURI;
import com.cydevia.subterra.base.data.identification.IContextId;
import com.cydevia.subterra.base.data.model.ICodeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields are kept by id; "title" is the title. A custom field whose declared type is a code type
 * stores its text as transformForSave gives it and shows it as transformForEditor gives it.
 */
public final class WorkItem implements IWorkItem {

    private static final String TITLE = "title";

    @NotNull
    private final AlmServer server;
    @NotNull
    private final Project project;
    @NotNull
    private final String id;
    @NotNull
    private final ITypeOpt type;
    @Nullable
    private String title;
    @NotNull
    private final SubterraURI uri;
    @NotNull
    private final Map<String, Object> values = new HashMap<>();
    @NotNull
    private final List<ILinkedWorkItemStruct> links = new ArrayList<>();

    WorkItem(@NotNull AlmServer server, @NotNull Project project, @NotNull String id, @NotNull String typeId,
             @Nullable String title) {
        this.server = server;
        this.project = project;
        this.id = id;
        this.type = new Option(typeId);
        this.title = title;
        this.uri = new SubterraURI("subterra:/" + project.getId() + "/WorkItem/" + id);
    }

    @Override
    @NotNull
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @NotNull
    public ITypeOpt getType() {
        return type;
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
    public IContextId getContextId() {
        return project.getContextId();
    }

    @Override
    @NotNull
    public SubterraURI getUri() {
        return uri;
    }

    @Override
    public boolean isUnresolvable() {
        return false;
    }

    @Override
    @Nullable
    public Object getValue(@NotNull String fieldId) {
        if (TITLE.equals(fieldId)) {
            return title;
        }
        Object stored = values.get(fieldId);
        ICodeType codeType = server.getCodeType(fieldId);
        if (codeType != null && stored instanceof Text) {
            return codeType.transformForEditor((Text) stored, null, getContextId());
        }
        return stored;
    }

    @Override
    @Nullable
    public Object getCustomField(@NotNull String key) {
        return getValue(key);
    }

    @Override
    public void setValue(@NotNull String fieldId, @Nullable Object value) {
        if (TITLE.equals(fieldId)) {
            title = (String) value;
            return;
        }
        ICodeType codeType = server.getCodeType(fieldId);
        Object stored = codeType != null && value instanceof Text
                ? codeType.transformForSave((Text) value, getContextId()) : value;
        if (stored == null) {
            values.remove(fieldId);
        } else {
            values.put(fieldId, stored);
        }
    }

    @Override
    @NotNull
    public Collection<ILinkedWorkItemStruct> getLinkedWorkItemsStructsDirect() {
        return links;
    }

    void addLink(@NotNull ILinkedWorkItemStruct link) {
        links.add(link);
    }
}
