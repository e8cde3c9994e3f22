// Stand-in for the ALM server: its tracker service.
package com.cydevia.alm.tracker;

import com.cydevia.alm.projects.IProjectsService;
import com.cydevia.alm.tracker.model.IWorkItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITrackerService {

    /**
     * The work item with that id in that project, or null when there is none.
     */
    @Nullable
    IWorkItem getWorkItem(@NotNull String projectId, @NotNull String workItemId);

    @NotNull
    IProjectsService getProjectsService();
}
