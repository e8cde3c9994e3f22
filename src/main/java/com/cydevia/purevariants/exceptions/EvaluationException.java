/*
 * Unchecked exception that adds no state of its own: each of its four constructors passes an
 * optional message and cause unchanged to RuntimeException, so callers need no throws clause.
 */
package com.cydevia.purevariants.exceptions;

import org.jetbrains.annotations.Nullable;

public class EvaluationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public EvaluationException() {
  }

  public EvaluationException(@Nullable String message, @Nullable Throwable throwable) {
    super(message, throwable);
  }

  public EvaluationException(@Nullable String message) {
    super(message);
  }

  public EvaluationException(@Nullable Throwable throwable) {
    super(throwable);
  }

}
