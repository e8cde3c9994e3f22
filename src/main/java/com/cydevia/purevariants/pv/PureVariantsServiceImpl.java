/*
 * Implements the pure::variants service on top of the remote project manager: it opens, creates
 * and searches server projects, models and config spaces for variants. Each server-facing method
 * first calls ensureServerReady, which starts the server if needed and then reconnects on every
 * call, so nested helpers connect several times per public call. Loading the class installs one
 * shared ProjectLookup as the model lookup, and connecting registers it as an open/close listener,
 * so it tracks the projects opened here. With MULTI_CONNECTION on, connection state lives in
 * per-thread contexts, and disconnectCurrentThread releases the caller's.
 */
package com.cydevia.purevariants.pv;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.cydevia.core.util.ObjectUtils;
import com.cydevia.core.util.logging.Logger;
import com.cydevia.purevariants.server.IVariantsServer;
import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.CoreServerDesc;
import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.IUserInteractionHandler;
import com.ps.consul.eclipse.core.ModelFinder;
import com.ps.consul.eclipse.core.internal.AnonymousLoginHandler;
import com.ps.consul.eclipse.core.internal.ThreadContext;
import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.core.remote.RemoteProject;
import com.ps.consul.eclipse.core.remote.RemoteProjectListItem;
import com.ps.consul.eclipse.core.remote.RemoteProjectManager;
import com.ps.consul.eclipse.ui.UiPlugin;
import com.ps.xml.ID;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

@Singleton
public class PureVariantsServiceImpl implements IPureVariantsService {
    /**
     * Static, so one lookup and its project list serve every instance; the static block installs
     * it before any method can run.
     */
    private static final ProjectLookup REMOTE_LOOKUP = new ProjectLookup();

    static {
        ModelFinder.setModelLookup(REMOTE_LOOKUP);
    }

    @NotNull
    private static final Logger logger = Logger.getLogger(PureVariantsServiceImpl.class);
    @NotNull
    private static final String CONFIG_SPACE_NAME = "Variants";
    /**
     * True unless the system property com.cydevia.purevariants.server.disabled is "true". When
     * false, the server is never started here, but every call still connects.
     */
    private static final boolean START_SERVER = !Boolean.getBoolean("com.cydevia.purevariants.server.disabled");
    @NotNull
    private final IVariantsServer server;

    @Inject
    public PureVariantsServiceImpl(IVariantsServer server) {
        this.server = server;
    }

    @NotNull
    private IModelManager getModelManager() {
        ensureServerReady();
        return ConsulCorePlugin.getDefault().getModelManager();
    }

    @NotNull
    public RemoteProjectManager getProjectManager() {
        ensureServerReady();
        return RemoteProjectManager.getInstance();
    }

    @NotNull
    public List<RemoteProjectListItem> getProjectsList() throws CoreException {
        ensureServerReady();
        // Lists the projects of the server at the URL that the injected server reports.
        return Arrays.asList(getProjectManager().getProjectList(server.getServerUrl()));
    }

    @Nullable
    public RemoteProject getProjectById(@NotNull String projectId) throws CoreException {
        ensureServerReady();
        RemoteProject remoteProject = null;
        // Matches on the project name, not its ID, and opens the first hit using that item's ID;
        // the result is null when no name matches. Each call lists every project first.
        for (RemoteProjectListItem rpi : getProjectsList()) {
            if (rpi.getName().equals(projectId)) {
                remoteProject = getProjectManager().openProject(server.getServerUrl(), rpi.getID());
                break;
            }
        }
        return remoteProject;
    }

    @NotNull
    public RemoteProject createProject(@NotNull String projectId) throws CoreException {
        ensureServerReady();
        RemoteProject rp = getProjectManager().createProject(server.getServerUrl(), projectId, "Cydevia Project");
        // Opens the newly created project by its ID before returning it.
        return getProjectManager().openProject(server.getServerUrl(), rp.getID(), null);
    }

    @Nullable
    public RemoteEntry getModelById(@NotNull RemoteProject project, @NotNull ID modelId) {
        ensureServerReady();
        for (RemoteEntry re : project.getElementList()) {
            if (re.isModel() && re.getID().equals(modelId)) {
                return re;
            }
        }
        return null;
    }

    @NotNull
    public IPVModel openModel(@NotNull RemoteEntry entry) throws CoreException {
        ensureServerReady();
        return getModelManager().openModel(entry.getModelUrl());
    }

    @Nullable
    public String getPropertyValue(@NotNull IPVElement pvElement, @NotNull String name) {
        IPVProperty property = pvElement.getPropertyWithName(name);
        if (null == property) {
            return null;
        }
        if (null == property.getConstantList() || property.getConstantList().isEmpty()) {
            return null;
        }
        IPVConstant constant = property.getConstantList().get(0);
        if (null == constant) {
            return null;
        }
        return constant.getValue();
    }

