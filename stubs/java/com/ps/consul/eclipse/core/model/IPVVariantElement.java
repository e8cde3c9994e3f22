// Stand-in for the pure::variants client library: one selection entry of a variant model.
package com.ps.consul.eclipse.core.model;

import org.jetbrains.annotations.NotNull;

public interface IPVVariantElement {
    @NotNull
    IPVElement getElement();

    /**
     * "ps:selected", "ps:excluded", "ps:implicit" or "ps:auto".
     */
    @NotNull
    String getSelector();
}
