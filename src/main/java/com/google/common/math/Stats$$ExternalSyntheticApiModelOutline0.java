/*
 * Static helpers that build and return exceptions, one wrapping an IOException cause and one
 * holding a message, plus a no-argument method that does nothing.
 */
package com.google.common.math;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.time.DateTimeException;

public final /* synthetic */ class Stats$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the new exception without throwing it, so throwing is left to the caller.
     */
    public static /* synthetic */ DirectoryIteratorException m(IOException cause) {
        return new DirectoryIteratorException(cause);
    }

    public static /* synthetic */ DateTimeException m(String message) {
        return new DateTimeException(message);
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static /* synthetic */ void m() {
    }
}
