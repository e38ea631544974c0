/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): the
 * body of an ACL request (RFC 3744, section 8.1) built as a JDOM document.
 */
package org.apache.wvcm.store.webdav.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Principal;
import javax.wvcm.WvcmException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds &lt;D:acl&gt; with one &lt;D:ace&gt; per access control element and hands it to
 * {@link #setReqBodyDoc(Document)}.
 */
public class AclRequest {

	public static final Namespace DAV = Namespace.getNamespace("D", "DAV:");

	private Document reqBodyDoc;

	/**
	 * @param acl the access control elements ({@link AccessControlElement})
	 * @throws WvcmException BAD_ARGUMENT_TYPE for an entry that is no access control element
	 */
	public AclRequest(List acl) throws WvcmException {
		Element root = new Element("acl", DAV);
		if (acl != null) {
			for (Object o : acl) {
				if (!(o instanceof AccessControlElement))
					throw new WvcmException("not an access control element: " + o, null,
							WvcmException.ReasonCode.BAD_ARGUMENT_TYPE, null);
				root.addContent(ace((AccessControlElement) o));
			}
		}
		setReqBodyDoc(new Document(root));
	}

	private static Element ace(AccessControlElement ace) {
		Element e = new Element("ace", DAV);
		Element principal = new Element("principal", DAV);
		Principal p = ace.getPrincipal();
		if (p instanceof Principal.Special) {
			principal.addContent(new Element(((Principal.Special) p).getName(), DAV));
		} else {
			principal.addContent(new Element("href", DAV).setText(p.location().string()));
		}
		e.addContent(principal);
		Element grant = new Element(ace.isGrant() ? "grant" : "deny", DAV);
		for (Object o : ace.getPrivileges()) {
			Element privilege = new Element("privilege", DAV);
			if (o instanceof AccessControlElement.Privilege) {
				AccessControlElement.Privilege pr = (AccessControlElement.Privilege) o;
				if ("DAV:".equals(pr.getNamespace()))
					privilege.addContent(new Element(pr.getName(), DAV));
				else
					privilege.addContent(new Element(pr.getName(), Namespace.getNamespace("P", pr.getNamespace())));
			} else {
				privilege.addContent(new Element(String.valueOf(o), DAV));
			}
			grant.addContent(privilege);
		}
		e.addContent(grant);
		return e;
	}

	/** Sets the request body document. */
	public void setReqBodyDoc(Document reqBodyDoc) {
		this.reqBodyDoc = reqBodyDoc;
	}

	/** The request body document. */
	public Document getReqBodyDoc() {
		return reqBodyDoc;
	}

	/** The request body as UTF-8 bytes. */
	public byte[] getBodyBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Format f = Format.getRawFormat();
		f.setEncoding("UTF-8");
		new XMLOutputter(f).output(reqBodyDoc, bos);
		return bos.toByteArray();
	}
}
