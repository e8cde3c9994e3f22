// Stand-in for the ALM server: the service that runs hooks when the platform shuts down.
package com.cydevia.platform.shutdown;

import org.jetbrains.annotations.NotNull;

public interface IShutdownService {

    void registerShutdownHook(@NotNull Runnable hook);
}
