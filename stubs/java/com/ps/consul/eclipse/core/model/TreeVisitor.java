// Stand-in for the pure::variants client library: depth-first walk over an element tree.
package com.ps.consul.eclipse.core.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public abstract class TreeVisitor {
    /**
     * Called for each element, parents before children. A positive result walks into the
     * element's children, 0 skips them, a negative result stops the whole walk.
     */
    protected abstract int show(IPVElement element);

    /**
     * Walks the tree below and including {@code element}.
     */
    public void accept(@NotNull IPVElement element) {
        walk(element);
    }

    /**
     * Walks every tree of the model, starting at the elements without a parent.
     */
    public void accept(@NotNull IPVModel model) {
        for (IPVElement element : new ArrayList<>(model.getElementList())) {
            if (element.getParent() == null && !walk(element)) {
                return;
            }
        }
    }

    /**
     * Returns false when the walk was stopped.
     */
    private boolean walk(@NotNull IPVElement element) {
        int result = show(element);
        if (result < 0) {
            return false;
        }
        if (result > 0) {
            for (IPVElement child : new ArrayList<>(element.getChildren())) {
                if (!walk(child)) {
                    return false;
                }
            }
        }
        return true;
    }
}
