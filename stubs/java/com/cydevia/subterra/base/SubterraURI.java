// Stand-in for the ALM server: the URI of a stored object.
package com.cydevia.subterra.base;

import org.jetbrains.annotations.NotNull;

public final class SubterraURI {

    @NotNull
    private final String uri;

    public SubterraURI(@NotNull String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubterraURI && uri.equals(((SubterraURI) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
