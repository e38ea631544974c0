/* Stand-in for the registry server's XQuery access: the registry objects seen as XML documents of collection('SyneNia'). */
package com.synenia.stub.xquery;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalIdentifier;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PersonName;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.User;
import javax.xml.registry.infomodel.Versionable;

import org.apache.log4j.Logger;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.InstanceLevelPrivilege;

/**
 * Writes one registry object as the XML document the program's queries read: the root element
 * names the object's type (cs:service, cs:externalLink, cs:concept, ap:PolicyParameter, ...) and
 * holds cs:key, cs:name/cs:localString, cs:description/cs:localString, cs:owner,
 * cs:classifications/cs:classification, cs:associations/cs:association, cs:externalLinks,
 * cs:instanceSlots and the type's own parts. Attributes: objecttype, mod, created, scheme
 * (concepts), external (schemes and concepts). Each object also has a cs:objectInfo document
 * (attribute v3Key) with its owner and, for associations, source, target and type.
 */
public class RegistryXml {

	private static final Logger logger = Logger.getLogger(RegistryXml.class);

	/** JAXR's predefined object types; they live in the cs namespace with a lower-case first letter. */
	private static final Set<String> PREDEFINED = new HashSet<String>(Arrays.asList("Association", "AuditableEvent",
			"Classification", "ClassificationScheme", "Concept", "EmailAddress", "ExternalIdentifier", "ExternalLink",
			"ExtrinsicObject", "Organization", "PersonName", "PostalAddress", "RegistryEntry", "RegistryObject",
			"RegistryPackage", "Service", "ServiceBinding", "SpecificationLink", "TelephoneNumber", "User"));

	/** Whether a type name is one of JAXR's predefined object types. */
	public static boolean isPredefined(String typeName) {
		// JAXR's LifeCycleManager also lists InternationalString, Key, LocalizedString, Slot and
		// Versionable as object types, but this set leaves them out. For example, doctype("Slot")
		// fails this check, passes isNCName and yields ap:Slot rather than cs:slot.
		return typeName != null && PREDEFINED.contains(typeName);
	}

	/**
	 * The element name of a type's documents. "{ns}local" is taken as it is, a JAXR type name
	 * becomes cs:lowerCamel (Service: cs:service), any other name is an asset type in the ap
	 * namespace.
	 */
	public static QName doctype(String typeName) {
		if (typeName == null || typeName.isEmpty())
			return new QName(Ns.CS, "registryObject");
		if (typeName.startsWith("{")) {
			QName q = QName.valueOf(typeName);
			if (Ns.CS.equals(q.getNamespaceURI()) && isPredefined(q.getLocalPart()))
				return doctype(q.getLocalPart());
			return q;
		}
		int colon = typeName.indexOf(':');
		if (colon > 0 && !typeName.startsWith("uddi:"))
			typeName = typeName.substring(colon + 1);
		if (isPredefined(typeName))
			return new QName(Ns.CS, Character.toLowerCase(typeName.charAt(0)) + typeName.substring(1));
		if (Ns.isNCName(typeName))
			return new QName(Ns.AP, typeName);
		return new QName(Ns.CS, "registryObject");
	}

	/** The type name of an object: its object type concept's value, else its JAXR interface. */
	public static String typeName(RegistryObject ro) {
		try {
			Concept t = ro.getObjectType();
			if (t != null && t.getValue() != null && !t.getValue().isEmpty())
				return t.getValue();
		} catch (Exception e) {
			// fall back to the interface
		}
		if (ro instanceof Association) return "Association";
		if (ro instanceof Classification) return "Classification";
		if (ro instanceof ClassificationScheme) return "ClassificationScheme";
		if (ro instanceof Concept) return "Concept";
		if (ro instanceof ExternalLink) return "ExternalLink";
		if (ro instanceof ExternalIdentifier) return "ExternalIdentifier";
		if (ro instanceof Organization) return "Organization";
		if (ro instanceof User) return "User";
		if (ro instanceof Service) return "Service";
		if (ro instanceof ServiceBinding) return "ServiceBinding";
		if (ro instanceof SpecificationLink) return "SpecificationLink";
		if (ro instanceof AuditableEvent) return "AuditableEvent";
		if (ro instanceof RegistryPackage) return "RegistryPackage";
		if (ro instanceof ExtrinsicObject) return "ExtrinsicObject";
		return "RegistryObject";
	}

