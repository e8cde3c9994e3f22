// Stand-in for the ALM server: its shutdown service, run by the launcher at platform shutdown.
package com.cydevia.platform.shutdown;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class ShutdownService implements IShutdownService {

    private static final Logger log = Logger.getLogger(ShutdownService.class);

    @NotNull
    private final List<Runnable> hooks = new ArrayList<>();

    @Override
    public synchronized void registerShutdownHook(@NotNull Runnable hook) {
        hooks.add(hook);
    }

    /**
     * Runs the registered hooks in order and forgets them. A failing hook is logged and the
     * others still run.
     */
    public void runHooks() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(hooks);
            hooks.clear();
        }
        for (Runnable hook : toRun) {
            try {
                hook.run();
            } catch (RuntimeException e) {
                log.error("Shutdown hook failed", e);
            }
        }
    }
}
