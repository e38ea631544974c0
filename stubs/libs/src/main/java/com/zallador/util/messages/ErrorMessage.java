/* Replacement for the maker's library com.zallador.util.messages (ErrorMessage): the text of an error, by message id and arguments. */
package com.zallador.util.messages;

/**
 * The text of an error: a message id and its arguments, made into text per locale like
 * {@link I18NString}.
 */
public class ErrorMessage extends I18NString {

	public ErrorMessage(String messageId) {
		super(messageId);
	}

	public ErrorMessage(String messageId, Object[] arguments) {
		super(messageId, arguments);
	}

	/** A message with one argument. */
	public ErrorMessage(String messageId, Object argument) {
		super(messageId, new Object[] { argument });
	}
}
