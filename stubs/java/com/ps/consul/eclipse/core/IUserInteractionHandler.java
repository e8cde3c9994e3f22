// Stand-in for the pure::variants client library: answers questions the core would ask a user.
package com.ps.consul.eclipse.core;

public interface IUserInteractionHandler {
    /**
     * @param infos details of the question; for "ACTION_SERVER_UNKNOWN" the first is the server URL
     * @return the chosen answer
     */
    int doInteraction(ICoreManager core, String[] infos);
}
