// Stand-in for the ALM server: the extension point that a variant management plug-in implements.
package com.cydevia.alm.tracker.spi.variantmanagement;

import com.cydevia.alm.tracker.model.IModule;
import com.cydevia.alm.tracker.model.IWorkItem;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IVariantManagementProvider {

    /**
     * Evaluates the variant work item variantId of the project.
     */
    @Nullable
    IVariantDescriptionModel getVariantDefinitionModel(@NotNull String projectId, @NotNull String variantId);

    /**
     * Ids of the module's work items that belong to the variant's specification.
     */
    @NotNull
    Collection<String> generateSpecificationsForVariant(@NotNull IModule module, @NotNull IWorkItem variantWorkItem);
}
