// Stand-in for the ALM server: a link from a work item to another one.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.ILinkRoleOpt;
import com.cydevia.alm.tracker.model.ILinkedWorkItemStruct;
import com.cydevia.alm.tracker.model.IWorkItem;

import org.jetbrains.annotations.NotNull;

public final class LinkedWorkItem implements ILinkedWorkItemStruct {

    @NotNull
    private final ILinkRoleOpt role;
    @NotNull
    private final IWorkItem target;

    LinkedWorkItem(@NotNull ILinkRoleOpt role, @NotNull IWorkItem target) {
        this.role = role;
        this.target = target;
    }

    @Override
    @NotNull
    public ILinkRoleOpt getLinkRole() {
        return role;
    }

    @Override
    @NotNull
    public IWorkItem getLinkedItem() {
        return target;
    }
}
