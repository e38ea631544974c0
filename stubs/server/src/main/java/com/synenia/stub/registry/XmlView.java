/*
 * Stand-in for the registry server: a registry object seen as XML (for export and for queries over
 * the registry). Shape:
 *   <object type="Service" key="uddi:..."><name xml:lang="en">..</name><description ../>
 *     <prop name="owner" ref="uddi:.."/><prop name="userVersion">1.0</prop>
 *     <list name="classifications"><ref>uddi:..</ref>..</list>
 *     <slot name=".." type=".."><value>..</value></slot></object>
 */
package com.synenia.stub.registry;

import java.util.Collection;
import java.util.Map;

public final class XmlView {

	private XmlView() {
	}

	/** The object as an XML element (a string). */
	public static String toXml(StoredObject o) {
		StringBuilder sb = new StringBuilder();
		append(sb, o, "object");
		return sb.toString();
	}

	private static void append(StringBuilder sb, StoredObject o, String tag) {
		sb.append('<').append(tag).append(" type=\"").append(esc(o.type)).append('"');
		if (o.key != null)
			sb.append(" key=\"").append(esc(o.key)).append('"');
		sb.append('>');
		for (Map.Entry<String, Object> e : o.props.entrySet()) {
			String n = e.getKey();
			Object v = e.getValue();
			if (v instanceof I18NString) {
				for (Map.Entry<String, String> l : ((I18NString) v).getValues().entrySet())
					sb.append('<').append(elem(n)).append(" xml:lang=\"").append(esc(l.getKey().replace('_', '-')))
							.append("\">").append(esc(l.getValue())).append("</").append(elem(n)).append('>');
			} else if (v instanceof Collection) {
				sb.append("<list name=\"").append(esc(n)).append("\">");
				for (Object x : (Collection<?>) v)
					value(sb, x);
				sb.append("</list>");
			} else if (v instanceof Ref) {
				sb.append("<prop name=\"").append(esc(n)).append("\" ref=\"").append(esc(((Ref) v).key)).append("\"/>");
			} else if (v instanceof StoredObject) {
				sb.append("<prop name=\"").append(esc(n)).append("\">");
				append(sb, (StoredObject) v, "value");
				sb.append("</prop>");
			} else if (v != null && !(v instanceof AclImpl) && !(v instanceof PermissionSetImpl)) {
				sb.append("<prop name=\"").append(esc(n)).append("\">").append(esc(String.valueOf(v))).append("</prop>");
			}
		}
		for (SlotImpl s : o.slots.values()) {
			sb.append("<slot name=\"").append(esc(s.getName())).append('"');
			if (s.getSlotType() != null)
				sb.append(" type=\"").append(esc(s.getSlotType())).append('"');
			sb.append('>');
			for (Object v : s.getValues())
				sb.append("<value>").append(esc(String.valueOf(v))).append("</value>");
			sb.append("</slot>");
		}
		sb.append("</").append(tag).append('>');
	}

	private static void value(StringBuilder sb, Object x) {
		if (x instanceof Ref)
			sb.append("<ref>").append(esc(((Ref) x).key)).append("</ref>");
		else if (x instanceof StoredObject)
			append(sb, (StoredObject) x, "value");
		else
			sb.append("<item>").append(esc(String.valueOf(x))).append("</item>");
	}

	private static String elem(String n) {
		return n.matches("[A-Za-z_][A-Za-z0-9_.-]*") ? n : "prop";
	}

	static String esc(String s) {
		if (s == null)
			return "";
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '&':
				b.append("&amp;");
				break;
			case '"':
				b.append("&quot;");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					continue;
				b.append(c);
			}
		}
		return b.toString();
	}
}
