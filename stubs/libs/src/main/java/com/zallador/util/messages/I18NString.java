/* Replacement for the maker's library com.zallador.util.messages (I18NString): a message id with its arguments, made into text per locale. */
package com.zallador.util.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A translatable message: a message id and its arguments. The text of the id is looked up in
 * the bundle {@link MessageTexts} for the wanted locale (falling back to the default locale and
 * then the root texts), and the arguments are filled in with java.text.MessageFormat.
 * <p>
 * An unknown id throws MissingResourceException (a RuntimeException), which callers such as
 * MessageUtil catch to show the bare id instead.
 */
public class I18NString {

	/** Base name of the message bundle. */
	public static final String BUNDLE = "com.zallador.util.messages.MessageTexts";

	private final String messageId;
	private final Object[] arguments;

	public I18NString(String messageId) {
		this(messageId, (Object[]) null);
	}

	public I18NString(String messageId, Object[] arguments) {
		this.messageId = messageId;
		this.arguments = arguments == null ? new Object[0] : arguments.clone();
	}

	/** The text in the default locale. */
	public String getMessage() {
		return getMessage(Locale.getDefault());
	}

	/**
	 * The text in the given locale (null: the default locale) with the arguments filled in.
	 * A null argument is shown as "null".
	 *
	 * @throws MissingResourceException if there is no text for the id
	 */
	public String getMessage(Locale locale) {
		Locale l = locale == null ? Locale.getDefault() : locale;
		if (messageId == null) {
			throw new MissingResourceException("no message id", BUNDLE, null);
		}
		String pattern = ResourceBundle.getBundle(BUNDLE, l).getString(messageId);
		return new MessageFormat(pattern, l).format(arguments);
	}

	/** The text in the default locale, or the id if there is none. */
	public String toString() {
		try {
			return getMessage();
		} catch (MissingResourceException e) {
			return messageId;
		}
	}
}
