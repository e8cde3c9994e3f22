// Stand-in for the pure::variants client library: resolves a problem target (an element ID) to an element.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.project.ConfigSpace;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TargetResolver {
    private TargetResolver() {
    }

    /**
     * Finds the model's config space through the {@link ModelFinder}'s lookup and returns the
     * element with ID {@code target} in one of its used models, or null.
     */
    @Nullable
    public static IPVElement resolve(@NotNull IPVModel model, @Nullable String target) {
        IModelLookup lookup = ModelFinder.getModelLookup();
        if (lookup == null || target == null) {
            return null;
        }
        try {
            ConfigSpace cs = lookup.getConfigSpace(model, model.getID().toString());
            if (cs == null) {
                return null;
            }
            IModelManager manager = ConsulCorePlugin.getDefault().getModelManager();
            for (ModelInfo info : cs.getUsedModels()) {
                IPVModel used = manager.openModel(info.getURL());
                try {
                    for (IPVElement element : used.getElementList()) {
                        if (element.getID().toString().equals(target)) {
                            return element;
                        }
                    }
                } finally {
                    manager.closeModel(used);
                }
            }
        } catch (CoreException e) {
            return null;
        }
        return null;
    }
}
