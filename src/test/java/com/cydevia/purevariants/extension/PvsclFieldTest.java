/*
 * Checks the pvRestriction custom field on the example tracker: how its type is registered, how
 * stored conditions convert between bare work-item ids and title-based names, and the restriction
 * text used by the specification generator. The save and edit commands of the launcher convert a
 * condition string in each direction. Before every test a new launcher is booted with no shutdown
 * in between; shutdown runs once, after all tests. Tests that change DRV-30 leave the change for
 * the rest of that test.
 */
package com.cydevia.purevariants.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.cydevia.alm.server.AlmServer;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.core.util.types.Text;
import com.cydevia.launcher.Launcher;
import com.cydevia.platform.persistence.ICustomFieldType;
import com.cydevia.purevariants.generator.SpecificationsGeneratorImpl;
import com.cydevia.subterra.base.data.model.ICodeType;
import com.cydevia.subterra.index.ext.PvsclTransformerContext;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The pvSCL field on the example tracker, booted as the launcher boots it.
 */
class PvsclFieldTest {

    /**
     * Both fields are set anew by each boot.
     */
    private Launcher launcher;
    private ITrackerService tracker;

    @BeforeEach
    void boot() throws Exception {
        launcher = Launcher.boot(Paths.get("stubs/example/drive.xml"));
        tracker = launcher.getInjector().getInstance(ITrackerService.class);
    }

    @AfterAll
    static void shutdown() {
        // Static and run once after all tests, unlike the per-test boot.
        Launcher.shutdown();
    }

    @Test
    void fieldTypeComesFromPvsclProperties() {
        // Read from the singleton store by field id, not through the injector.
        ICustomFieldType type = AlmServer.getInstance().getFieldType("pvRestriction");
        assertInstanceOf(PvSCLCustomType.class, type);
        assertEquals("custom:pvSCL", type.getTypeId());
        assertEquals("pvSCL", type.getName());
        assertEquals("WorkItem", type.getPrototype());
        ICodeType codeType = (ICodeType) type.getType();
        assertEquals("text/x-pvscl", codeType.getCodeTypeId());
        assertEquals(Map.of("mode", "text/x-pvscl"), codeType.getEditorProperties());
        // The fieldtype command prints the same properties one per line, with editor properties in
        // Map toString form.
        assertEquals("type id: custom:pvSCL\nname: pvSCL\nprototype: WorkItem\ncode type id: text/x-pvscl\n"
                + "editor properties: {mode=text/x-pvscl}", launcher.execute("fieldtype"));
    }

    @Test
    void saveStoresIds() {
        // save strips the title part of each name: Electric_Motor_DRV-4 becomes DRV-4, while
        // keywords stay as written.
        assertEquals("DRV-4 and not DRV-3",
                launcher.execute("save", "drive", "Electric_Motor_DRV-4 and not Petrol_Engine_DRV-3"));

        IWorkItem item = tracker.getWorkItem("drive", "DRV-30");
        // Stores a title-based condition; inside the context, whose function maps each (id, title)
        // pair to the id alone, reading it back gives ids only.
        item.setValue("pvRestriction", Text.plain("(Lane_Keeping_DRV-11 or Drive_DRV-1) and not Cooling_DRV-6"));
        // try-with-resources closes the context right after the check.
        try (PvsclTransformerContext ids = new PvsclTransformerContext((id, title) -> id)) {
            assertEquals("(DRV-11 or DRV-1) and not DRV-6", text(item.getValue("pvRestriction")));
        }
    }

    @Test
    void editShowsTitlesOrPvsclNames() {
        IWorkItem item = tracker.getWorkItem("drive", "DRV-37");
        // Read without a context, the stored value shows each id prefixed by its title.
        assertEquals("Park_Assist_DRV-12 and not Manual_Gearbox_DRV-8", text(item.getValue("pvRestriction")));
        // The generator's form keeps the same names but turns the hyphen in each id into an
        // underscore: DRV-12 becomes DRV_12.
        assertEquals("Park_Assist_DRV_12 and not Manual_Gearbox_DRV_8", SpecificationsGeneratorImpl.getRestriction(item));
        // edit is the reverse of save: DRV-4 gains the prefix Electric_Motor_.
        assertEquals("Electric_Motor_DRV-4 or Petrol_Engine_DRV-3", launcher.execute("edit", "drive", "DRV-4 or DRV-3"));
    }

    @Test
    void unknownIdsShowAsFeatureNotFound() {
        // XYZ-9 has no work item, so it gets the prefix FeatureNotFound_ instead of a title; DRV-1
        // in the same string still resolves.
        assertEquals("Drive_DRV-1 and FeatureNotFound_XYZ-9", launcher.execute("edit", "drive", "DRV-1 and XYZ-9"));
        assertEquals("FeatureNotFound_XYZ_9", SpecificationsGeneratorImpl.getRestriction(withRestriction("XYZ-9")));
    }

    @Test
    void conditionWithoutIdsIsLeftAlone() {
        // Conditions made only of keywords and literals pass through save and edit unchanged, and
        // a stored true reads back as is.
        assertEquals("not (true or false)", launcher.execute("save", "drive", "not (true or false)"));
        assertEquals("not (true or false)", launcher.execute("edit", "drive", "not (true or false)"));
        assertEquals("true", text(withRestriction("true").getValue("pvRestriction")));
    }

    private IWorkItem withRestriction(String condition) {
        // Overwrites DRV-30 in the current boot's tracker and returns that same item.
        IWorkItem item = tracker.getWorkItem("drive", "DRV-30");
        item.setValue("pvRestriction", Text.plain(condition));
        return item;
    }

    private static String text(Object value) {
        // Fails with ClassCastException for a value that is not Text, and with
        // NullPointerException for null.
        return ((Text) value).getContent();
    }
}
