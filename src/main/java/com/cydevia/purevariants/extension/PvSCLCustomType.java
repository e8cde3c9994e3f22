/*
 * Provides a custom work item field type for pvSCL code whose name and editor settings come from
 * pvscl.properties in the purevariants bundle. Each constructor call reads that file: "name" sets
 * the type name, and every non-empty key starting with "editor." is stored without that prefix as
 * an editor property. getType hands these properties to a new PvsclCodeType, while getTypeId and
 * getName fall back to pvSCL when no usable name was read. If the file is missing or cannot be
 * read, the defaults apply: id custom:pvSCL and no editor properties.
 */
package com.cydevia.purevariants.extension;

import com.cydevia.core.util.StringUtils;
import com.cydevia.core.util.eclipse.BundleHelper;
import com.cydevia.platform.persistence.ICustomFieldType;
import com.cydevia.subterra.base.data.model.IType;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Component that defines the pvSCL type for code field in Cydevia.
 */
public class PvSCLCustomType implements ICustomFieldType {

  /**
   * Resolved once, when the class loads, from the com.cydevia.purevariants bundle. If the file is
   * absent, the defaults below are used.
   */
  private static final Path PROPERTY_FILE_PATH = Paths
                                                      .get(new File(
                                                                   BundleHelper
                                                                              .getPath("com.cydevia.purevariants",
                                                                                       "pvscl.properties"))
                                                          .getAbsolutePath());

  /**
   * Stripped from matching keys, so editor.mode becomes mode, the key PvsclCodeType reads for its
   * code type id.
   */
  private static final String EDITOR_PREFIX = "editor.";

  private static final String DEFAULT_TYPE_NAME = "pvSCL";

  private String typeName;

  @NotNull
  private Map<String, String> cmProperties = new HashMap<String, String>();

  public PvSCLCustomType() {
    Properties prop = new Properties();
    if (Files.exists(PROPERTY_FILE_PATH)) {
      try (InputStream in = Files.newInputStream(PROPERTY_FILE_PATH);) {
        prop.load(in);
        // An empty name becomes null here, which makes getTypeId and getName fall back to the
        // default.
        typeName = StringUtils.getNullIfEmpty(prop.getProperty("name", DEFAULT_TYPE_NAME));
        for (Object s : prop.keySet()) {
          String key = (String)s;
          if (key.startsWith(EDITOR_PREFIX)) {
            String value = StringUtils.getNullIfEmpty(prop.getProperty(key));
            // Empty values are skipped, so the editor keeps its own default for that setting.
            if (value != null) {
              cmProperties.put(key.replace(EDITOR_PREFIX, ""), prop.getProperty(key));
            }
          }
        }
      } catch (Exception e) {
        //properties could not be read - the defaults are used
      }
    }
  }

  @Override
  public String getTypeId() {
    // For example, a name of "pvSCL" gives the id custom:pvSCL.
    return "custom:" + (typeName != null ? typeName : DEFAULT_TYPE_NAME);
  }

  @Override
  public IType getType() {
    // Every call builds a new code type, but each one shares this instance's property map.
    return new PvsclCodeType(cmProperties);
  }

  @Override
  public String getPrototype() {
    return "WorkItem";
  }

  @Override
  public @NotNull String getName() {
    return (typeName == null) ? DEFAULT_TYPE_NAME : typeName;
  }
}
