// Stand-in for the pure::variants client library: the identifier of models, elements and projects.
package com.ps.xml;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An immutable identifier; two IDs are equal when their strings are equal.
 */
public final class ID {
    @NotNull
    private final String value;

    public ID(@NotNull String value) {
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ID && ((ID) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return value;
    }
}
