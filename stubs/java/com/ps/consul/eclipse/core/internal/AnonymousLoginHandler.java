// Stand-in for the pure::variants client library: the login handler for anonymous access.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.ILoginHandler;

public class AnonymousLoginHandler implements ILoginHandler {
}
