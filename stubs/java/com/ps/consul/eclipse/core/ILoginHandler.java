// Stand-in for the pure::variants client library: the type of login handlers registered with a core.
package com.ps.consul.eclipse.core;

/**
 * A login handler registered by name with {@link ICoreManager#registerLoginHandler}. The in-memory
 * server needs no login, so nothing is asked of it.
 */
public interface ILoginHandler {
}
