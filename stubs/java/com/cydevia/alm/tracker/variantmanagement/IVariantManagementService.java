// Stand-in for the ALM server: its variant management service.
package com.cydevia.alm.tracker.variantmanagement;

import org.jetbrains.annotations.NotNull;

public interface IVariantManagementService {

    @NotNull
    IVariantManagementConfiguration getConfiguration();
}
