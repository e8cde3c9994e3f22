// Stand-in for the pure::variants client library: a server project, a model whose elements are its entries.
package com.ps.consul.eclipse.core.remote;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.internal.ThreadContext;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.operation.IDCalculator;
import com.ps.xml.ID;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteProject implements IPVModel {
    @NotNull
    private final String serverUrl;
    @NotNull
    private final ID id;
    @NotNull
    private final String name;
    @NotNull
    private final List<RemoteEntry> topEntries = new ArrayList<>();

    RemoteProject(@NotNull String serverUrl, @NotNull ID id, @NotNull String name) {
        this.serverUrl = serverUrl;
        this.id = id;
        this.name = name;
    }

    @Override
    @NotNull
    public ID getID() {
        return id;
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    @NotNull
    public String getType() {
        return "ps:project";
    }

    /**
     * All entries, nested ones included, parents before their children.
     */
    @Override
    @NotNull
    public synchronized List<RemoteEntry> getElementList() {
        List<RemoteEntry> result = new ArrayList<>();
        for (RemoteEntry entry : topEntries) {
            collect(entry, result);
        }
        return result;
    }

    private static void collect(@NotNull RemoteEntry entry, @NotNull List<RemoteEntry> result) {
        result.add(entry);
        for (RemoteEntry child : entry.getChildren()) {
            collect(child, result);
        }
    }

    /**
     * A project has no single root element: always null.
     */
    @Override
    @Nullable
    public ID getElementsRootID() {
        return null;
    }

    @Override
    @NotNull
    public ICoreManager getCoreManager() {
        return ThreadContext.getLocalCoreManager();
    }

    /**
     * Creates an empty config space entry under {@code parent} (null: top level).
     *
     * @throws CoreException when the parent has a config space of that name already or is not an
     *                       entry of this project
     */
    @NotNull
    public synchronized RemoteEntry createConfigSpace(@NotNull String csName, @Nullable RemoteEntry parent)
            throws CoreException {
        ID csId = new IDCalculator().calcID(id, "configspace/" + (parent == null ? "" : parent.getID()) + "/" + csName);
        checkNew(csId);
        checkParent(parent);
        return add(new RemoteEntry(csId, csName, parent, true, null, null), parent);
    }

    /**
     * Stores the model itself under a new URL and adds its entry (ID, name and type of the model)
     * under {@code parent} (null: top level).
     *
     * @throws CoreException when the project holds an entry with the model's ID already or the
     *                       parent is not an entry of this project
     */
    @NotNull
    public synchronized RemoteEntry importModel(@NotNull IPVModel model, @Nullable RemoteEntry parent)
            throws CoreException {
        checkNew(model.getID());
        checkParent(parent);
        URL url;
        try {
            url = new URL(serverUrl + "/projects/" + encode(id.toString()) + "/models/" + encode(model.getID().toString()));
        } catch (MalformedURLException e) {
            throw ConsulCorePlugin.error("Bad model URL: " + e.getMessage());
        }
        String modelName = model.getName() != null ? model.getName() : model.getID().toString();
        RemoteEntry entry = new RemoteEntry(model.getID(), modelName, parent, false, model.getType(), url);
        RemoteProjectManager.getInstance().storeModel(serverUrl, url, model);
        return add(entry, parent);
    }

    @NotNull
    private static String encode(@NotNull String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private void checkNew(@NotNull ID entryId) throws CoreException {
        for (RemoteEntry entry : getElementList()) {
            if (entry.getID().equals(entryId)) {
                throw ConsulCorePlugin.error("Project " + name + " has an entry " + entryId + " already");
            }
        }
    }

    private void checkParent(@Nullable RemoteEntry parent) throws CoreException {
        if (parent != null && !getElementList().contains(parent)) {
            throw ConsulCorePlugin.error("Entry " + parent + " is not part of project " + name);
        }
    }

    @NotNull
    private RemoteEntry add(@NotNull RemoteEntry entry, @Nullable RemoteEntry parent) {
        if (parent == null) {
            topEntries.add(entry);
        }
        return entry;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
