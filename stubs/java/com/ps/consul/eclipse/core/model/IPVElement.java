// Stand-in for the pure::variants client library: a node of a model tree (model element or project entry).
package com.ps.consul.eclipse.core.model;

import com.ps.xml.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPVElement {
    @NotNull
    ID getID();

    @Nullable
    String getName();

    @Nullable
    IPVElement getParent();

    @NotNull
    List<? extends IPVElement> getChildren();

    /**
     * The first property with this name, or null.
     */
    @Nullable
    IPVProperty getPropertyWithName(@NotNull String name);
}
