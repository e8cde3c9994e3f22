// Stand-in for the pure::variants client library: a reference to a stored model (URL, ID, type).
package com.ps.consul.eclipse.core.model;

import com.ps.xml.ID;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelInfo {
    @NotNull
    private final URL url;
    @NotNull
    private final ID id;
    @Nullable
    private final String type;

    public ModelInfo(@NotNull URL url, @NotNull ID id, @Nullable String type) {
        this.url = url;
        this.id = id;
        this.type = type;
    }

    @NotNull
    public URL getURL() {
        return url;
    }

    @NotNull
    public ID getID() {
        return id;
    }

    @Nullable
    public String getType() {
        return type;
    }
}
