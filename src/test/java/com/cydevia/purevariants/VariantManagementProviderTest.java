/*
 * Boots the launcher on the example tracker XML and gets the variant management provider from the
 * launcher's injector. With it, the tests check evaluation of the variant work items DRV-20,
 * DRV-21 and DRV-22, and specification generation into the Spec document. Each test must call boot
 * first: boot stores the launcher in a field that workItem and evaluationProject read, and those
 * helpers fail on the null field before that. Several tests change tracker work items in place
 * before asking the provider, so the order of calls inside a test decides the result. The static
 * shutdown runs after every test.
 */
package com.cydevia.purevariants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydevia.alm.server.AlmServer;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantDescriptionModel;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantProblem;
import com.cydevia.core.util.types.Text;
import com.cydevia.launcher.Launcher;
import com.cydevia.purevariants.exceptions.EvaluationException;
import com.cydevia.purevariants.exceptions.SpecificationsGenerationException;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.core.remote.RemoteProject;
import com.ps.consul.eclipse.ui.pvscleditor.evaluator.PVSCLException;
import com.ps.xml.ID;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Evaluation and generation on the example tracker, through the injector that the
 * launcher creates.
 */
class VariantManagementProviderTest {

    /**
     * Relative path, resolved against the working directory of the test run; the sync test reads
     * its text and writes an edited copy.
     */
    private static final Path EXAMPLE = Paths.get("stubs/example/drive.xml");
    /**
     * Id of the pure::variants project that evaluationProject fetches; the sync tests count and
     * inspect its entries.
     */
    private static final String EVALUATION_PROJECT = "drive_for_feature_model_evaluation";

    /**
     * Null until boot runs; a second boot in the same test replaces it, so the helpers then use
     * the newer launcher.
     */
    private Launcher launcher;

    @AfterEach
    void shutdown() {
        // Runs after every test, also after tests that booted twice, so one shutdown has to cover
        // both boots.
        Launcher.shutdown();
    }

    /**
     * Replaces the launcher field before reading the provider, so workItem and evaluationProject
     * use this boot's injector.
     */
    private IVariantManagementProvider boot(Path xml) throws Exception {
        launcher = Launcher.boot(xml);
        return launcher.getInjector().getInstance(IVariantManagementProvider.class);
    }

    private IWorkItem workItem(String id) {
        // Always looks in project drive, using the tracker service of the current launcher.
        return launcher.getInjector().getInstance(ITrackerService.class).getWorkItem("drive", id);
    }

    @Test
    void evaluatesSoundVariant() throws Exception {
        IVariantDescriptionModel model = boot(EXAMPLE).getVariantDefinitionModel("drive", "DRV-20");
        // A sound variant: no problems, four features implied by the selection, and DRV-5 with
        // DRV-6 chosen by the evaluation itself.
        assertTrue(model.getProblems().isEmpty());
        assertEquals(Set.of("DRV-1", "DRV-2", "DRV-7", "DRV-10"), model.getImplicitlySelectedFeatures());
        assertEquals(Set.of("DRV-5", "DRV-6"), model.getAutoSelectedFeatures());
    }

    @Test
    void evaluationReportsProblemsWithAffectedWorkItems() throws Exception {
        IVariantDescriptionModel model = boot(EXAMPLE).getVariantDefinitionModel("drive", "DRV-21");
        // A set of sets, so neither the order of problems nor the order of items within a problem
        // affects the comparison.
        Set<Set<String>> affected = new HashSet<>();
        for (IVariantProblem problem : model.getProblems()) {
            assertEquals(IVariantProblem.Severity.ERROR, problem.getSeverity());
            // Set.copyOf collapses duplicate ids and throws on a null id.
            affected.add(Set.copyOf(problem.getAffectedItems()));
        }
        // requires, conflicts, two alternatives
        assertEquals(Set.of(Set.of("DRV-4", "DRV-5"), Set.of("DRV-12", "DRV-8"), Set.of("DRV-3", "DRV-4")), affected);
        // When the evaluation reports problems, nothing is auto selected.
        assertTrue(model.getAutoSelectedFeatures().isEmpty());
    }

