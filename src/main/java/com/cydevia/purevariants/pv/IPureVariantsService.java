package com.cydevia.purevariants.pv;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.core.remote.RemoteProject;
import com.ps.consul.eclipse.core.remote.RemoteProjectListItem;
import com.ps.xml.ID;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

/**
 * Service for communication with Pure Variants server.
 */
public interface IPureVariantsService {
    /**
     * True unless the system property com.cydevia.purevariants.optimisticMultithreading is "true"
     * when this interface is loaded, and fixed from then on. When true, each thread binds its own
     * connection context keyed by its thread id and keeps its own list of open remote projects,
     * and disconnectCurrentThread releases them. When false, no thread id is bound and all threads
     * share one project list.
     */
    public final static boolean MULTI_CONNECTION = !Boolean.getBoolean("com.cydevia.purevariants.optimisticMultithreading");

    /**
     * Loads list of all the projects on the server.
     * 
     * @return list of all the projects on the server. It returns only metadata about projects, project contents is not loaded.
     */
    @NotNull List<RemoteProjectListItem> getProjectsList() throws CoreException;

    /**
     * Loads project by project name. If the given id doesn't exist then return null.
     */
    @Nullable RemoteProject getProjectById(@NotNull String projectId) throws CoreException;

    /**
     * Creates project with the given name and opens it.
     */
    @NotNull RemoteProject createProject(@NotNull String projectId) throws CoreException;

    /**
     * Finds model with the given id within PVS project.
     */
    @Nullable RemoteEntry getModelById(@NotNull RemoteProject project, @NotNull ID modelId);

    /**
     * Opens pvs model for the given entry.
     */
    @NotNull IPVModel openModel(@NotNull RemoteEntry entry) throws CoreException;

    /**
     * Reads property value from PVS model.
     */
    @Nullable String getPropertyValue(@NotNull IPVElement pvElement, @NotNull String name);

    /**
     * Loads the configspace containing the given entry.
     */
    @Nullable ConfigSpace getConfigSpace(@NotNull RemoteEntry entry) throws ParserConfigurationException, SAXException, IOException;

    /**
     * Finds configspace entry in PVS project.
     */
    @Nullable RemoteEntry getConfigSpace(@NotNull Variant variant);

    /**
     * Creates configspace entry in PVS project.
     */
    @NotNull RemoteEntry createConfigSpace(@NotNull Variant variant) throws CoreException;

    /**
     * Closes all connections used by current thread to the PVS server. Use this when you are finished with PVS server to allow
     * it to release the resources.
     */
    void disconnectCurrentThread();
}
