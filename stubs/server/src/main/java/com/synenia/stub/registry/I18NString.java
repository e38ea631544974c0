/*
 * Stand-in for the registry server: the internationalized string of the stand-in's objects
 * (names, descriptions), kept as locale -> value.
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.LocalizedString;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

public class I18NString implements SyneNiaInternationalString, Serializable {

	private static final long serialVersionUID = 1L;

	/** Locale (Locale.toString()) -> value; "" for the default locale. */
	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public I18NString() {
	}

	public I18NString(String value) {
		if (value != null)
			values.put(Locale.getDefault().toString(), value);
	}

	public I18NString(Locale locale, String value) {
		if (value != null)
			values.put((locale == null ? Locale.getDefault() : locale).toString(), value);
	}

	/** The value in the default locale, else in English, else the first one. */
	public String getDefaultValue() {
		String v = values.get(Locale.getDefault().toString());
		if (v == null)
			v = values.get(Locale.getDefault().getLanguage());
		if (v == null)
			v = values.get(Locale.ENGLISH.toString());
		if (v == null && !values.isEmpty())
			v = values.values().iterator().next();
		return v;
	}

	public Map<String, String> getValues() {
		return values;
	}

	/**
	 * JAXR's getValue() reads only the default locale, but this stub falls back to the bare
	 * language, then English, then the first stored value.
	 */
	public String getValue() {
		return getDefaultValue();
	}

	/**
	 * JAXR looks up the exact locale. Here a miss retries the bare language, so en_US finds a
	 * value stored under en.
	 */
	public String getValue(Locale locale) {
		if (locale == null)
			return getDefaultValue();
		String v = values.get(locale.toString());
		if (v == null)
			v = values.get(locale.getLanguage());
		return v;
	}

	public void setValue(String value) {
		setValue(Locale.getDefault(), value);
	}

	public void setValue(Locale locale, String value) {
		String l = (locale == null ? Locale.getDefault() : locale).toString();
		if (value == null)
			values.remove(l);
		else
			values.put(l, value);
	}

	public void addLocalizedString(LocalizedString ls) throws JAXRException {
		setValue(ls.getLocale(), ls.getValue());
	}

	public void addLocalizedStrings(Collection c) throws JAXRException {
		for (Object o : c)
			addLocalizedString((LocalizedString) o);
	}

	public void removeLocalizedString(LocalizedString ls) throws JAXRException {
		values.remove((ls.getLocale() == null ? Locale.getDefault() : ls.getLocale()).toString());
	}

	public void removeLocalizedStrings(Collection c) throws JAXRException {
		for (Object o : c)
			removeLocalizedString((LocalizedString) o);
	}

	/**
	 * The charset argument is ignored here, while JAXR matches both locale and charset.
	 */
	public LocalizedString getLocalizedString(Locale locale, String charset) {
		String v = getValue(locale);
		return v == null ? null : new LocalizedStringImpl(locale, v);
	}

	public Collection getLocalizedStrings() {
		Collection<LocalizedString> c = new ArrayList<LocalizedString>();
		for (Map.Entry<String, String> e : values.entrySet())
			c.add(new LocalizedStringImpl(toLocale(e.getKey()), e.getValue()));
		return c;
	}

	public String getLocalStringValue(Locale locale) {
		String v = getValue(locale);
		return v != null ? v : getDefaultValue();
	}

	public boolean containsValue(String value) {
		return values.containsValue(value);
	}

	static Locale toLocale(String s) {
		String[] p = s.split("_", 3);
		return p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]);
	}

	@Override
	public String toString() {
		String v = getDefaultValue();
		return v == null ? "" : v;
	}

	/** A localized string of the stand-in. */
	public static class LocalizedStringImpl implements LocalizedString, Serializable {
		private static final long serialVersionUID = 1L;
		private Locale locale;
		private String value;
		private String charset = LocalizedString.DEFAULT_CHARSET_NAME;

		public LocalizedStringImpl(Locale locale, String value) {
			this.locale = locale == null ? Locale.getDefault() : locale;
			this.value = value;
		}

		public String getCharsetName() {
			return charset;
		}

		public Locale getLocale() {
			return locale;
		}

		public String getValue() {
			return value;
		}

		public void setCharsetName(String c) {
			charset = c;
		}

		public void setLocale(Locale l) {
			locale = l;
		}

		public void setValue(String v) {
			value = v;
		}
	}
}