    @Test
    void variantWithUnknownDefinitionProjectFails() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        // DRV-22 names the definition project fleet, which the tracker does not contain; the check
        // pins the exact message wording.
        RuntimeException e = assertThrows(RuntimeException.class, () -> provider.getVariantDefinitionModel("drive", "DRV-22"));
        assertEquals("Definition project [fleet] not found in variant [DRV-22]", e.getMessage());
    }

    @Test
    void variantWithEmptyDefinitionProjectUsesItsOwnProject() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        // Clears DRV-20's definitionProject in place. The provider then falls back to the
        // variant's own project drive, giving the same auto selection as in evaluatesSoundVariant.
        workItem("DRV-20").setValue("definitionProject", List.of());
        assertEquals(Set.of("DRV-5", "DRV-6"), provider.getVariantDefinitionModel("drive", "DRV-20").getAutoSelectedFeatures());
    }

    @Test
    void repeatedSyncMergesChangesIntoExistingModels(@TempDir Path dir) throws Exception {
        // The first boot and evaluation fill the evaluation project; entries records how many
        // elements it then holds.
        boot(EXAMPLE).getVariantDefinitionModel("drive", "DRV-20");
        int entries = evaluationProject().getElementList().size();

        // Without the requires link, Battery Pack and its mandatory Cooling are no longer auto selected.
        Path changed = dir.resolve("drive.xml");
        // Writes a copy of the example with the pvRequires link to DRV-5 removed. If drive.xml
        // spells that link differently, replace removes nothing and the check on the next lines
        // fails.
        Files.writeString(changed, Files.readString(EXAMPLE).replace("<link role=\"pvRequires\" target=\"DRV-5\"/>", ""));
        // Second boot without a shutdown in between; evaluationProject now goes through this
        // launcher.
        IVariantDescriptionModel model = boot(changed).getVariantDefinitionModel("drive", "DRV-20");
        assertTrue(model.getAutoSelectedFeatures().isEmpty());
        // An unchanged entry count shows the second sync updated the existing models instead of
        // adding new ones.
        assertEquals(entries, evaluationProject().getElementList().size());
    }

    @Test
    void configSpaceKeepsExactlyTheSynchronizedModels() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        provider.getVariantDefinitionModel("drive", "DRV-20");
        // orElseThrow fails the test if the first evaluation created no config space named
        // Variants.
        RemoteEntry entry = evaluationProject().getElementList().stream()
                .filter(e -> e.isConfigSpace() && "Variants".equals(e.getVName())).findFirst().orElseThrow();
        ConfigSpace configSpace = new ConfigSpace(entry, false);
        // The model references as the first sync left them.
        List<ID> synchronizedModels = configSpace.getUsedModelReferenceIDs();
        // Removes every reference and writes a single unrelated one, so the stored config space
        // holds only the stale entry.
        for (ID id : synchronizedModels) {
            configSpace.removeUsedModel(id);
        }
        configSpace.addUsedModel(new ID("stale"), "ps:fm", new URL("http://localhost:4711/stale"));
        configSpace.write();

        // A new evaluation must drop the stale reference and restore exactly the earlier ids, in
        // the same order, since lists compare by position.
        provider.getVariantDefinitionModel("drive", "DRV-20");
        assertEquals(synchronizedModels, new ConfigSpace(entry, false).getUsedModelReferenceIDs());
    }

    @Test
    void generatesSpecificationWithoutFailingSubtrees() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        IWorkItem variant = workItem("DRV-20");
        // The expected list has gaps (DRV-33, DRV-34, DRV-38): the items that generation leaves
        // out for this variant. List.copyOf keeps the order returned by the provider.
        assertEquals(List.of("DRV-30", "DRV-31", "DRV-32", "DRV-35", "DRV-36", "DRV-37", "DRV-39"),
                List.copyOf(provider.generateSpecificationsForVariant(AlmServer.getInstance().getModule("drive", "Spec"), variant)));
    }

    @Test
    void generationFailsForVariantWithProblems() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        // DRV-21 has three problems (see evaluationReportsProblemsWithAffectedWorkItems), so
        // generation is refused.
        EvaluationException e = assertThrows(EvaluationException.class, () -> provider.generateSpecificationsForVariant(
                AlmServer.getInstance().getModule("drive", "Spec"), workItem("DRV-21")));
        // startsWith ignores the listed problems after the newline; the second argument shows the
        // full message if the check fails.
        assertTrue(e.getMessage().startsWith(
                "Variant DRV-21 in project drive cannot be generated: its evaluation reports 3 problem(s):\n"), e.getMessage());
    }

    @Test
    void generationFailsForInvalidCondition() throws Exception {
        IVariantManagementProvider provider = boot(EXAMPLE);
        // An expression ending in a dangling "and"; the parser's exception must come through as
        // the cause of the generation exception.
        workItem("DRV-30").setValue("pvRestriction", Text.plain("Drive_DRV-1 and"));
        SpecificationsGenerationException e = assertThrows(SpecificationsGenerationException.class,
                () -> provider.generateSpecificationsForVariant(AlmServer.getInstance().getModule("drive", "Spec"), workItem("DRV-20")));
        assertInstanceOf(PVSCLException.class, e.getCause());
    }

    /**
     * Disconnects the current thread in finally, even when the lookup throws; callers get the
     * project after that disconnect.
     */
    private RemoteProject evaluationProject() throws Exception {
        IPureVariantsService service = launcher.getInjector().getInstance(IPureVariantsService.class);
        try {
            return service.getProjectById(EVALUATION_PROJECT);
        } finally {
            service.disconnectCurrentThread();
        }
    }
}
