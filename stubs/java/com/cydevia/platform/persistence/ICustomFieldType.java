// Stand-in for the ALM server: the extension point for custom field types.
package com.cydevia.platform.persistence;

import com.cydevia.subterra.base.data.model.IType;

import org.jetbrains.annotations.NotNull;

public interface ICustomFieldType {

    /**
     * The id that field declarations refer to, e.g. custom:pvSCL.
     */
    String getTypeId();

    /**
     * The value type of fields of this type.
     */
    IType getType();

    /**
     * The kind of object whose fields may have this type, e.g. WorkItem.
     */
    String getPrototype();

    @NotNull
    String getName();
}
