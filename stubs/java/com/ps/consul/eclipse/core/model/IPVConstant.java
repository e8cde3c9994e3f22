// Stand-in for the pure::variants client library: a constant value of a property.
package com.ps.consul.eclipse.core.model;

import org.jetbrains.annotations.Nullable;

public interface IPVConstant {
    @Nullable
    String getValue();
}
