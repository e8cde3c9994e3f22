/*
 * Pairs Cydevia link role IDs with pure::variants relation type names.
 */
package com.cydevia.purevariants.pv;

import com.cydevia.alm.tracker.model.ILinkRoleOpt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps Cydevia link role IDs (value) to pure::variants relation types (pureVariantsValue).
 */
public enum RelationType {
    LINK_ROLE_REQUIRES_ID("pvRequires", "ps:requires"),
    LINK_ROLE_CONFLICTS_ID("pvConflicts", "ps:conflicts");

    /**
     * Compares each constant's value with the role's ID and returns the first match; the result is
     * null for a null role or an unknown ID. Example: a role with ID "pvConflicts" gives
     * LINK_ROLE_CONFLICTS_ID, whose pure::variants value is "ps:conflicts".
     */
    public static @Nullable RelationType byCydeviaLink(@Nullable ILinkRoleOpt linkRole) {
        if (null == linkRole){
            return null;
        }
        for (RelationType v : RelationType.values()) {
            if (v.getValue().equals(linkRole.getId())){
                return v;
            }
        }
        return null;
    }

    @NotNull private String value;
    @NotNull private String pureVariantsValue;

    RelationType(@NotNull String value, @NotNull String pureVariantsValue) {
        this.value = value;
        this.pureVariantsValue = pureVariantsValue;
    }

    public @NotNull String getValue() {
        return value;
    }

    public @NotNull String getPureVariantsValue() {
        return pureVariantsValue;
    }

}
