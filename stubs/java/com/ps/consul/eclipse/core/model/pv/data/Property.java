// Stand-in for the pure::variants client library: a named, typed property with a list of constants.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Property implements IPVProperty {
    @NotNull
    private final ID id;
    @Nullable
    private String name;
    @Nullable
    private String type;
    @NotNull
    private final List<Constant> constants = new ArrayList<>();

    public Property(@NotNull ID id) {
        this.id = id;
    }

    @NotNull
    public ID getID() {
        return id;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void addConstant(@NotNull Constant constant) {
        constants.add(constant);
    }

    /**
     * The live list of constants.
     */
    @Override
    @NotNull
    public List<Constant> getConstantList() {
        return constants;
    }

    /**
     * A deep copy.
     */
    @NotNull
    public Property copy() {
        Property copy = new Property(id);
        copy.name = name;
        copy.type = type;
        for (Constant constant : constants) {
            copy.constants.add(constant.copy());
        }
        return copy;
    }

    /**
     * True when ID, name, type and all constants are equal.
     */
    public boolean sameAs(@NotNull Property other) {
        if (!id.equals(other.id) || !Objects.equals(name, other.name) || !Objects.equals(type, other.type)
                || constants.size() != other.constants.size()) {
            return false;
        }
        for (int i = 0; i < constants.size(); i++) {
            if (!constants.get(i).sameAs(other.constants.get(i))) {
                return false;
            }
        }
        return true;
    }
}
