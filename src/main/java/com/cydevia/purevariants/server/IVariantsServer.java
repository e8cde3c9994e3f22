package com.cydevia.purevariants.server;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

/**
 * The Pure Variants server management
 */
public interface IVariantsServer {

    /**
     * Starts the server for the configured project folder (see com.cydevia.purevariants.server.projects.data.folder)
     */
    public void start();

    /**
     * Stops the server
     */
    public void stop();

    /**
     * <code>true</code> when the server has started
     * @return a boolean
     */
    public boolean isStarted();

    /**
     * Gets the URL of the Pure Variants server
     * @return The server URL, or null if it could not be determined
     */
    @Nullable
    URL getServerUrl();

}
