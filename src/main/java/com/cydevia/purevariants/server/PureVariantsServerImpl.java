/*
 * Launches the PV server executable as a child process and supervises it. The constructor derives
 * the executable, data folder, log file, port and log level from system properties. start() runs
 * startNewProcess, which reads the process's first output line within five seconds, takes the
 * server URL from that XML, and only then publishes currentProcess and starts the watcher,
 * watchdog and output-logging threads. The watchdog probes the service every 30 seconds and
 * destroys a failing process; the process watcher calls stop() when the process exits. stop()
 * destroys the process, wakes and joins the watchdog, then clears currentProcess, so isStarted
 * reflects the whole lifecycle.
 */
package com.cydevia.purevariants.server;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.cydevia.core.util.StreamUtils;
import com.cydevia.core.util.exceptions.UserFriendlyRuntimeException;
import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.platform.core.PlatformContext;
import com.cydevia.platform.shutdown.IShutdownService;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.reina.web.shared.localization.Localization;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Default implementation of the lifecycle management of the server
 */
@Singleton
public class PureVariantsServerImpl implements IVariantsServer {
    private static final Logger logger = Logger.getLogger(PureVariantsServerImpl.class);

    /**
     * The server port (com.cydevia.purevariants.server.port)
     */
    private int serverPort;

    /**
     * The PV service implementation
     */
    @NotNull
    private final IPureVariantsService pureVariantsService;

    /**
     * The current process
     */
    private volatile Process currentProcess;

    // properties section
    @Nullable
    private String projectsDataFolder;
    @Nullable
    private String logsFilename;
    @Nullable
    private String executableFilename;
    @Nullable
    private String binaryFilename;
    @Nullable
    private String pvServerLogLevel;
    private Thread processWatcherThread;
    private Thread watchDogThread;
    /**
     * Set true by stop() and false by start(); the watchdog checks it before each health check and
     * before each wait.
     */
    private boolean isStopping;
    /**
     * Set once the shutdown hook is registered, so that a restart does not register another one.
     */
    private boolean shutdownHookAdded;
    private URL serverUrl;

