// Stand-in for the pure::variants client library: describes a known core server.
package com.ps.consul.eclipse.core;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoreServerDesc {
    @NotNull
    private final URL url;
    @Nullable
    private final String description;

    public CoreServerDesc(@NotNull URL url, @Nullable String description) {
        this.url = url;
        this.description = description;
    }

    @NotNull
    public URL getURL() {
        return url;
    }

    @Override
    public String toString() {
        return url + " (" + description + ")";
    }
}
