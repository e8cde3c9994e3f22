// Stand-in for the ALM server: a link from a work item to another one.
package com.cydevia.alm.tracker.model;

import org.jetbrains.annotations.NotNull;

public interface ILinkedWorkItemStruct {

    @NotNull
    ILinkRoleOpt getLinkRole();

    @NotNull
    IWorkItem getLinkedItem();
}