    @Nullable
    public ConfigSpace getConfigSpace(@NotNull RemoteEntry entry) throws ParserConfigurationException, SAXException, IOException {
        ensureServerReady();
        // Climbs from the entry through its parents and returns the nearest config space, which
        // may be the entry itself; null if none is one.
        while (null != entry) {
            if (entry.isConfigSpace()) {
                return new ConfigSpace(entry, false);
            }
            entry = entry.getParent();
        }
        return null;
    }

    @Nullable
    public RemoteEntry getConfigSpace(@NotNull Variant variant) {
        ensureServerReady();
        return getConfigSpaceByName(variant, CONFIG_SPACE_NAME);
    }

    @Nullable
    private RemoteEntry getConfigSpaceByName(@NotNull Variant variant, @NotNull String name) {
        ensureServerReady();
        for (RemoteEntry re : variant.getPureVariantsProject().getElementList()) {
            // Config spaces are matched by their visible name, so getConfigSpace finds only the
            // one named "Variants" in the variant's project.
            if (re.isConfigSpace() && re.getVName().equals(name)) {
                return re;
            }
        }
        return null;
    }

    @NotNull
    private RemoteEntry createConfigSpace(@NotNull Variant variant, @NotNull String name) throws CoreException {
        ensureServerReady();
        return variant.getPureVariantsProject().createConfigSpace(name, null);
    }

    @NotNull
    public RemoteEntry createConfigSpace(@NotNull Variant variant) throws CoreException {
        ensureServerReady();
        return createConfigSpace(variant, CONFIG_SPACE_NAME);
    }

    private void connectToPureVariantsServer() throws Exception {
        logger.debug(String.format("Connecting to Pure Variants server on location %s", server.getServerUrl()));

        try {
            if (MULTI_CONNECTION) {
                // Binds the caller's thread id to the library thread context before the plugins
                // start, so each thread gets its own context.
                ThreadContext.setCurrentThreadID(getThreadId());
            }

            // The plugins are started on every connect; a failure here is only logged, and the
            // handler setup below still runs.
            ConsulCorePlugin.getDefault().start(null);
            UiPlugin.getDefault().start(null);
        } catch (Exception e) {
            logger.error("Failed to initialize pure variants.", e);
        }

        ICoreManager core = ConsulCorePlugin.getDefault().getLocalCoreManager();
        // Unknown servers are registered as known cores automatically.
        IUserInteractionHandler interactionHandler = new IUserInteractionHandler() {
            @Override
            public int doInteraction(ICoreManager core, String[] infos) {
                String loc = infos[0];
                URL url;
                try {
                    url = new URL(loc);
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }
                CoreServerDesc coreServerDesc = new CoreServerDesc(url, "Automatically added: " + loc);
                ConsulCorePlugin.getDefault().addKnownCore(coreServerDesc);
                return 2;
            }
        };
        core.registerUserInteractionHandler("ACTION_SERVER_UNKNOWN", interactionHandler);
        core.registerLoginHandler("anonymous", new AnonymousLoginHandler());
        // Lets REMOTE_LOOKUP see project opens and closes, so its list follows them.
        RemoteProjectManager.getInstance().addOpenCloseListener(REMOTE_LOOKUP);
        logger.debug(String.format("Connected to Pure Variants server on location %s", server.getServerUrl()));
    }

    private String getThreadId() {
        return String.valueOf(Thread.currentThread().getId());
    }

    private void disconnectFromPureVariantsServer() {
        // Reads the library's private core map by field name through ObjectUtils and releases
        // every context in it, removing each key through the iterator before the release. Any
        // failure is logged and ignored.
        try {
            Map<String, ?> coreMap = (Map<String, ?>) ObjectUtils.getValue(ThreadContext.class, null, "m_CoreMap");
            Iterator<String> keyIterator = coreMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                keyIterator.remove();
                ThreadContext.release(key);
            }
        } catch (Exception e) {
            logger.error("Error while disconnecting from Pure Variants server. Trying to ignore.", e);
        }
    }

    @Override
    public void disconnectCurrentThread() {
        // In shared-connection mode no per-thread context was bound, so nothing is closed or
        // released.
        if (MULTI_CONNECTION) {
            try {
                ConsulCorePlugin.getDefault().getRemoteProjectManager().closeAllProjects();
            } catch (CoreException e) {
                logger.error("Failed to close projects: ", e);
            }
            ThreadContext.release(getThreadId());
        }
    }

    /**
     * Synchronized on this singleton, so the start and connect steps of different threads do not
     * interleave. When the server is down and starting is allowed, all existing thread contexts
     * are released before the start. The connect step then runs on every call, and its failure is
     * logged and rethrown unchecked.
     */
    private synchronized void ensureServerReady() {
        if (!server.isStarted() && START_SERVER) {
            disconnectFromPureVariantsServer();
            server.start();
        }
        try {
            connectToPureVariantsServer();
        } catch (Exception e) {
            logger.error("Error while connecting to Pure Variants server.", e);
            throw new RuntimeException(e);
        }
    }
}
