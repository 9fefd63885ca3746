package com.aztecsoft.dt.transformers.exceptions;

/**
 * Thrown by a transformer when a result cannot be had from its arguments.
 */
public class TransformerException extends Exception {

	/**
	 * Every message built in FinancialTransformer starts with the function name, such as "SLN:".
	 */
	public TransformerException(String message) {
		super(message);
	}
}
