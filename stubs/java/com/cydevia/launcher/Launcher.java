// Stand-in for the ALM server: the host's part that loads tracker data, wires the plug-in through
// its GuiceModule, runs one command and shuts the platform down.
package com.cydevia.launcher;

import com.cydevia.alm.server.AlmServer;
import com.cydevia.alm.server.Project;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantDescriptionModel;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantProblem;
import com.cydevia.alm.tracker.variantmanagement.IVariantManagementService;
import com.cydevia.core.util.types.Text;
import com.cydevia.platform.core.Platform;
import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.persistence.ICustomFieldType;
import com.cydevia.platform.persistence.IDataService;
import com.cydevia.platform.shutdown.IShutdownService;
import com.cydevia.platform.shutdown.ShutdownService;
import com.cydevia.purevariants.GuiceModule;
import com.cydevia.purevariants.extension.PvSCLCustomType;
import com.cydevia.subterra.base.data.model.ICodeType;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commands (after the tracker XML file):
 * evaluate PROJECT VARIANT, generate PROJECT DOCUMENT VARIANT, fieldtype, save PROJECT TEXT,
 * edit PROJECT TEXT. Tests use boot, execute and shutdown, as main does.
 */
public final class Launcher {

    private static final String USAGE = "Usage: <tracker.xml> evaluate <project> <variant>"
            + " | generate <project> <document> <variant> | fieldtype | save <project> <text> | edit <project> <text>";

    @NotNull
    private static final ShutdownService SHUTDOWN_SERVICE = new ShutdownService();

    @NotNull
    private final AlmServer server;
    @NotNull
    private final Injector injector;
    @NotNull
    private final ICustomFieldType pvsclType;

    private Launcher(@NotNull AlmServer server, @NotNull Injector injector, @NotNull ICustomFieldType pvsclType) {
        this.server = server;
        this.injector = injector;
        this.pvsclType = pvsclType;
    }

    /**
     * Exits with 0, or 1 after printing the exception's message to stderr. The explicit exit
     * keeps threads that the plug-in leaves behind at shutdown from changing the outcome.
     */
    public static void main(String[] args) {
        int exitCode = 0;
        try {
            String result = run(args);
            if (!result.isEmpty()) {
                System.out.println(result);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            exitCode = 1;
        } finally {
            shutdown();
        }
        System.exit(exitCode);
    }

    /**
     * Boots from args[0] and runs the command in the remaining arguments; the result text has no
     * trailing line break.
     */
    @NotNull
    public static String run(@NotNull String... args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(USAGE);
        }
        return boot(Paths.get(args[0])).execute(Arrays.copyOfRange(args, 1, args.length));
    }

