// Stand-in for the pure::variants client library: a selection entry (element, selector) of a variant model.
package com.ps.consul.eclipse.core.model.pv.data;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVVariantElement;

import org.jetbrains.annotations.NotNull;

public class VariantElement implements IPVVariantElement {
    @NotNull
    private IPVElement element;
    @NotNull
    private String selector;

    public VariantElement(@NotNull IPVElement element, @NotNull String selector) {
        this.element = element;
        this.selector = selector;
    }

    @Override
    @NotNull
    public IPVElement getElement() {
        return element;
    }

    /**
     * Points the entry at another element object with the same ID (e.g. after a merge).
     */
    public void setElement(@NotNull IPVElement element) {
        this.element = element;
    }

    @Override
    @NotNull
    public String getSelector() {
        return selector;
    }

    public void setSelector(@NotNull String selector) {
        this.selector = selector;
    }

    @Override
    public String toString() {
        return selector + " " + element;
    }
}
