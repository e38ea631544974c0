package com.synenia.jaxr.query.predicates.execute;

/**
 *	Exception thrown by query execution.
 */
public class QueryException extends Exception {

	/**
	 *	Construct the exception with given message
	 *
	 *	@param msg - exception message
	 */
	public QueryException(String msg) {
		super(msg);
	}

	/**
	 *	Construct the exception with given message and reference to another exception
	 *
	 *	@param msg - exception message
	 *	@param causing - causing exception
	 */
	public QueryException(String msg, Exception causing) {
		// Keeps the causing exception as the cause, so its stack trace is reported together with
		// this one.
		super(msg, causing);
	}
}
