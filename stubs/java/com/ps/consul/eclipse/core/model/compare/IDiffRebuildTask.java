// Stand-in for the pure::variants client library: a task that reworks a list of diff actions.
package com.ps.consul.eclipse.core.model.compare;

import java.util.List;

public interface IDiffRebuildTask {
    void perform(List<IDiffAction> actions);
}
