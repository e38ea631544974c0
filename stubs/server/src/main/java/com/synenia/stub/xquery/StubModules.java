/* Stand-in for the registry server's XQuery access: the server's built-in XQuery function modules (registry, permission, query and repository functions) as modules for Saxon. */
package com.synenia.stub.xquery;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.lib.ModuleURIResolver;
import net.sf.saxon.trans.XPathException;

/**
 * The function modules the program's queries import (or call through the server's predeclared
 * prefixes), written in XQuery over the stand-in's collections:
 * <ul>
 * <li>cs: getRegistryObjects, getLastModified, getCreated, descendantConceptKeys,
 * findConceptByPath, is-predefined-jaxr-type;</li>
 * <li>ip: current-user-privileges (an il_privilege element holding dav:VIEW, dav:UPDATE or dav:FULL);</li>
 * <li>tf: serialize, containsText; itf: serializeToString;</li>
 * <li>tdf: resource(path, depth), getProperty(document, namespace, name);</li>
 * <li>the UDDI v3 namespace: classificationSchemeId.</li>
 * </ul>
 */
public class StubModules implements ModuleURIResolver {

	private static final long serialVersionUID = 1L;

	/** Module namespace URI to module text. */
	static final Map<String, String> MODULES = new LinkedHashMap<String, String>();

	/** The prefix the server predeclares for each module namespace. */
	static final Map<String, String> PREFIXES = new LinkedHashMap<String, String>();

	static {
		PREFIXES.put(Ns.CS, "cs");
		PREFIXES.put(Ns.TF, "tf");
		PREFIXES.put(Ns.TDF, "tdf");
		PREFIXES.put(Ns.ITF, "itf");
		PREFIXES.put(Ns.IP, "ip");
		PREFIXES.put(Ns.UDDI3, "u3");

		MODULES.put(Ns.CS, "module namespace cs = \"" + Ns.CS + "\";\n"
				+ "declare function cs:getRegistryObjects($keys as xs:string*) as element()* {\n"
				+ "  collection('SyneNia')/*[cs:key = $keys] };\n"
				+ "declare function cs:getLastModified($ro as node()*) as xs:dateTime? {\n"
				+ "  for $m in ($ro/@mod)[1] return xs:dateTime($m) };\n"
				+ "declare function cs:getCreated($ro as node()*) as xs:dateTime? {\n"
				+ "  for $m in ($ro/@created)[1] return xs:dateTime($m) };\n"
				+ "declare function cs:descendantConceptKeys($key as xs:string*) as xs:string* {\n"
				+ "  for $k in $key return ($k, for $c in collection('SyneNia')/cs:concept[cs:parent = $k]\n"
				+ "    return cs:descendantConceptKeys(string($c/cs:key))) };\n"
				+ "declare function cs:conceptByPath($parent as xs:string, $steps as xs:string*) as xs:string* {\n"
				+ "  if (empty($steps)) then $parent\n"
				+ "  else for $c in collection('SyneNia')/cs:concept[cs:parent = $parent]"
				+ "[cs:value = $steps[1] or cs:name/cs:localString = $steps[1]]\n"
				+ "    return cs:conceptByPath(string($c/cs:key), subsequence($steps, 2)) };\n"
				+ "declare function cs:findConceptByPath($path as xs:string) as xs:string? {\n"
				+ "  let $steps := tokenize(replace($path, '^/', ''), '/')\n"
				+ "  return (if (count($steps) lt 2) then () else cs:conceptByPath($steps[1], subsequence($steps, 2)))[1] };\n"
				+ "declare function cs:is-predefined-jaxr-type($type as xs:string?) as xs:boolean {\n"
				+ "  $type = ('Association', 'AuditableEvent', 'Classification', 'ClassificationScheme', 'Concept',\n"
				+ "    'ExternalIdentifier', 'ExternalLink', 'ExtrinsicObject', 'Organization', 'RegistryEntry',\n"
				+ "    'RegistryObject', 'RegistryPackage', 'Service', 'ServiceBinding', 'SpecificationLink', 'User') };\n");

		MODULES.put(Ns.IP, "module namespace ip = \"" + Ns.IP + "\";\n"
				+ "declare namespace stub = \"" + Ns.STUB + "\";\n"
				+ "declare function ip:current-user-privileges($d as node()*) as element()* {\n"
				+ "  for $p in ($d/@stub:privilege, $d/*/@stub:privilege)[1][. != '']\n"
				+ "  return <ip:il_privilege>{ element { QName('DAV:', concat('dav:', string($p))) } { } }</ip:il_privilege> };\n");

		MODULES.put(Ns.TF, "module namespace tf = \"" + Ns.TF + "\";\n"
				+ "declare function tf:serialize($n as item()*) as xs:string {\n"
				+ "  string-join(for $x in $n return if ($x instance of node()) then serialize($x) else string($x), '') };\n"
				+ "declare function tf:pattern($p as xs:string) as xs:string {\n"
				+ "  replace(replace(replace($p, '([.\\\\+{}()\\[\\]^$|])', '\\\\$1'), '\\*', '.*'), '\\?', '.') };\n"
				+ "declare function tf:containsText($n as item()*, $p as xs:string) as xs:boolean {\n"
				+ "  some $x in $n satisfies matches(string($x), tf:pattern($p), 'i') };\n");

		MODULES.put(Ns.ITF, "module namespace itf = \"" + Ns.ITF + "\";\n"
				+ "declare function itf:serializeToString($n as item()*) as xs:string {\n"
				+ "  string-join(for $x in $n return if ($x instance of node()) then serialize($x) else string($x), '') };\n");

		MODULES.put(Ns.TDF, "module namespace tdf = \"" + Ns.TDF + "\";\n"
				+ "declare copy-namespaces no-preserve, no-inherit;\n"
				+ "declare namespace ino = \"" + Ns.INO + "\";\n"
				+ "declare function tdf:relative($path as xs:string) as xs:string {\n"
				+ "  let $p := replace(replace($path, '^.*ino:dav/ino:dav', ''), '/+$', '')\n"
				+ "  return if ($p = '' or starts-with($p, '/')) then $p else concat('/', $p) };\n"
				+ "declare function tdf:resource($path as xs:string, $depth as xs:string?) as element()* {\n"
				+ "  let $p := tdf:relative($path)\n"
				+ "  for $d in collection('ino:dav')/ino:dav\n"
				+ "  where $d/@ino:path = $p or ($depth = '1' and $d/@ino:parent = $p)\n"
				+ "     or ($depth = 'infinity' and starts-with($d/@ino:path, concat($p, '/')))\n"
				+ "  return $d };\n"
				+ "declare function tdf:getProperty($doc as node()*, $ns as xs:string, $name as xs:string) as element()* {\n"
				+ "  for $p in $doc/descendant-or-self::ino:dav/ino:properties/*[namespace-uri() = $ns and local-name() = $name]\n"
				+ "  return element { node-name($p) } { $p/@*, $p/node() } };\n");

		MODULES.put(Ns.UDDI3, "module namespace u3 = \"" + Ns.UDDI3 + "\";\n"
				+ "declare function u3:classificationSchemeId($ro as node()*) as xs:string? {\n"
				+ "  for $s in ($ro/@scheme)[1] return string($s) };\n");
	}

	@Override
	public StreamSource[] resolve(String moduleURI, String baseURI, String[] locations) throws XPathException {
		String text = MODULES.get(moduleURI);
		if (text == null)
			return null;
		StreamSource s = new StreamSource(new StringReader(text), "synenia:/module/" + PREFIXES.get(moduleURI));
		return new StreamSource[] { s };
	}
}
