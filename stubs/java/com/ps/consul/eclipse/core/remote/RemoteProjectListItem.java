// Stand-in for the pure::variants client library: a project as listed by the server.
package com.ps.consul.eclipse.core.remote;

import com.ps.xml.ID;

import org.jetbrains.annotations.NotNull;

public class RemoteProjectListItem {
    @NotNull
    private final ID id;
    @NotNull
    private final String name;

    public RemoteProjectListItem(@NotNull ID id, @NotNull String name) {
        this.id = id;
        this.name = name;
    }

    @NotNull
    public ID getID() {
        return id;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
