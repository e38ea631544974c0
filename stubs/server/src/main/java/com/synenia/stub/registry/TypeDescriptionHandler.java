/*
 * Stand-in for the registry server: the type descriptions of object types (asset types) - name,
 * concept, attributes (slot, classification, file, computed and relationship attributes),
 * profiles and classifications. Stored in the registry store with key "typedesc:<concept key>".
 */
package com.synenia.stub.registry;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

public class TypeDescriptionHandler extends RObject {

	/** Constants.CENTRASITETYPES_KEY_ObjectType and _AssetType: the classifications of a user-defined type. */
	static final String OBJECT_TYPE_CONCEPT_KEY = "uddi:088e847f-eab5-11dc-97f4-96c01b5c2b9e";
	static final String ASSET_TYPE_CONCEPT_KEY = "uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb";

	TypeDescriptionHandler(RegistrySession session, StoredObject data, boolean isNew) {
		super(session, data, isNew);
	}

	@Override
	Object special(Object proxy, Method m, String name, int n, Object[] args) throws Throwable {
		name = name.replace("Atribute", "Attribute");
		switch (name) {
		case "isVirtualType":
			return is("VirtualTypeDescription");
		case "getSlotDescriptions": {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Object o : list("slotDescriptions"))
				if (o instanceof StoredObject)
					map.put(String.valueOf(((StoredObject) o).props.get("name")), session.wrapValue((StoredObject) o));
			return map;
		}
		case "getSlotNames": {
			List<String> l = new ArrayList<String>();
			for (Object o : list("slotDescriptions"))
				if (o instanceof StoredObject)
					l.add(String.valueOf(((StoredObject) o).props.get("name")));
			return l;
		}
		case "getSlotDescription":
			for (Object o : list("slotDescriptions"))
				if (o instanceof StoredObject && String.valueOf(((StoredObject) o).props.get("name")).equals(args[0]))
					return session.wrapValue((StoredObject) o);
			return null;
		case "addSlotDescription":
			removeNamed("slotDescriptions", args[0]);
			list("slotDescriptions").add(toStored(args[0]));
			dirty = true;
			return null;
		case "addSlotDescriptions":
			for (Object o : (Collection<?>) args[0]) {
				removeNamed("slotDescriptions", o);
				list("slotDescriptions").add(toStored(o));
			}
			dirty = true;
			return null;
		case "removeSlot":
			removeNamed("slotDescriptions", args[0]);
			dirty = true;
			return null;
		case "clearSlots":
			list("slotDescriptions").clear();
			return null;
		case "getJaxrAttributes":
			return new ArrayList<Object>();
		case "isClassifiedWith": {
			String k = args[0] instanceof Concept ? ((Concept) args[0]).getKey().getId() : String.valueOf(args[0]);
			if (list("typeClassifications").contains(new Ref(k)))
				return true;
			Object c = concept();
			RObject co = of(c);
			return co != null && co.isClassifiedWith(k);
		}
		case "addClassification":
			addQuiet("typeClassifications", new Ref(args[0] instanceof Concept ? ((Concept) args[0]).getKey().getId() : (String) args[0]));
			dirty = true;
			return null;
		case "removeClassification":
			list("typeClassifications").remove(new Ref(args[0] instanceof Concept ? ((Concept) args[0]).getKey().getId() : (String) args[0]));
			dirty = true;
			return null;
		case "getProfiles":
			return convert(data.props.get("profiles"), Collection.class, null);
		case "getConcept":
			return concept();
		case "getName":
			if (data.props.get("name") == null) {
				Object c = concept();
				return c == null ? null : ((Concept) c).getValue();
			}
			return data.props.get("name").toString();
		case "getLocalPart":
			if (data.props.get("localPart") == null)
				return special(proxy, m, "getName", 0, null);
			break;
		case "ncName":
			return String.valueOf(args[0]).replaceAll("[^A-Za-z0-9_.-]", "_");
		case "getBaseType":
		case "getParentType": {
			String b = data.getRefKey("baseType");
			return b == null ? null : session.typeDescription(b);
		}
		case "inheritsProfiles":
			return !Boolean.FALSE.equals(data.props.get(name));
		case "setInheritProfiles":
			data.props.put("inheritsProfiles", args[0]);
			return null;
		case "getConsumerRegistrationKey":
			return data.props.get("consumerRegistrationKey");
		case "setIconMediaType":
		case "setIconInputStream":
		case "setLargeIconMediaType":
		case "setLargeIconInputStream":
		case "lock":
			return null;
		case "save":
			save();
			return null;
		case "delete": {
			// the type goes with its object-type concept
			String ck = data.getRefKey("concept");
			session.store.update(null, Collections.singletonList(data.key));
			if (ck != null && session.store.get(ck) != null) {
				List<JAXRException> errors = new ArrayList<JAXRException>();
				session.delete(Collections.singletonList(ck), errors);
				if (!errors.isEmpty())
					throw errors.get(0);
			}
			session.forgetTypeDescription(data);
			return null;
		}
		case "toXML":
			return XmlView.toXml(data);
		default:
		}
		if (!name.equals(m.getName()))
			return generic(proxy, m, name, n, args);
		return super.special(proxy, m, name, n, args);
	}

	private Object concept() throws JAXRException {
		String k = data.getRefKey("concept");
		if (k == null && data.props.get("name") != null && !is("VirtualTypeDescription")) {
			// a new type has its (not yet saved) object-type concept from the start, as profiles
			// and attributes of the new type refer to it before the type is saved
			Object c = session.newConcept(RegistrySession.OBJECT_TYPE_SCHEME_KEY, String.valueOf(data.props.get("name")));
			data.props.put("concept", new Ref(((Concept) c).getKey().getId()));
			return c;
		}
		return k == null ? null : session.resolve(k);
	}

	private void removeNamed(String prop, Object o) {
		String name = o instanceof String ? (String) o : null;
		RObject r = of(o);
		if (r != null)
			name = String.valueOf(r.data.props.get("name"));
		for (Object x : new ArrayList<Object>(list(prop)))
			if (x instanceof StoredObject && String.valueOf(((StoredObject) x).props.get("name")).equals(name))
				list(prop).remove(x);
	}

	/** Stores the type description under the key of its concept. */
	void save() throws IOException, JAXRException {
		String ck = data.getRefKey("concept");
		if (ck == null || session.store.get(ck) == null) {
			// a new type: a new object-type concept for it; a type users define is an asset type
			Object c = concept();
			// the concept of a new type is named with the type's display name
			if (data.props.get("displayName") instanceof I18NString)
				of(c).data.props.put("name", data.props.get("displayName"));
			addQuiet("typeClassifications", new Ref(OBJECT_TYPE_CONCEPT_KEY));
			addQuiet("typeClassifications", new Ref(ASSET_TYPE_CONCEPT_KEY));
			session.save(Collections.singletonList(c), new ArrayList<JAXRException>());
			ck = ((Concept) c).getKey().getId();
			data.props.put("concept", new Ref(ck));
		}
		// the type's classifications are those of its concept
		Object concept = session.resolve(ck);
		RObject co = of(concept);
		List<Object> classifications = new ArrayList<Object>();
		if (co != null) {
			for (String k : data.getRefKeys("typeClassifications"))
				if (!co.isClassifiedWith(k)) {
					Object c = session.resolve(k);
					if (c instanceof Concept) {
						Object cl = ((javax.xml.registry.LifeCycleManager) session.lcmProxy).createClassification((Concept) c);
						((Concept) concept).addClassification((javax.xml.registry.infomodel.Classification) cl);
						classifications.add(cl);
					}
				}
			if (!classifications.isEmpty())
				session.save(Collections.singletonList(concept), new ArrayList<JAXRException>());
		}
		data.key = "typedesc:" + ck;
		session.store.update(Collections.singletonList(data), null);
		dirty = false;
		isNew = false;
	}
}
