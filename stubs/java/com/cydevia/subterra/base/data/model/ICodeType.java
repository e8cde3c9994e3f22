// Stand-in for the ALM server: the type of a code field, whose text is stored in one form and
// edited in another.
package com.cydevia.subterra.base.data.model;

import com.cydevia.core.util.types.Text;
import com.cydevia.subterra.base.data.identification.IContextId;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICodeType extends IType {

    /**
     * Settings handed to the code editor.
     */
    @NotNull
    Map<String, String> getEditorProperties();

    /**
     * The editor's language, a MIME type such as text/x-pvscl.
     */
    @NotNull
    String getCodeTypeId();

    /**
     * Turns the edited text into the stored one.
     */
    @Nullable
    Text transformForSave(@Nullable Text value, @NotNull IContextId ctxId);

    /**
     * Turns the stored text (of revision, null for the current one) into the edited one.
     */
    @Nullable
    Text transformForEditor(@Nullable Text value, @Nullable String revision, @NotNull IContextId ctxId);
}
