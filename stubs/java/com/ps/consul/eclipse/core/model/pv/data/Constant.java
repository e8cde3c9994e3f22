// Stand-in for the pure::variants client library: a typed constant held by a property.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVConstant;
import com.ps.xml.ID;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Constant implements IPVConstant {
    @NotNull
    private final ID id;
    @Nullable
    private String type;
    @Nullable
    private String content;

    public Constant(@NotNull ID id) {
        this.id = id;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void setContent(@Nullable String content) {
        this.content = content;
    }

    /**
     * The content.
     */
    @Override
    @Nullable
    public String getValue() {
        return content;
    }

    @NotNull
    public Constant copy() {
        Constant copy = new Constant(id);
        copy.type = type;
        copy.content = content;
        return copy;
    }

    /**
     * True when ID, type and content are equal.
     */
    public boolean sameAs(@NotNull Constant other) {
        return id.equals(other.id) && Objects.equals(type, other.type) && Objects.equals(content, other.content);
    }
}
