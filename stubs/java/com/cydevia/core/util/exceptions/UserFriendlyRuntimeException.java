// Stand-in for the ALM server: its exception whose message is meant for the user.
package com.cydevia.core.util.exceptions;

import org.jetbrains.annotations.Nullable;

public class UserFriendlyRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserFriendlyRuntimeException(@Nullable String message) {
        super(message);
    }
}
