/* Stand-in for the registry server's XQuery access: carries out the server's update statements that the program sends for the repository. */
package com.synenia.stub.xquery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xquery.XQException;

import org.apache.log4j.Logger;

/**
 * Saxon-HE has no XQuery Update, and the server's update statements have their own syntax
 * ("update for ... do ..."). The program sends three shapes, all on the repository, which are
 * recognised here and applied to the repository stand-in's files:
 * <ul>
 * <li>delete of a resource: {@code update for $i in tdf:resource("PATH", "0") ... do ( delete $i )};</li>
 * <li>delete of a folder: {@code update for $i in collection("ino:dav")/ino:dav ... where $h = "HREF" do ( delete $i/.. )};</li>
 * <li>ACL change: {@code update for $i in tdf:resource("PATH","0") do tdf:setProperty(root($i),"DAV:","acl", ACL)}.</li>
 * </ul>
 * The result holds one string (the resource's path) per resource changed, none when nothing
 * matched. Any other update statement is refused with an XQException.
 */
public final class RepositoryUpdate {

	private static final Logger logger = Logger.getLogger(RepositoryUpdate.class);

	private static final Pattern RESOURCE = Pattern.compile("tdf:resource\\(\\s*\"((?:[^\"]|\"\")*)\"");
	private static final Pattern WHERE_HREF = Pattern.compile("where\\s+\\$\\w+\\s*=\\s*\"((?:[^\"]|\"\")*)\"");
	private static final Pattern DELETE = Pattern.compile("\\bdo\\s*\\(?\\s*delete\\s+\\$\\w+(/\\.\\.)?\\s*\\)?\\s*$", Pattern.DOTALL);
	private static final Pattern SET_PROPERTY = Pattern.compile(
			"\\bdo\\s+tdf:setProperty\\(\\s*root\\(\\$\\w+\\)\\s*,\\s*\"([^\"]*)\"\\s*,\\s*\"([^\"]*)\"\\s*,(.*)\\)\\s*$", Pattern.DOTALL);

	private RepositoryUpdate() {
	}

	private static String unquote(String s) {
		return s.replace("\"\"", "\"");
	}

	/** Applies the update; returns the paths of the resources changed. */
	public static List<String> apply(XQueryContext ctx, String query) throws XQException {
		String q = QueryText.rewriteProlog(query).trim();
		List<String> changed = new ArrayList<String>();
		Matcher res = RESOURCE.matcher(q);
		String path = null;
		if (res.find())
			path = unquote(res.group(1));
		else {
			Matcher w = WHERE_HREF.matcher(q);
			if (w.find() && q.contains("collection(\"ino:dav\")"))
				path = unquote(w.group(1));
		}
		if (path == null)
			throw new XQException("update statement not supported by the stand-in: " + query);
		Matcher del = DELETE.matcher(q);
		Matcher set = SET_PROPERTY.matcher(q);
		try {
			if (del.find()) {
				if (DavXml.delete(ctx, path))
					changed.add(DavXml.relative(path));
			} else if (set.find()) {
				if (!"DAV:".equals(set.group(1)) || !"acl".equals(set.group(2)))
					throw new XQException("only the DAV:acl property can be set: " + query);
				if (DavXml.writeAcl(ctx, path, set.group(3).trim()))
					changed.add(DavXml.relative(path));
			} else {
				throw new XQException("update statement not supported by the stand-in: " + query);
			}
		} catch (java.io.IOException e) {
			XQException x = new XQException("update failed: " + e.getMessage());
			x.initCause(e);
			throw x;
		}
		logger.debug("update " + query + " changed " + changed);
		return changed;
	}
}
