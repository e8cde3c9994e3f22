// Stand-in for the pure::variants client library: an entry of a server project (a model or a config space).
package com.ps.consul.eclipse.core.remote;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.xml.ID;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model entry has a model type and URL; a config space entry keeps the references of the models
 * it uses.
 */
public class RemoteEntry implements IPVElement {
    @NotNull
    private final ID id;
    @NotNull
    private final String vname;
    @Nullable
    private final RemoteEntry parent;
    @NotNull
    private final List<RemoteEntry> children = new ArrayList<>();
    private final boolean configSpace;
    @Nullable
    private final String modelType;
    @Nullable
    private final URL modelUrl;
    @NotNull
    private List<ModelInfo> usedModels = new ArrayList<>();

    /**
     * Creates the entry and adds it to its parent's children.
     */
    RemoteEntry(@NotNull ID id, @NotNull String vname, @Nullable RemoteEntry parent, boolean configSpace,
                @Nullable String modelType, @Nullable URL modelUrl) {
        this.id = id;
        this.vname = vname;
        this.parent = parent;
        this.configSpace = configSpace;
        this.modelType = modelType;
        this.modelUrl = modelUrl;
        if (parent != null) {
            synchronized (parent) {
                parent.children.add(this);
            }
        }
    }

    @Override
    @NotNull
    public ID getID() {
        return id;
    }

    @NotNull
    public String getVName() {
        return vname;
    }

    /**
     * The visible name.
     */
    @Override
    @NotNull
    public String getName() {
        return vname;
    }

    @Override
    @Nullable
    public RemoteEntry getParent() {
        return parent;
    }

    @Override
    @NotNull
    public synchronized List<RemoteEntry> getChildren() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    /**
     * Entries have no properties: always null.
     */
    @Override
    @Nullable
    public IPVProperty getPropertyWithName(@NotNull String name) {
        return null;
    }

    public boolean isModel() {
        return modelType != null;
    }

    public boolean isConfigSpace() {
        return configSpace;
    }

    /**
     * The model type (e.g. "ps:fm"), or null for a config space.
     */
    @Nullable
    public String getModelType() {
        return modelType;
    }

    /**
     * The model's URL under the server URL, or null for a config space.
     */
    @Nullable
    public URL getModelUrl() {
        return modelUrl;
    }

    /**
     * A copy of the stored used-model references (config spaces only).
     */
    @NotNull
    public synchronized List<ModelInfo> getUsedModels() {
        return new ArrayList<>(usedModels);
    }

    /**
     * Stores a copy of the used-model references.
     */
    public synchronized void setUsedModels(@NotNull List<ModelInfo> models) {
        usedModels = new ArrayList<>(models);
    }

    @Override
    public String toString() {
        return vname + " (" + id + ")";
    }
}
