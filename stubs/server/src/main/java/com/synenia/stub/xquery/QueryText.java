/* Stand-in for the registry server's XQuery access: turns the server's query dialect into standard XQuery for Saxon. */
package com.synenia.stub.xquery;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server reads a slightly freer XQuery than Saxon: prolog declarations without the
 * closing ';', predeclared prefixes for its function modules (tf, tdf, itf) that queries call
 * without importing, namespace declarations of module namespaces used to call their functions,
 * and a redeclared fn prefix of an old draft. {@link #rewrite} makes standard XQuery of it;
 * {@link #isUpdate} tells the server's update statements ("update ... do ...") apart.
 */
public final class QueryText {

	private static final Pattern OLD_FN = Pattern.compile(
			"declare\\s+namespace\\s+fn\\s*=\\s*[\"']" + Pattern.quote(Ns.OLD_FN) + "[\"']\\s*;?");

	/** A namespace declaration or module import with no ';' after it. */
	private static final Pattern NO_SEMICOLON = Pattern.compile(
			"((?:declare|import\\s+module)\\s+namespace\\s+[\\w.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))(?!\\s*(?:;|at\\b))");

	private static final Pattern VERSION = Pattern.compile("^\\s*xquery\\s+version\\s+(\"[^\"]*\"|'[^']*')[^;]*;");

	private static final Pattern UPDATE = Pattern.compile(
			"^\\s*(?:(?:declare|import)\\b[^;]*;\\s*)*update\\b", Pattern.DOTALL);

	private QueryText() {
	}

	/** Whether the query is one of the server's update statements. */
	public static boolean isUpdate(String query) {
		return query != null && UPDATE.matcher(rewriteProlog(query)).find();
	}

	/** The prolog fixes: the old fn declaration dropped, missing ';' added. */
	static String rewriteProlog(String q) {
		q = OLD_FN.matcher(q).replaceAll("");
		q = NO_SEMICOLON.matcher(q).replaceAll("$1;");
		return q;
	}

	/** Standard XQuery for a query of the server's dialect. */
	public static String rewrite(String query) {
		if (query == null)
			return null;
		String q = rewriteProlog(query);
		StringBuilder imports = new StringBuilder();
		for (Map.Entry<String, String> e : StubModules.PREFIXES.entrySet()) {
			String uri = e.getKey();
			String prefix = e.getValue();
			// prefixes bound to the module namespace in the query, else the predeclared one
			Matcher decl = Pattern.compile("declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*[\"']" + Pattern.quote(uri) + "[\"']\\s*;")
					.matcher(q);
			StringBuffer sb = new StringBuffer();
			boolean declared = false;
			while (decl.find()) {
				String p = decl.group(1);
				declared |= p.equals(prefix);
				String repl = callsFunction(q, p) ? "import module namespace " + p + " = \"" + uri + "\";" : decl.group();
				decl.appendReplacement(sb, Matcher.quoteReplacement(repl));
			}
			decl.appendTail(sb);
			q = sb.toString();
			boolean imported = Pattern.compile("import\\s+module\\s+namespace\\s+" + Pattern.quote(prefix) + "\\s*=").matcher(q).find();
			boolean boundElsewhere = Pattern.compile("namespace\\s+" + Pattern.quote(prefix) + "\\s*=").matcher(q).find();
			if (!declared && !imported && !boundElsewhere && callsFunction(q, prefix))
				imports.append("import module namespace ").append(prefix).append(" = \"").append(uri).append("\";\n");
		}
		if (imports.length() > 0) {
			Matcher v = VERSION.matcher(q);
			if (v.find())
				q = q.substring(0, v.end()) + "\n" + imports + q.substring(v.end());
			else
				q = imports + q;
		}
		return q;
	}

	/** Whether the query calls a function with the prefix. */
	static boolean callsFunction(String q, String prefix) {
		return Pattern.compile("(?<![\\w$:.\\-/@<])" + Pattern.quote(prefix) + ":[\\w.\\-]+\\s*\\(").matcher(q).find();
	}
}
