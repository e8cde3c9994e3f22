// Stand-in for the pure::variants client library: an element's relation (e.g. "ps:requires") to target element ids.
package com.ps.consul.eclipse.core.model.pv.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A relation of one type in one relation group (e.g. group "ps:dependencies", type
 * "ps:requires"), with the ID strings of its target elements. Equal when group, type and targets
 * are equal.
 */
public class Relation {
    @NotNull
    private final String group;
    @NotNull
    private final String type;
    @NotNull
    private final List<String> targets = new ArrayList<>();

    public Relation(@NotNull String group, @NotNull String type) {
        this.group = group;
        this.type = type;
    }

    @NotNull
    public String getGroup() {
        return group;
    }

    @NotNull
    public String getType() {
        return type;
    }

    /**
     * The live list of target element ids.
     */
    @NotNull
    public List<String> getTargets() {
        return targets;
    }

    @NotNull
    public Relation copy() {
        Relation copy = new Relation(group, type);
        copy.targets.addAll(targets);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Relation)) {
            return false;
        }
        Relation other = (Relation) o;
        return group.equals(other.group) && type.equals(other.type) && targets.equals(other.targets);
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, type, targets);
    }

    @Override
    public String toString() {
        return group + "/" + type + targets;
    }
}
