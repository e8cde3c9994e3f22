// Stand-in for the ALM server: a project.
package com.cydevia.alm.projects.model;

import org.jetbrains.annotations.NotNull;

public interface IProject {

    @NotNull
    String getId();
}
