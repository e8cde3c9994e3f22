// Stand-in for the ALM server: the stream helper of its core utilities.
package com.cydevia.core.util;

import java.io.Closeable;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void safeClose(@Nullable Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
