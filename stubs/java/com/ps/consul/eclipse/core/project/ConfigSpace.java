// Stand-in for the pure::variants client library: a config space, read from and written to its project entry.
package com.ps.consul.eclipse.core.project;

import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.xml.ID;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works on a copy of the used-model references of its entry; {@link #write()} stores them back.
 */
public class ConfigSpace {
    @NotNull
    private final RemoteEntry entry;
    @NotNull
    private final List<ModelInfo> usedModels;

    /**
     * @param create true starts with no used models, false reads the entry's references
     * @throws IllegalArgumentException when the entry is not a config space
     */
    public ConfigSpace(@NotNull RemoteEntry entry, boolean create) {
        if (!entry.isConfigSpace()) {
            throw new IllegalArgumentException("Not a config space: " + entry);
        }
        this.entry = entry;
        this.usedModels = create ? new ArrayList<>() : entry.getUsedModels();
    }

    /**
     * A copy of the IDs of the used models.
     */
    @NotNull
    public List<ID> getUsedModelReferenceIDs() {
        List<ID> ids = new ArrayList<>();
        for (ModelInfo info : usedModels) {
            ids.add(info.getID());
        }
        return ids;
    }

    /**
     * A copy of the used-model references.
     */
    @NotNull
    public List<ModelInfo> getUsedModels() {
        return new ArrayList<>(usedModels);
    }

    public void addUsedModel(@NotNull ID id, @Nullable String type, @NotNull URL url) {
        removeUsedModel(id);
        usedModels.add(new ModelInfo(url, id, type));
    }

    public void removeUsedModel(@NotNull ID id) {
        usedModels.removeIf(info -> info.getID().equals(id));
    }

    /**
     * Stores the used-model references on the entry.
     */
    public void write() {
        entry.setUsedModels(usedModels);
    }

    /**
     * Always true: every config space lives in a server project.
     */
    public boolean isRemote() {
        return true;
    }

    @NotNull
    public RemoteEntry getConfigSpaceEntry() {
        return entry;
    }
}