    /**
     * Sets the default system properties, registers the platform services and the pvSCL field
     * type, loads the tracker XML into the ALM stand-in and creates the plug-in's injector.
     * May be called again in the same JVM: the ALM stand-in is the same object, with new content.
     */
    @NotNull
    public static Launcher boot(@NotNull Path trackerXml) throws Exception {
        configureLogging();
        // The plug-in takes the server home from <home's parent>/bundled/purevariants.
        setIfUnset("com.cydevia.home", Paths.get("stubs", "home").toAbsolutePath().toString());
        setIfUnset("com.cydevia.data", Paths.get("target", "cydevia-data").toAbsolutePath().toString());

        AlmServer server = AlmServer.getInstance();
        Platform platform = PlatformContext.getPlatform();
        platform.registerService(IDataService.class, server);
        platform.registerService(IShutdownService.class, SHUTDOWN_SERVICE);
        ICustomFieldType pvsclType = new PvSCLCustomType();
        server.registerCustomFieldType(pvsclType);
        server.load(trackerXml);

        Injector injector = Guice.createInjector(new GuiceModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(ITrackerService.class).toInstance(server);
                bind(IVariantManagementService.class).toInstance(server);
            }
        });
        return new Launcher(server, injector, pvsclType);
    }

    /**
     * Shuts the platform down: runs the registered shutdown hooks (which stop the server).
     */
    public static void shutdown() {
        SHUTDOWN_SERVICE.runHooks();
    }

    @NotNull
    public Injector getInjector() {
        return injector;
    }

    /**
     * Runs one command (its name, then its arguments) and returns the text to print.
     */
    @NotNull
    public String execute(@NotNull String... command) {
        List<String> a = Arrays.asList(command);
        switch (a.isEmpty() ? "" : a.get(0)) {
            case "evaluate":
                checkArgs(a, 3);
                return evaluate(a.get(1), a.get(2));
            case "generate":
                checkArgs(a, 4);
                return generate(a.get(1), a.get(2), a.get(3));
            case "fieldtype":
                checkArgs(a, 1);
                return fieldType();
            case "save":
                checkArgs(a, 3);
                return content(codeType().transformForSave(Text.plain(a.get(2)), project(a.get(1)).getContextId()));
            case "edit":
                checkArgs(a, 3);
                return content(codeType().transformForEditor(Text.plain(a.get(2)), null, project(a.get(1)).getContextId()));
            default:
                throw new IllegalArgumentException(USAGE);
        }
    }

    /**
     * Each problem as "SEVERITY message [ids]", then "implicit: ids" and "auto: ids", all sorted.
     */
    @NotNull
    private String evaluate(@NotNull String projectId, @NotNull String variantId) {
        workItem(projectId, variantId);
        IVariantDescriptionModel model = provider().getVariantDefinitionModel(projectId, variantId);
        if (model == null) {
            return "no variant description model";
        }
        List<String> lines = new ArrayList<>();
        for (IVariantProblem problem : model.getProblems()) {
            lines.add(problem.getSeverity() + " " + problem.getProblemMessage() + " " + sorted(problem.getAffectedItems()));
        }
        lines.sort(null);
        lines.add(("implicit: " + String.join(", ", sorted(model.getImplicitlySelectedFeatures()))).trim());
        lines.add(("auto: " + String.join(", ", sorted(model.getAutoSelectedFeatures()))).trim());
        return String.join("\n", lines);
    }

    /**
     * The ids of the document's work items in the variant's specification, one a line.
     */
    @NotNull
    private String generate(@NotNull String projectId, @NotNull String documentId, @NotNull String variantId) {
        IWorkItem variant = workItem(projectId, variantId);
        IModule document = server.getModule(projectId, documentId);
        if (document == null) {
            throw new IllegalArgumentException("Document " + documentId + " not found in project " + projectId);
        }
        return String.join("\n", provider().generateSpecificationsForVariant(document, variant));
    }

    @NotNull
    private String fieldType() {
        ICodeType codeType = codeType();
        return String.join("\n",
                "type id: " + pvsclType.getTypeId(),
                "name: " + pvsclType.getName(),
                "prototype: " + pvsclType.getPrototype(),
                "code type id: " + codeType.getCodeTypeId(),
                "editor properties: " + new TreeMap<>(codeType.getEditorProperties()));
    }

    @NotNull
    private IVariantManagementProvider provider() {
        return injector.getInstance(IVariantManagementProvider.class);
    }

    @NotNull
    private ICodeType codeType() {
        return (ICodeType) pvsclType.getType();
    }

    @NotNull
    private Project project(@NotNull String projectId) {
        Project project = server.getProject(projectId);
        if (project == null) {
            throw new IllegalArgumentException("Project " + projectId + " not found");
        }
        return project;
    }

    @NotNull
    private IWorkItem workItem(@NotNull String projectId, @NotNull String workItemId) {
        IWorkItem item = injector.getInstance(ITrackerService.class).getWorkItem(projectId, workItemId);
        if (item == null) {
            throw new IllegalArgumentException("Work item " + workItemId + " not found in project " + projectId);
        }
        return item;
    }

    @NotNull
    private static String content(@Nullable Text text) {
        return text == null || text.getContent() == null ? "" : text.getContent();
    }

    @NotNull
    private static List<String> sorted(@NotNull Collection<String> ids) {
        List<String> list = new ArrayList<>(ids);
        list.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
        return list;
    }

    private static void checkArgs(@NotNull List<String> command, int count) {
        if (command.size() != count) {
            throw new IllegalArgumentException(USAGE);
        }
    }

    private static void setIfUnset(@NotNull String key, @NotNull String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /**
     * Without a log4j configuration, warnings and errors go to stderr.
     */
    private static void configureLogging() {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            root.addAppender(new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR));
            root.setLevel(Level.WARN);
        }
    }
}