	static String key(RegistryObject ro) {
		try {
			Key k = ro == null ? null : ro.getKey();
			return k == null ? null : k.getId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The registry object's document. */
	public static String objectDocument(RegistryObject ro) {
		String type = typeName(ro);
		QName q = doctype(type);
		StringBuilder b = new StringBuilder(1024);
		String tag = Ns.CS.equals(q.getNamespaceURI()) ? "cs:" + q.getLocalPart() : "t:" + q.getLocalPart();
		b.append('<').append(tag).append(" xmlns:cs=\"").append(Ns.CS).append("\" xmlns:stub=\"").append(Ns.STUB).append('"');
		if (!Ns.CS.equals(q.getNamespaceURI()))
			b.append(" xmlns:t=\"").append(Ns.esc(q.getNamespaceURI())).append('"');
		attr(b, "objecttype", "{" + q.getNamespaceURI() + "}" + q.getLocalPart());
		dates(b, ro);
		if (ro instanceof SyneNiaRegistryObject) {
			attr(b, "stub:privilege", privilege((SyneNiaRegistryObject) ro));
		} else {
			attr(b, "stub:privilege", "FULL");
		}
		try {
			if (ro instanceof Concept) {
				Concept c = (Concept) ro;
				ClassificationScheme cs = c.getClassificationScheme();
				attr(b, "scheme", key(cs));
				if (cs != null)
					attr(b, "external", String.valueOf(cs.isExternal()));
			} else if (ro instanceof ClassificationScheme) {
				attr(b, "external", String.valueOf(((ClassificationScheme) ro).isExternal()));
			}
		} catch (Exception e) { /* leave out */ }
		b.append('>');
		el(b, "cs:key", key(ro));
		intl(b, "cs:name", ro, true);
		intl(b, "cs:description", ro, false);
		try {
			if (ro instanceof SyneNiaRegistryObject) {
				el(b, "cs:owner", key(((SyneNiaRegistryObject) ro).getOwner()));
				el(b, "cs:submittingOrganization", ((SyneNiaRegistryObject) ro).getSubmittingOrganizationKey());
			}
		} catch (Exception e) { /* leave out */ }
		versions(b, ro);
		classifications(b, ro);
		associations(b, ro);
		externalLinks(b, ro);
		slots(b, ro);
		if (!Ns.CS.equals(q.getNamespaceURI()))
			typeSlots(b, ro, q.getNamespaceURI());
		typeParts(b, ro);
		b.append("</").append(tag).append('>');
		return b.toString();
	}

	/** The object's cs:objectInfo document. */
	public static String objectInfoDocument(RegistryObject ro) {
		StringBuilder b = new StringBuilder(256);
		b.append("<cs:objectInfo xmlns:cs=\"").append(Ns.CS).append('"');
		attr(b, "v3Key", key(ro));
		QName q = doctype(typeName(ro));
		attr(b, "objecttype", "{" + q.getNamespaceURI() + "}" + q.getLocalPart());
		dates(b, ro);
		b.append('>');
		try {
			if (ro instanceof SyneNiaRegistryObject) {
				el(b, "cs:owner", key(((SyneNiaRegistryObject) ro).getOwner()));
				el(b, "cs:submittingOrganization", ((SyneNiaRegistryObject) ro).getSubmittingOrganizationKey());
			}
		} catch (Exception e) { /* leave out */ }
		if (ro instanceof Association)
			associationParts(b, (Association) ro);
		b.append("</cs:objectInfo>");
		return b.toString();
	}

	/** The attributes mod and created (xs:dateTime) of a SyneNia object. */
	private static void dates(StringBuilder b, RegistryObject ro) {
		if (!(ro instanceof SyneNiaRegistryObject))
			return;
		SyneNiaRegistryObject s = (SyneNiaRegistryObject) ro;
		try {
			attr(b, "mod", dateTime(s.getLastModificationDate()));
		} catch (Exception e) { /* no date */ }
		try {
			attr(b, "created", dateTime(s.getCreationDate()));
		} catch (Exception e) { /* no date */ }
	}

	/** The highest privilege the connection's user has on the object. */
	private static String privilege(SyneNiaRegistryObject s) {
		try {
			InstanceLevelPrivilege p = s.getCurrentUserPrivilege();
			if (p != null && p.getPrivilege() != null)
				return p.getPrivilege().name();
			return "";
		} catch (Exception e) {
			return "FULL";
		}
	}

	static String dateTime(Timestamp t) {
		return t == null ? null : t.toInstant().toString();
	}

	private static void attr(StringBuilder b, String name, String value) {
		if (value != null)
			b.append(' ').append(name).append("=\"").append(Ns.esc(value)).append('"');
	}

	private static void el(StringBuilder b, String name, String value) {
		if (value != null)
			b.append('<').append(name).append('>').append(Ns.esc(value)).append("</").append(name).append('>');
	}

	private static void intl(StringBuilder b, String name, RegistryObject ro, boolean isName) {
		try {
			InternationalString is = isName ? ro.getName() : ro.getDescription();
			intl(b, name, is);
		} catch (Exception e) { /* leave out */ }
	}

	private static void intl(StringBuilder b, String name, InternationalString is) throws Exception {
		if (is == null)
			return;
		Collection<?> ls = is.getLocalizedStrings();
		if (ls == null || ls.isEmpty()) {
			if (is.getValue() == null)
				return;
			b.append('<').append(name).append("><cs:localString>").append(Ns.esc(is.getValue())).append("</cs:localString></").append(name).append('>');
			return;
		}
		b.append('<').append(name).append('>');
		for (Object o : ls) {
			LocalizedString l = (LocalizedString) o;
			b.append("<cs:localString");
			if (l.getLocale() != null)
				attr(b, "xml:lang", l.getLocale().toString().replace('_', '-'));
			b.append('>').append(Ns.esc(l.getValue())).append("</cs:localString>");
		}
		b.append("</").append(name).append('>');
	}

	private static void versions(StringBuilder b, RegistryObject ro) {
		if (!(ro instanceof Versionable))
			return;
		try {
			Versionable v = (Versionable) ro;
			el(b, "cs:majorVersion", String.valueOf(v.getMajorVersion()));
			el(b, "cs:minorVersion", String.valueOf(v.getMinorVersion()));
			el(b, "cs:userVersion", v.getUserVersion());
		} catch (Exception e) { /* leave out */ }
	}

	private static void classifications(StringBuilder b, RegistryObject ro) {
		try {
			Collection<?> cl = ro.getClassifications();
			if (cl == null || cl.isEmpty())
				return;
			b.append("<cs:classifications>");
			for (Object o : cl) {
				Classification c = (Classification) o;
				b.append("<cs:classification>");
				el(b, "cs:key", key(c));
				try {
					Concept concept = c.getConcept();
					ClassificationScheme scheme = c.getClassificationScheme();
					el(b, "cs:classificationScheme", key(scheme));
					el(b, "cs:concept", key(concept));
					el(b, "cs:value", c.getValue());
					intl(b, "cs:name", c.getName());
				} catch (Exception e) { /* partial */ }
				b.append("</cs:classification>");
			}
			b.append("</cs:classifications>");
		} catch (Exception e) {
			logger.debug("classifications of " + key(ro) + ": " + e);
		}
	}

	private static void associationParts(StringBuilder b, Association a) {
		try {
			el(b, "cs:associationType", key(a.getAssociationType()));
		} catch (Exception e) { /* leave out */ }
		try {
			el(b, "cs:sourceObject", key(a.getSourceObject()));
		} catch (Exception e) { /* leave out */ }
		try {
			el(b, "cs:targetObject", key(a.getTargetObject()));
		} catch (Exception e) { /* leave out */ }
	}

	private static void associations(StringBuilder b, RegistryObject ro) {
		try {
			Collection<?> as = ro.getAssociations();
			if (as == null || as.isEmpty())
				return;
			b.append("<cs:associations>");
			for (Object o : as) {
				Association a = (Association) o;
				b.append("<cs:association>");
				el(b, "cs:key", key(a));
				associationParts(b, a);
				b.append("</cs:association>");
			}
			b.append("</cs:associations>");
		} catch (Exception e) {
			logger.debug("associations of " + key(ro) + ": " + e);
		}
	}

	private static void externalLinks(StringBuilder b, RegistryObject ro) {
		try {
			Collection<?> ls = ro.getExternalLinks();
			if (ls == null || ls.isEmpty())
				return;
			b.append("<cs:externalLinks>");
			for (Object o : ls)
				el(b, "cs:externalLink", key((RegistryObject) o));
			b.append("</cs:externalLinks>");
		} catch (Exception e) {
			logger.debug("external links of " + key(ro) + ": " + e);
		}
	}

	/**
	 * An asset type's own attributes: slots in the type's namespace are also direct children of the
	 * document (t:local), as queries such as $ro/dt:registryObject read them.
	 */
	private static void typeSlots(StringBuilder b, RegistryObject ro, String typeNs) {
		try {
			for (Object o : ro.getSlots()) {
				Slot s = (Slot) o;
				String n = s.getName();
				if (n == null || !n.startsWith("{" + typeNs + "}"))
					continue;
				n = n.substring(typeNs.length() + 2);
				if (!Ns.isNCName(n) || s.getValues() == null)
					continue;
				for (Object v : s.getValues())
					b.append("<t:").append(n).append('>').append(Ns.esc(String.valueOf(v))).append("</t:").append(n).append('>');
			}
		} catch (Exception e) {
			logger.debug("type slots of " + key(ro) + ": " + e);
		}
	}

	/** Slots as cs:instanceSlots children: "{ns}local" names in their namespace, plain names without one. */
	private static void slots(StringBuilder b, RegistryObject ro) {
		try {
			Collection<?> ss = ro.getSlots();
			if (ss == null || ss.isEmpty())
				return;
			b.append("<cs:instanceSlots>");
			for (Object o : ss) {
				Slot s = (Slot) o;
				String n = s.getName();
				String ns = null;
				if (n != null && n.startsWith("{") && n.indexOf('}') > 0) {
					ns = n.substring(1, n.indexOf('}'));
					n = n.substring(n.indexOf('}') + 1);
				}
				if (!Ns.isNCName(n))
					continue;
				Collection<?> vs = s.getValues();
				if (vs == null)
					continue;
				for (Object v : vs) {
					b.append('<').append(n);
					if (ns != null)
						b.append(" xmlns=\"").append(Ns.esc(ns)).append('"');
					b.append('>').append(Ns.esc(String.valueOf(v))).append("</").append(n).append('>');
				}
			}
			b.append("</cs:instanceSlots>");
		} catch (Exception e) {
			logger.debug("slots of " + key(ro) + ": " + e);
		}
	}

	private static void typeParts(StringBuilder b, RegistryObject ro) {
		try {
			if (ro instanceof ExternalLink) {
				// as the server stores it: links into its own repository relative to the WebDAV root
				el(b, "cs:externalURI", ro instanceof com.synenia.jaxr.infomodel.SyneNiaExternalLink
						? ((com.synenia.jaxr.infomodel.SyneNiaExternalLink) ro).getRawExternalURI() : ((ExternalLink) ro).getExternalURI());
			} else if (ro instanceof Concept) {
				Concept c = (Concept) ro;
				el(b, "cs:value", c.getValue());
				el(b, "cs:parent", key(c.getParent() instanceof RegistryObject ? c.getParent() : null));
				el(b, "cs:path", c.getPath());
			} else if (ro instanceof User) {
				PersonName pn = ((User) ro).getPersonName();
				if (pn != null) {
					b.append("<cs:personName>");
					el(b, "cs:firstName", pn.getFirstName());
					el(b, "cs:middleName", pn.getMiddleName());
					el(b, "cs:lastName", pn.getLastName());
					b.append("</cs:personName>");
				}
				el(b, "cs:organization", key(((User) ro).getOrganization()));
			} else if (ro instanceof Organization) {
				Organization o = (Organization) ro;
				el(b, "cs:parentOrganization", key(o.getParentOrganization()));
				el(b, "cs:primaryContact", key(o.getPrimaryContact()));
			} else if (ro instanceof Service) {
				Service s = (Service) ro;
				el(b, "cs:providingOrganization", key(s.getProvidingOrganization()));
				Collection<?> bs = s.getServiceBindings();
				if (bs != null && !bs.isEmpty()) {
					b.append("<cs:serviceBindings>");
					for (Object o : bs) {
						ServiceBinding sb = (ServiceBinding) o;
						b.append("<cs:serviceBinding>");
						el(b, "cs:key", key(sb));
						el(b, "cs:accessURI", sb.getAccessURI());
						Collection<?> sls = sb.getSpecificationLinks();
						if (sls != null && !sls.isEmpty()) {
							b.append("<cs:specificationLinks>");
							for (Iterator<?> it = sls.iterator(); it.hasNext();) {
								SpecificationLink sl = (SpecificationLink) it.next();
								b.append("<cs:specificationLink>");
								el(b, "cs:key", key(sl));
								el(b, "cs:specificationObject", key(sl.getSpecificationObject()));
								b.append("</cs:specificationLink>");
							}
							b.append("</cs:specificationLinks>");
						}
						b.append("</cs:serviceBinding>");
					}
					b.append("</cs:serviceBindings>");
				}
			} else if (ro instanceof Association) {
				associationParts(b, (Association) ro);
			}
		} catch (Exception e) {
			logger.debug("parts of " + key(ro) + ": " + e);
		}
	}
}
