// Stand-in for the pure::variants client library: told when projects are opened and closed.
package com.ps.consul.eclipse.core.model;

import java.net.URL;

public interface IModelOpenCloseListener {
    void openModel(IPVModel model, URL url, int useCount);

    void closeModel(IPVModel model, int useCount);
}
