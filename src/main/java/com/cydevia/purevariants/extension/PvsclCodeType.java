package com.cydevia.purevariants.extension;

import com.cydevia.core.util.types.Text;
import com.cydevia.subterra.base.data.identification.IContextId;
import com.cydevia.subterra.base.data.model.ICodeType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type of the code field attached to workitems. In general this part handles the transformation
 * of the condition from the cydevia ids to the variant names.
 */
public class PvsclCodeType implements ICodeType {

  public static final String CODE_TYPE = "text/x-pvscl";

  @NotNull
  private Map<String, String> cmProperties = new HashMap<String, String>();

  /**
   * Keeps the given map itself, so later changes by the caller show up in getEditorProperties.
   */
  public PvsclCodeType(Map<String, String> cmProperties) {
    this.cmProperties = cmProperties;
  }

  @Override
  @NotNull
  public Map<String, String> getEditorProperties() {
    return cmProperties;
  }

  @Override
  @NotNull
  public String getCodeTypeId() {
    // A mode entry, which comes from editor.mode in pvscl.properties, overrides the default code
    // type.
    String typeId = cmProperties.get("mode");
    return (typeId == null) ? CODE_TYPE : typeId;
  }

  //pvSCL conditions are stored with work item ids and shown in the editor with feature titles
  @Override
  @Nullable
  public Text transformForSave(@Nullable Text value, @NotNull IContextId ctxId) {
    // Null passes through unchanged because the helper requires a non-null Text.
    if (value == null) {
      return null;
    }
    return PvsclHelper.transformForSave(value, ctxId);
  }

  @Override
  @Nullable
  public Text transformForEditor(@Nullable Text value, @Nullable String revision, @NotNull IContextId ctxId) {
    if (value == null) {
      return null;
    }
    return PvsclHelper.transformForEditor(value, revision, ctxId);
  }
}
