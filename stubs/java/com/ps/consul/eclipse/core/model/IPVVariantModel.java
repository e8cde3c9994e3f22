// Stand-in for the pure::variants client library: a variant model with its selection list.
package com.ps.consul.eclipse.core.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IPVVariantModel extends IPVModel {
    /**
     * A snapshot of the selection entries.
     */
    @NotNull
    List<IPVVariantElement> getSelectionList();
}
