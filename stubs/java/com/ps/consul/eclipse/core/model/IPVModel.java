// Stand-in for the pure::variants client library: a model (or a project, which is a model of entries).
package com.ps.consul.eclipse.core.model;

import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.xml.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPVModel {
    @NotNull
    ID getID();

    @Nullable
    String getName();

    /**
     * The model type, e.g. "ps:fm", "ps:ccfm", "ps:vdm".
     */
    @Nullable
    String getType();

    /**
     * All elements of the model, nested ones included, parents before their children.
     */
    @NotNull
    List<? extends IPVElement> getElementList();

    /**
     * The ID of the root element, or null when the model has none.
     */
    @Nullable
    ID getElementsRootID();

    /**
     * The core the model is used through: the current thread's core manager.
     */
    @NotNull
    ICoreManager getCoreManager();
}
