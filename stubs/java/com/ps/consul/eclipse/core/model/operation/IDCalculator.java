// Stand-in for the pure::variants client library: derives stable IDs from names.
package com.ps.consul.eclipse.core.model.operation;

import com.ps.xml.ID;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IDCalculator {
    /**
     * Returns the name-based UUID of {@code base} and {@code input}, so the same pair always gives
     * the same ID. A null input gives the UUID of the base alone.
     */
    @NotNull
    public ID calcID(@NotNull ID base, @Nullable String input) {
        String name = input == null ? base.toString() : base + "\u0000" + input;
        return new ID(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
