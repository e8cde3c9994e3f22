// Stand-in for the ALM server: thrown when a persistent object cannot be resolved.
package com.cydevia.platform.persistence;

public class UnresolvableObjectException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