    /**
     * With com.cydevia.home set to /opt/cy/home and no overrides, the executable resolves to
     * /opt/cy/bundled/purevariants/bin/variantsd outside Windows.
     */
    @Inject
    public PureVariantsServerImpl(@NotNull IPureVariantsService pureVariantsService) {
        this.pureVariantsService = pureVariantsService;
        // com.cydevia.home and com.cydevia.data must be set, or Paths.get throws. The server
        // home defaults to bundled/purevariants next to the Cydevia home directory.
        Path cydeviaHomePath = Paths.get(System.getProperty("com.cydevia.home"));
        Path cydeviaDataPath = Paths.get(System.getProperty("com.cydevia.data"));
        String serverHomePath = System.getProperty("com.cydevia.purevariants.server.home", Paths.get(cydeviaHomePath.getParent().toString(), "bundled", "purevariants").normalize().toString());
        this.projectsDataFolder = System.getProperty("com.cydevia.purevariants.server.projects.data.folder", Paths.get(cydeviaDataPath.toString(), "purevariants").normalize().toString());
        this.logsFilename = System.getProperty("com.cydevia.purevariants.server.log.file", Paths.get(cydeviaDataPath.toString(), "logs", "purevariants.log").normalize().toString());
        // Defaults to 4711; a non-numeric property makes the constructor throw
        // NumberFormatException.
        this.serverPort = Integer.parseInt(System.getProperty("com.cydevia.purevariants.server.port", "4711"));
        this.binaryFilename = isWin() ? "variantsd.exe" : "variantsd";
        this.executableFilename = Paths.get(serverHomePath, "bin", binaryFilename).normalize().toString();
        this.pvServerLogLevel = System.getProperty("com.cydevia.purevariants.server.log.level", "0");

        try {
            this.serverUrl = new URL("http://127.0.0.1:"+serverPort);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Case-insensitive search for "win" in os.name; the result picks the .exe binary name and the
     * "/" or "--" prefix of the projectsdata option.
     */
    private boolean isWin() {
        if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) {
            return true;
        }

        return false;
    }

    /**
     * The registered hook calls stop(); start() calls this only once, guarded by
     * shutdownHookAdded.
     */
    private void addShutdownHook() {
        Runnable shutDownHook = new Runnable() {
            @Override
            public void run() {
                stop();
            }
        };

        IShutdownService ss = PlatformContext.getPlatform()
                .lookupService(IShutdownService.class);
        ss.registerShutdownHook(shutDownHook);
    }

    /**
     * Every failure after exec destroys the process before throwing, and currentProcess is
     * assigned only after a valid URL is parsed, so isStarted stays false throughout startup.
     */
    private void startNewProcess() throws IOException {
        File execFile = new File(executableFilename);

        if (!execFile.exists()) {
            logger.error(String.format("Pure Variants server executable file not found in [%s]", executableFilename));
            throw new UserFriendlyRuntimeException(Localization.getString("variants.VariantsServer.error.notFound"));
        }

        if (!execFile.canExecute()) {
            logger.error(String.format("Pure Variants server executable file [%s] can't be executed", executableFilename));
            throw new UserFriendlyRuntimeException(Localization.getString("variants.VariantsServer.error.cannotExecute"));
        }

        logger.debug(String.format("Starting Pure Variants server process [%s] on port %s. projectsdata=%s, logsFilename=%s, logLevel=%s", executableFilename, serverPort, projectsDataFolder, logsFilename, pvServerLogLevel));
        // Passes the port, the -i flag, the log file, the projects data folder and the log level;
        // the option prefix for projectsdata depends on the OS.
        String[] parameters = {executableFilename,
                "-p", Integer.toString(serverPort),
                "-i",
                "-l", logsFilename,
                (isWin() ? "/" : "--") + "projectsdata", projectsDataFolder,
                "-L", pvServerLogLevel};
        //noinspection SpellCheckingInspection
        Process process = Runtime.getRuntime().exec(parameters);
        // Blocks up to five seconds; null means timeout, end of output before any byte, or a read
        // error.
        String processResponse = getProcessResponse(process);
        if (processResponse == null) {
            // something went wrong during the server startup, destroy the process
            process.destroy();
            String reason = String.format("Error while starting PV server [%s]. No process response found.", executableFilename);
            logger.error(reason);
            throw new UserFriendlyRuntimeException(Localization.getString("variants.VariantsServer.error.corruptedData", reason));
        }

        try {
            // try to parse the server response for its URL
            this.serverUrl = getServerUrlFromProcessResponse(processResponse);
        } catch (Exception e) {
            process.destroy();
            String reason = String.format("Error while parsing process response [%s].", processResponse);
            logger.error(reason);
            throw new UserFriendlyRuntimeException(Localization.getString("variants.VariantsServer.error.corruptedData", reason));
        }

        if (this.serverUrl == null) {
            process.destroy();
            String reason = String.format("Error while starting PV server [%s]. Invalid process response [%s].", executableFilename, processResponse);
            logger.error(reason);
            throw new UserFriendlyRuntimeException(Localization.getString("variants.VariantsServer.error.corruptedData", reason));
        } else {
            // Must be set before startWatchDogs, which returns at once while currentProcess is
            // null.
            this.currentProcess = process;
            startWatchDogs();
            logger.debug(String.format("Pure Variants server started on URL %s", serverUrl));
        }
    }

    /**
     * Starts four threads: a process watcher, a watchdog and one logger each for stderr and
     * stdout.
     */
    private void startWatchDogs() {

        if (this.currentProcess == null) {
            return;
        }

        // activate the process watcher thread; it keeps its own process, which stop() may clear or
        // a restart replace
        final Process process = this.currentProcess;
        this.processWatcherThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exit, including one caused by stop() or the watchdog, leads to
                    // stopIfCurrent, which does nothing once the process is no longer current.
                    process.waitFor();
                    logger.error("Pure Variants server was stopped. Exit code="+process.exitValue());
                    stopIfCurrent(process);
                } catch (InterruptedException e) {
                    stopIfCurrent(process);
                }
            }
        });

        // activate the watchdog thread
        this.watchDogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The health check runs before the first wait, so the server is probed right after
                // startup and then about every 30 seconds.
                while (!Thread.currentThread().isInterrupted()) {
                    if (isStopping) {
                        break;
                    }

                    // After destroying the process the loop ends, so the stop() that the process
                    // watcher then triggers can join this thread.
                    if (!isServerOperatingProperly()) {
                        logger.error("Pure Variants server is not operating properly. Destroying the process.");
                        if (currentProcess != null) {
                            currentProcess.destroy();
                        }
                        break;
                    }

                    try {
                        synchronized (watchDogThread) {
                            // stop() calls notifyAll on this same object to end the 30 second wait
                            // early. A stop() during the health check above has notified already,
                            // so the wait is skipped.
                            if (!isStopping) {
                                watchDogThread.wait(30000);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is treated like a failed check: the process is destroyed
                        // and the loop ends.
                        if (currentProcess != null) {
                            currentProcess.destroy();
                        }
                        break;
                    }
                }
            }
        });

        processWatcherThread.start();
        watchDogThread.start();

        // log the streams
        logOutput(currentProcess.getErrorStream(), Level.ERROR);
        logOutput(currentProcess.getInputStream(), Level.INFO);
    }

    /**
     * Each call starts its own thread that logs line by line until the stream ends, which happens
     * when the process exits, then closes the reader.
     */
    private void logOutput(@NotNull final InputStream stream, @NotNull final Priority level) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String line = null;
                BufferedReader input = new BufferedReader(
                        new InputStreamReader(stream));
                try {
                    while ((line = input.readLine()) != null) {
                        logger.log(level, line);
                    }
                } catch (IOException e) {
                    logger.error(e);
                } finally {
                    StreamUtils.safeClose(input);
                }
            }
        }).start();
    }

    /**
     * Reads on a separate thread so the wait can be bounded by a five second timeout; on interrupt
     * the flag is restored and null is returned.
     */
    @Nullable
    private String getProcessResponse(@NotNull final Process process) {
        FutureTask<String> futureTaskForProcessResponse = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    // Read byte by byte: a buffering reader would take output past the first line
                    // away from logOutput.
                    InputStream stream = process.getInputStream();
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    int b;
                    while ((b = stream.read()) != -1 && b != '\n') {
                        line.write(b);
                    }
                    // Returns null only when the stream ended before any byte; a partial line
                    // without a newline is returned as read.
                    return b == -1 && line.size() == 0 ? null : line.toString();
                } catch (IOException e) {
                    logger.error("Error while reading input stream of the PV server process", e);
                }

                return null;
            }
        });

        new Thread(futureTaskForProcessResponse).start();

        try {
            return futureTaskForProcessResponse.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.error("Error while getting process response.", e);
        }
        return null;
    }

    /**
     * Expects XML holding a serverinfo element that contains a location element with a url
     * attribute; unparseable XML or a missing element gives null, while a malformed url throws and
     * is handled by the caller's catch.
     */
    @Nullable
    private URL getServerUrlFromProcessResponse(@NotNull String serverResponse) throws Exception {
        Document doc;
        try {
            doc = DOMHelper.parseDocument(serverResponse);
        } catch (Exception e) {
            logger.error("Failed to parse server response.", e);
            return null;
        }

        Element serverInfoElem = DOMHelper.getContainedElement(doc, "serverinfo");
        if (serverInfoElem == null) {
            logger.warn(String.format("The server info returned after PV server start doesn't contain location information. [%s]", serverResponse));
            return null;
        }

        Element locationElem = DOMHelper.getContainedElement(serverInfoElem, "location");
        if (locationElem == null) {
            logger.warn(String.format("The server info returned after PV server start doesn't contain location information. [%s]", serverResponse));
            return null;
        }

        return new URL(DOMHelper.getAttributeValue(locationElem, "url"));
    }

    /**
     * Any exception from listing projects counts as unhealthy; disconnectCurrentThread runs in
     * every case.
     */
    private boolean isServerOperatingProperly() {
        try {
            pureVariantsService.getProjectsList();
        } catch (Exception e) {
            logger.error(e);
            return false;
        } finally {
            pureVariantsService.disconnectCurrentThread();
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.cydevia.purevariants.server.IVariantsServer#start()
     */
    @Override
    public synchronized void start()  {
        // Repeated calls while a process exists do nothing.
        if (isStarted()) {
            return;
        }

        // Reset before launching so the new watchdog does not exit at its first check.
        this.isStopping = false;

        try {
            startNewProcess();
        } catch(Exception e) {
            // Usually still null here, since currentProcess is assigned only on success; the
            // original exception becomes the cause of the RuntimeException.
            if (this.currentProcess != null) {
                this.currentProcess.destroy();
            }
            this.currentProcess = null;
            throw new RuntimeException(e);
        }

        // Reached only after a successful start, so a failed first start registers no hook.
        if (!shutdownHookAdded) {
            addShutdownHook();
            shutdownHookAdded = true;
        }
    }

    /* (non-Javadoc)
     * @see com.cydevia.purevariants.server.IVariantsServer#isStarted()
     */
    @Override
    public boolean isStarted() {
        // Not synchronized: the watchdog's health check asks it while stop() holds the lock and
        // waits for the watchdog.
        if (this.currentProcess != null) {
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.cydevia.purevariants.server.IVariantsServer#stop()
     */
    @Override
    public synchronized void stop() {
        // Set first so the watchdog leaves its loop instead of probing the server being destroyed.
        this.isStopping = true;

        if (this.currentProcess != null) {
            // The process watcher wakes on this exit and calls stopIfCurrent, which blocks on this
            // monitor until stop() returns and then finds currentProcess null.
            this.currentProcess.destroy();
        }

        // wake up the watchdog thread and wait for it to die
        if (watchDogThread != null) {
            synchronized (watchDogThread) {
                // Notified under the same monitor the watchdog waits on, ending its 30 second wait
                // early.
                watchDogThread.notifyAll();
            }

            try {
                // Holds the lock while waiting, which can take as long as a health check in
                // progress.
                watchDogThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Cleared last so isStarted stays true until the watchdog has ended; start() can launch a
        // new process afterwards.
        this.currentProcess = null;
    }

    /**
     * Stops the server only while the given process is still the current one, so that the watcher
     * of a process that was stopped and replaced by a restart leaves the new process running.
     */
    private synchronized void stopIfCurrent(@NotNull Process process) {
        // Compares by identity, so a watcher for a replaced or cleared process leaves the current
        // one alone.
        if (this.currentProcess == process) {
            stop();
        }
    }

    @Override
    @Nullable
    public URL getServerUrl() {
        // Not cleared by stop(), so it returns the last known URL even when no process runs.
        return this.serverUrl;
    }
}
