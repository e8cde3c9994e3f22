// Stand-in for the pure::variants client library: a named property of an element or a model.
package com.ps.consul.eclipse.core.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPVProperty {
    @Nullable
    String getName();

    @NotNull
    List<? extends IPVConstant> getConstantList();
}
