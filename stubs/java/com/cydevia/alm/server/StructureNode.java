// Stand-in for the ALM server: a node of a document's tree.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StructureNode implements IModule.IStructureNode {

    @Nullable
    private final IWorkItem workItem;
    @NotNull
    private final List<IModule.IStructureNode> children = new ArrayList<>();

    StructureNode(@Nullable IWorkItem workItem) {
        this.workItem = workItem;
    }

    @Override
    @Nullable
    public IWorkItem getWorkItem() {
        return workItem;
    }

    @Override
    @NotNull
    public List<IModule.IStructureNode> getChildren() {
        return children;
    }
}
