// Stand-in for the ALM server: its projects service.
package com.cydevia.alm.projects;

import com.cydevia.alm.projects.model.IProject;

import org.jetbrains.annotations.Nullable;

public interface IProjectsService {

    /**
     * The project with that id, or null when there is none (or the id is null).
     */
    @Nullable
    IProject getProject(@Nullable String projectId);
}
