// Stand-in for the pure::variants client library: a pvSCL expression that cannot be parsed.
package com.ps.consul.eclipse.ui.pvscleditor.evaluator;

public class PVSCLException extends Exception {
    private static final long serialVersionUID = 1L;

    public PVSCLException(String message) {
        super(message);
    }
}
