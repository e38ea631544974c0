/*
 * Keeps an ordered list of predicates and reads and writes it as XML, with one child element per
 * predicate under a root element. Loading builds each predicate from its element name through the
 * factory, gives it the factory locale, then lets it read the element. Saving writes the XML
 * header and then each predicate's own XML in list order.
 */
package com.synenia.jaxr.query.predicates;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.Connection;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PredicatePersistentQuery extends PersistentQuery
{
	private static Logger s_logger = Logger.getLogger(PredicatePersistentQuery.class);
	
	static final String TAG_PREDICATES = "predicates";
	
	
	private List<Predicate> m_predicates = new ArrayList<Predicate>();

	public void initializeFrom(
		InputStream xmlStream,
		Connection connection,
		PredicateFactory predicateFactory) throws Exception
	{
		if (s_logger.isDebugEnabled()) s_logger.debug("initializeFrom(xmlStream)");
		
		SAXBuilder builder = new SAXBuilder();
		// With external general and parameter entities turned off, the parser does not pull in
		// content from outside the stream.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(xmlStream);
		// The root element's name is not checked, but every child must name a registered type or
		// the load fails with InvalidPredicateException.
		Element root = document.getRootElement();
		List children = root.getChildren();
		Iterator it = children.iterator();
		while (it.hasNext())
		{
			Element predicateElement = (Element) it.next();
			String internalType = predicateElement.getName();
			Predicate predicate = predicateFactory.newPredicate(internalType);
			predicate.setLocale(predicateFactory.getLocale());
			predicate.setFromDom(predicateElement, connection);
			this.addPredicate(predicate);
		}
	}

	public void save(OutputStream outputStream) throws IOException
	{
		outputStream.write(XML_HEADER.getBytes(XML_ENCODING));
		String s = toXml();
		outputStream.write(s.getBytes(XML_ENCODING));
	}

	private String toXml()
	{
		StringBuffer sb = new StringBuffer();
		// Each predicate's XML goes on its own line indented by two spaces, between the opening
		// and closing predicates tags.
		sb.append("<" + TAG_PREDICATES + ">\n");
		Iterator it = m_predicates.iterator();
		while (it.hasNext())
		{
			Predicate predicate = (Predicate) it.next();
			String sp = predicate.toXML();
			sb.append("  ");
			sb.append(sp);
			sb.append('\n');
		}
		sb.append("</" + TAG_PREDICATES + ">\n");
		String s = sb.toString();
		return s;
	}

	public void addPredicate(Predicate predicate)
	{
		m_predicates.add(predicate);
	}

	public List<Predicate> getPredicates()
	{
		// The live list is returned, so changes made by callers become part of the next save.
		return m_predicates;
	}

	public PersistentQuery.QueryType getType()
	{
		return PersistentQuery.QueryType.PREDICATE;
	}

}
