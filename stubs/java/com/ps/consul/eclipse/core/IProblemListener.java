// Stand-in for the pure::variants client library: receives the problems an evaluation finds.
package com.ps.consul.eclipse.core;

import com.ps.consul.eclipse.core.marker.IProblem;

public interface IProblemListener {
    void handleProblem(IProblem[] problems);
}
