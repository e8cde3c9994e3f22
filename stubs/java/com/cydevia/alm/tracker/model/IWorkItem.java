// Stand-in for the ALM server: a work item.
package com.cydevia.alm.tracker.model;

import com.cydevia.alm.projects.model.IProject;
import com.cydevia.platform.persistence.model.IPObject;
import com.cydevia.subterra.base.data.identification.IContextId;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWorkItem extends IPObject {

    @NotNull
    String getId();

    @Nullable
    String getTitle();

    @NotNull
    ITypeOpt getType();

    @NotNull
    IProject getProject();

    @NotNull
    String getProjectId();

    @NotNull
    IContextId getContextId();

    /**
     * The work item's own outgoing links.
     */
    @NotNull
    Collection<ILinkedWorkItemStruct> getLinkedWorkItemsStructsDirect();

    /**
     * The value of a custom field, as getValue gives it.
     */
    @Nullable
    Object getCustomField(@NotNull String key);

    /**
     * Sets a field; a code-type custom field stores the value its type's transformForSave gives.
     */
    void setValue(@NotNull String fieldId, @Nullable Object value);
}
