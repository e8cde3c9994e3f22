// Stand-in for the pure::variants client library: the projects and models of each server, kept in memory.
package com.ps.consul.eclipse.core.remote;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.IUserInteractionHandler;
import com.ps.consul.eclipse.core.model.IModelOpenCloseListener;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.operation.IDCalculator;
import com.ps.xml.ID;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Projects are kept per server URL, models per server URL and model URL (URLs compared as
 * strings). Each thread counts how
 * often it opened each project.
 */
public final class RemoteProjectManager {
    @NotNull
    private static final RemoteProjectManager INSTANCE = new RemoteProjectManager();
    @NotNull
    private final Map<String, Map<ID, RemoteProject>> projects = new HashMap<>();
    @NotNull
    private final Map<String, Map<String, IPVModel>> models = new HashMap<>();
    @NotNull
    private final CopyOnWriteArrayList<IModelOpenCloseListener> listeners = new CopyOnWriteArrayList<>();
    @NotNull
    private final ThreadLocal<Map<RemoteProject, Integer>> openCounts = ThreadLocal.withInitial(LinkedHashMap::new);

    private RemoteProjectManager() {
    }

    @NotNull
    public static RemoteProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * The server's projects. An unknown server is first put to the current core's
     * "ACTION_SERVER_UNKNOWN" handler with the URL as first info.
     *
     * @throws CoreException when the server is still not a known core after that
     */
    @NotNull
    public RemoteProjectListItem[] getProjectList(@NotNull URL serverUrl) throws CoreException {
        checkKnown(serverUrl);
        synchronized (this) {
            List<RemoteProjectListItem> items = new ArrayList<>();
            for (RemoteProject project : projectsOf(serverUrl).values()) {
                items.add(new RemoteProjectListItem(project.getID(), project.getName()));
            }
            return items.toArray(new RemoteProjectListItem[0]);
        }
    }

    /**
     * Creates a project; its ID is derived from the server URL and the name.
     *
     * @throws CoreException when the server is unknown or has a project of that name already
     */
    @NotNull
    public RemoteProject createProject(@NotNull URL serverUrl, @NotNull String name, @Nullable String description)
            throws CoreException {
        checkKnown(serverUrl);
        synchronized (this) {
            ID id = new IDCalculator().calcID(new ID(serverUrl.toString()), name);
            Map<ID, RemoteProject> serverProjects = projectsOf(serverUrl);
            if (serverProjects.containsKey(id)) {
                throw ConsulCorePlugin.error("Project " + name + " exists already on " + serverUrl);
            }
            RemoteProject project = new RemoteProject(serverUrl.toString(), id, name);
            serverProjects.put(id, project);
            return project;
        }
    }

    @NotNull
    public RemoteProject openProject(@NotNull URL serverUrl, @NotNull ID projectId) throws CoreException {
        return openProject(serverUrl, projectId, null);
    }

    /**
     * Opens the project: raises this thread's open count of it and tells every listener
     * {@code openModel(project, serverUrl, count)}.
     *
     * @throws CoreException when the server is unknown or has no such project
     */
    @NotNull
    public RemoteProject openProject(@NotNull URL serverUrl, @NotNull ID projectId, @Nullable IProgressMonitor monitor)
            throws CoreException {
        checkKnown(serverUrl);
        RemoteProject project;
        synchronized (this) {
            project = projectsOf(serverUrl).get(projectId);
        }
        if (project == null) {
            throw ConsulCorePlugin.error("No project " + projectId + " on " + serverUrl);
        }
        int count = openCounts.get().merge(project, 1, Integer::sum);
        for (IModelOpenCloseListener listener : listeners) {
            listener.openModel(project, serverUrl, count);
        }
        return project;
    }

    /**
     * Closes every project this thread opened: tells every listener
     * {@code closeModel(project, 1)} for each and resets the thread's counts.
     */
    public void closeAllProjects() throws CoreException {
        List<RemoteProject> opened = new ArrayList<>(openCounts.get().keySet());
        openCounts.remove();
        for (RemoteProject project : opened) {
            for (IModelOpenCloseListener listener : listeners) {
                listener.closeModel(project, 1);
            }
        }
    }

    /**
     * Adds the listener once; adding it again has no effect.
     */
    public void addOpenCloseListener(@NotNull IModelOpenCloseListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Keeps the model under its URL (called when a project imports it).
     */
    synchronized void storeModel(@NotNull String serverUrl, @NotNull URL modelUrl, @NotNull IPVModel model) {
        models.computeIfAbsent(serverUrl, k -> new HashMap<>()).put(modelUrl.toString(), model);
    }

    /**
     * The model stored under the URL, or null.
     */
    @Nullable
    public synchronized IPVModel findModel(@NotNull URL modelUrl) {
        String key = modelUrl.toString();
        for (Map.Entry<String, Map<String, IPVModel>> server : models.entrySet()) {
            if (key.startsWith(server.getKey()) && server.getValue().containsKey(key)) {
                return server.getValue().get(key);
            }
        }
        return null;
    }

    @NotNull
    private Map<ID, RemoteProject> projectsOf(@NotNull URL serverUrl) {
        return projects.computeIfAbsent(serverUrl.toString(), k -> new LinkedHashMap<>());
    }

    private static void checkKnown(@NotNull URL serverUrl) throws CoreException {
        ConsulCorePlugin plugin = ConsulCorePlugin.getDefault();
        if (plugin.isKnownCore(serverUrl)) {
            return;
        }
        ICoreManager core = plugin.getLocalCoreManager();
        IUserInteractionHandler handler = core.getUserInteractionHandler("ACTION_SERVER_UNKNOWN");
        if (handler != null) {
            handler.doInteraction(core, new String[]{serverUrl.toString()});
        }
        if (!plugin.isKnownCore(serverUrl)) {
            throw ConsulCorePlugin.error("Unknown server " + serverUrl);
        }
    }
}
