// Stand-in for the ALM server: a link role or work item type option of the in-memory store.
package com.cydevia.alm.server;

import com.cydevia.alm.tracker.model.ILinkRoleOpt;
import com.cydevia.alm.tracker.model.ITypeOpt;
import com.cydevia.platform.persistence.spi.EnumOption;

import org.jetbrains.annotations.NotNull;

public final class Option extends EnumOption implements ILinkRoleOpt, ITypeOpt {

    Option(@NotNull String id) {
        super(id);
    }
}
