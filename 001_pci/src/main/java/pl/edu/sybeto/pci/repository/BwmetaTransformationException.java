/*
 * Unchecked exception carrying a message and, through the first constructor, a
 * TransformationException as its cause.
 */
package pl.edu.sybeto.pci.repository;

import pl.edu.sybeto.model.transformers.TransformationException;

public class BwmetaTransformationException extends RuntimeException {
	public BwmetaTransformationException(String message, TransformationException cause) {
		super(message, cause);
	}

	public BwmetaTransformationException(String message) {
		super(message);
	}
}
