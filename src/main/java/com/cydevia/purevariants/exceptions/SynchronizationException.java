/*
 * Unchecked exception holding only an optional message and cause, which each constructor hands
 * unchanged to RuntimeException, so it can propagate without being declared or caught.
 */
package com.cydevia.purevariants.exceptions;

import org.jetbrains.annotations.Nullable;

public class SynchronizationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public SynchronizationException() {
  }

  public SynchronizationException(@Nullable String message, @Nullable Throwable throwable) {
    super(message, throwable);
  }

  public SynchronizationException(@Nullable String message) {
    super(message);
  }

  public SynchronizationException(@Nullable Throwable throwable) {
    super(throwable);
  }

}
