/*
 * Tests the lifecycle of the pure::variants server: start on the first evaluation, restart after
 * its process dies, and stop at platform shutdown. Server processes are observed as live child
 * processes of the test JVM. The failure tests point a system property at a temporary home
 * containing a shell script named bin/variantsd, and compare the message of the exception's cause.
 * The launcher is booted before each test; after each test it is shut down and the property is
 * cleared.
 */
package com.cydevia.purevariants.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.launcher.Launcher;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.google.inject.Injector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server lifecycle: started on first use, restarted after it died, stopped at platform
 * shutdown, and the localized errors of a server that cannot start.
 */
class PureVariantsServerImplTest {

    /**
     * Home folder the failure tests set for the server.
     */
    private static final String SERVER_HOME = "com.cydevia.purevariants.server.home";

    private Injector injector;

    @BeforeEach
    void boot() throws Exception {
        injector = Launcher.boot(Paths.get("stubs/example/drive.xml")).getInjector();
    }

    @AfterEach
    void shutdown() {
        Launcher.shutdown();
        // Cleared after shutdown, so a home set by one test cannot reach the next boot.
        System.clearProperty(SERVER_HOME);
    }

    @Test
    void serverStartsOnFirstCallRestartsAfterDeathAndStopsAtShutdown() throws Exception {
        IVariantsServer server = injector.getInstance(IVariantsServer.class);
        IVariantManagementProvider provider = injector.getInstance(IVariantManagementProvider.class);
        // Booting alone does not start the server; the first evaluation does.
        assertFalse(server.isStarted());

        provider.getVariantDefinitionModel("drive", "DRV-20");
        assertTrue(server.isStarted());
        assertEquals("http://localhost:4711", server.getServerUrl().toString());
        // Exactly one live child process is the running server.
        List<ProcessHandle> first = serverProcesses();
        assertEquals(1, first.size());

        // Kills the process and waits until it has exited.
        first.get(0).destroy();
        first.get(0).onExit().join();
        // Polls at most 50 times at 100 ms, about five seconds, for the server to notice the exit;
        // the loop stops early once it does.
        for (int i = 0; i < 50 && server.isStarted(); i++) {
            Thread.sleep(100);
        }
        assertFalse(server.isStarted());
        // The next evaluation must start a new process.
        provider.getVariantDefinitionModel("drive", "DRV-20");
        assertTrue(server.isStarted());

        // Platform shutdown must stop the server; the loop then waits for any remaining children
        // to exit before checking that none are left.
        Launcher.shutdown();
        assertFalse(server.isStarted());
        for (ProcessHandle process : serverProcesses()) {
            process.onExit().join();
        }
        assertTrue(serverProcesses().isEmpty());
    }

    @Test
    void restartKeepsTheNewServerRunning() throws Exception {
        IVariantsServer server = injector.getInstance(IVariantsServer.class);
        server.start();
        // stopped during the first health check, the watchdog must not wait out its 30 seconds
        assertTimeout(Duration.ofSeconds(10), server::stop);
        server.start();
        // the watcher of the first process wakes after the restart; it must leave the new one alone
        Thread.sleep(500);
        assertTrue(server.isStarted());
        // Still exactly one child: the restart left no second server running.
        assertEquals(1, serverProcesses().size());
    }

    @Test
    void missingExecutableIsReported(@TempDir Path home) {
        // The temporary home is empty, so bin/variantsd does not exist.
        assertStartFails(home, "The pure::variants server executable was not found.");
    }

    @Test
    void nonExecutableServerIsReported(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("bin"));
        // The script is written without execute permission.
        Files.writeString(home.resolve("bin/variantsd"), "#!/bin/sh\n");
        assertStartFails(home, "The pure::variants server executable cannot be run.");
    }

    @Test
    void serverWithoutResponseIsReported(@TempDir Path home) throws Exception {
        // A script that exits without any output.
        server(home, "exit 0");
        assertStartFails(home, "The pure::variants server did not start properly: Error while starting PV server ["
                + home.resolve("bin/variantsd") + "]. No process response found.");
    }

    @Test
    void responseWithoutLocationIsReported(@TempDir Path home) throws Exception {
        // Prints a serverinfo element without a location; the message quotes that output.
        server(home, "echo '<serverinfo/>'");
        assertStartFails(home, "The pure::variants server did not start properly: Error while starting PV server ["
                + home.resolve("bin/variantsd") + "]. Invalid process response [<serverinfo/>].");
    }

    private static void server(Path home, String body) throws Exception {
        Path executable = home.resolve("bin/variantsd");
        Files.createDirectories(executable.getParent());
        Files.writeString(executable, "#!/bin/sh\n" + body + "\n");
        // Fails the test if the file system refuses execute permission.
        assertTrue(executable.toFile().setExecutable(true));
    }

    private void assertStartFails(Path home, String message) {
        // Set before the server is built, on a new instance rather than the injected one, so the
        // launcher's own server is not touched.
        System.setProperty(SERVER_HOME, home.toString());
        PureVariantsServerImpl server = new PureVariantsServerImpl(injector.getInstance(IPureVariantsService.class));
        RuntimeException e = assertThrows(RuntimeException.class, server::start);
        // start wraps the reported error in a RuntimeException, so the expected text is the
        // cause's message.
        assertEquals(message, e.getCause().getMessage());
        assertFalse(server.isStarted());
    }

    /**
     * The live processes that this JVM started: the server stand-in is the only one.
     */
    private static List<ProcessHandle> serverProcesses() {
        // Only direct children that are alive at the moment of the call.
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive).collect(Collectors.toList());
    }
}
