/* Stand-in for the registry server's XQuery access: the users and groups of the security store as collection("ino:security"). */
package com.synenia.stub.xquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

import com.synenia.stub.StubData;

/**
 * The security documents: one &lt;ino:user ino:userid="..."/&gt; per user (the stand-in's
 * login users and the registry's User objects by name) and one &lt;ino:group
 * ino:groupname="key"&gt; per Group, Role and Permission object, with displayName and one
 * ino:userref per member user (a user it relates to or one with an association to it).
 */
public class SecurityXml {

	private static final Logger logger = Logger.getLogger(SecurityXml.class);

	public static List<String> documents(XQueryContext ctx) {
		List<String> docs = new ArrayList<String>();
		Set<String> users = new LinkedHashSet<String>();
		Collection<? extends RegistryObject> all = new ArrayList<RegistryObject>();
		try {
			if (ctx.registry != null)
				all = ctx.registry.allObjects();
		} catch (Exception e) {
			logger.warn("registry objects not readable: " + e);
		}
		for (RegistryObject ro : all) {
			if (ro instanceof User)
				users.add(name(ro));
		}
		try {
			for (Object u : StubData.users(ctx.url).keySet())
				users.add(String.valueOf(u));
		} catch (Exception e) {
			logger.warn("users not readable: " + e);
		}
		for (String u : users) {
			if (u != null && !u.isEmpty())
				docs.add("<ino:user xmlns:ino=\"" + Ns.INO + "\" ino:userid=\"" + Ns.esc(u) + "\"/>");
		}
		for (RegistryObject ro : all) {
			String t = RegistryXml.typeName(ro);
			if (!(t.endsWith("}Group") || t.endsWith("}Role") || t.endsWith("}Permission")
					|| t.equals("Group") || t.equals("Role") || t.equals("Permission")))
				continue;
			StringBuilder b = new StringBuilder();
			b.append("<ino:group xmlns:ino=\"").append(Ns.INO).append("\" ino:groupname=\"")
					.append(Ns.esc(RegistryXml.key(ro))).append("\"><displayName>").append(Ns.esc(name(ro)))
					.append("</displayName>");
			try {
				for (Object o : ro.getAssociations()) {
					RegistryObject target = ((Association) o).getTargetObject();
					if (target instanceof User)
						b.append("<ino:userref>").append(Ns.esc(name(target))).append("</ino:userref>");
				}
				// users that are members of it (a HasMember association from the user)
				for (RegistryObject m : all)
					if (m instanceof User)
						for (Object o : m.getAssociations())
							if (RegistryXml.key(ro).equals(RegistryXml.key(((Association) o).getTargetObject())))
								b.append("<ino:userref>").append(Ns.esc(name(m))).append("</ino:userref>");
			} catch (Exception e) {
				// no members
			}
			b.append("</ino:group>");
			docs.add(b.toString());
		}
		return docs;
	}

	private static String name(RegistryObject ro) {
		try {
			return ro.getName() == null ? null : ro.getName().getValue();
		} catch (Exception e) {
			return null;
		}
	}
}
