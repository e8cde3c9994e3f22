/*
 * Unchecked exception that SpecificationsGeneratorImpl.generate throws when the variant model
 * entry is missing or generation fails, in the latter case keeping the underlying failure as its
 * cause.
 */
package com.cydevia.purevariants.exceptions;

import org.jetbrains.annotations.Nullable;

public class SpecificationsGenerationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public SpecificationsGenerationException() {
  }

  public SpecificationsGenerationException(@Nullable String message, @Nullable Throwable throwable) {
    super(message, throwable);
  }

  public SpecificationsGenerationException(@Nullable String message) {
    super(message);
  }

  public SpecificationsGenerationException(@Nullable Throwable throwable) {
    super(throwable);
  }

}
