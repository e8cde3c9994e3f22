// Stand-in for the pure::variants client library: flags for IEvaluationManager.evaluate.
package com.ps.consul.eclipse.core.evaluate;

public final class EvaluateSettings {
    /**
     * Build the concrete models of the result. The in-memory evaluation always builds them.
     */
    public static final int FORCE_CONCRETE = 1;

    private EvaluateSettings() {
    }
}
