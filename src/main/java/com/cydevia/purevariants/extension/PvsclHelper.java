/*
 * Converts pvSCL condition text between its stored form, which holds work item ids, and its editor
 * form, where each id is preceded by its feature title. transformForSave finds title_ID regions
 * and collapses each back to the bare id. transformForEditor first tries the index utility and
 * falls back to its own id-by-id substitution when that leaves the text unchanged. Features are
 * looked up through the shared IDataService as work items in the given context, at a revision when
 * one is supplied.
 */
package com.cydevia.purevariants.extension;

import com.cydevia.alm.tracker.internal.WorkItemUtils;
import com.cydevia.core.util.StringUtils;
import com.cydevia.core.util.types.Text;
import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.persistence.IDataService;
import com.cydevia.platform.persistence.UnresolvableObjectException;
import com.cydevia.platform.persistence.model.IPObject;
import com.cydevia.subterra.base.SubterraURI;
import com.cydevia.subterra.base.data.identification.IContextId;
import com.cydevia.subterra.base.data.identification.ILocalId;
import com.cydevia.subterra.base.data.identification.IObjectId;
import com.cydevia.subterra.base.data.identification.LocalId;
import com.cydevia.subterra.base.data.identification.ObjectId;
import com.cydevia.subterra.index.IObjectAccessor;
import com.cydevia.subterra.index.ext.DataObjectIndexUtils;
import com.cydevia.subterra.index.ext.PvsclTransformerContext;

import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Internal helper class to handle pvSCL condition transformation.
 */
public class PvsclHelper {

  /**
   * Matches an underscore followed by non-underscore text, a dash and digits. For example, in
   * My_Feature_PRJ-12 it matches _PRJ-12, and dropping the leading underscore gives the id PRJ-12.
   */
  @NotNull
  private static final String PVSCL_PATTERN_EDITOR = "_[^_]*-\\d+";
  @NotNull
  private static final Logger log = Logger.getLogger(PvsclHelper.class);
  private static final IDataService dataService = PlatformContext.getPlatform()
                                                                 .lookupService(IDataService.class);

  @NotNull
  public static Text transformForSave(@NotNull Text value, @NotNull IContextId ctxId) {
    String content = value.getContent();

    List<String> regions = StringUtils.getRegions(content, PVSCL_PATTERN_EDITOR);
    String result = content;
    for (String region : regions) {
      String id = region.substring(1);
      IPObject feature = getFeature(id, ctxId, null);
      if (feature != null) {
        SubterraURI uri = feature.getUri();
        String title = getFeatureTitle(uri);
        if (title != null) {
          // A title "My Feature" becomes My_Feature, so the text My_Feature_PRJ-12 is replaced by
          // PRJ-12. If the text carries a different title than the feature's current one, nothing
          // matches and the region is kept as it is.
          title = title.replaceAll(" ", "_");
          result = result.replace(title + region, id);
        }
      }
    }
    return Text.plain(result);
  }

  @NotNull
  public static Text transformForEditor(@NotNull Text value, @Nullable String revision, @NotNull IContextId ctxId) {
    String content = value.getContent();
    if (content != null) {
      IObjectAccessor accessor = PlatformContext.getPlatform().lookupService(IObjectAccessor.class);
      String result = DataObjectIndexUtils.transformPvsclFieldForEditor(content, accessor, revision);
      // An unchanged result is taken to mean the index utility did not transform the text, so the
      // local substitution is tried.
      if (result.equals(content)) {
        result = transformPvsclFieldForEditor(content, revision, ctxId);
      }
      return Text.plain(result);
    }
    return value;
  }

  @NotNull
  private static String transformPvsclFieldForEditor(@NotNull String content, @Nullable String revision,
                                                     @NotNull IContextId ctxId) {
    // Each id cuts the text just after its first remaining occurrence, and the id in that slice is
    // rewritten by the current context transformer. For A-1 and A-2, the first slice is "A-1" and
    // the remainder is " and A-2". The second slice is " and A-2", and the remainder is empty.
    List<String> ids = WorkItemUtils.getContainedWorkItemsIds(content);
    StringBuilder result = new StringBuilder();
    for (String id : ids) {
      IPObject feature = getFeature(id, ctxId, revision);
      // Used when the feature is missing or unresolvable, so the id still gets a visible title.
      String title = "FeatureNotFound";
      if (feature != null && !feature.isUnresolvable()) {
        title = (String)feature.getValue("title");
      } else {
        log.warn("The feature with id " + id + " was not found in project " + ctxId.getContextName());
      }
      String prefix = content.substring(0, content.indexOf(id) + id.length());
      content = content.substring(content.indexOf(id) + id.length());
      prefix = prefix.replace(id,
                              PvsclTransformerContext.getTransformer().transform(id, title));
      result.append(prefix);
    }
    result.append(content);
    return result.toString();
  }

  /**
   * Returns null when the object is missing or its title cannot be resolved, and transformForSave
   * then leaves that region unchanged.
   */
  private static @Nullable String getFeatureTitle(@NotNull SubterraURI uri) {
    IPObject obj = dataService.getInstance(uri);
    if (obj == null) {
      log.warn("The feature with uri " + uri + " was not found");
      return null;
    }
    try {
      return (String)obj.getValue("title");
    } catch (UnresolvableObjectException e) {
      log.warn("The feature with uri " + uri + " was not found");
    }
    return null;
  }

  /**
   * Without a revision this reads the current work item; otherwise it reads the work item as it
   * was at that revision. In both cases the id is resolved across contexts from ctxId.
   */
  private static @Nullable IPObject getFeature(@NotNull String featureId, @NotNull IContextId ctxId,
                                               @Nullable String revision) {
    ILocalId localId;
    if (revision == null) {
      localId = LocalId.getLocalId("WorkItem", featureId);
    } else {
      localId = LocalId.getLocalIdWithRevision("WorkItem", featureId, revision);
    }
    IObjectId objectId = ObjectId.getCrossContextObjectId(ctxId, localId);
    IPObject obj = dataService.getInstance(objectId);
    if (obj == null) {
      log.error("The feature with id " + featureId + " was not found in context " + ctxId.getContextName());
      return null;
    }
    return obj;
  }

}
