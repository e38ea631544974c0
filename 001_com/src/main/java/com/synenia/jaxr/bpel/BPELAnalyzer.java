package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.message.MessageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
  This object analyze the BPEL document and extracts relevant
  information.
*/

public class BPELAnalyzer
{
  private static final Logger logger = Logger.getLogger(BPELAnalyzer.class);
  /**
   * Read once when the class loads. Changing the log level later does not switch this class's
   * debug output on or off.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

  private String bpelURI;
  private URL bpelURL;
  private JAXRAccessor jaxr;

  /**
    list with all BPEL objects which are found
    during parsing
  */
  private List<AbstractBPELObject> objectList;

  private String processName;
  private String processNamespace;

  /**
    process element found false=no, true=yes
  */
  private boolean processElementFound;

  /**
    parse only BPEL Process element false=no, true=yes
  */
  private boolean parseOnlyProcess;

/**
   Constructor

   @param bpelURI URI or local file name
   @param jaxr    JAXR context

   @exception FileNotFoundException
*/

  public BPELAnalyzer(String bpelURI, JAXRAccessor jaxr)
  throws FileNotFoundException {
    this.bpelURI = bpelURI;
    this.jaxr = jaxr;

    objectList = new ArrayList<>();
    processName = null;
    processNamespace = null;
    processElementFound = false;
    setParseOnlyProcess(false);
    setBpelURL();
  }

/**
  Set the bpelURL object for the current bpel file

  @exception FileNotFoundException
*/

  private void setBpelURL() throws FileNotFoundException {
    try {
      bpelURL = FileUtils.getURLFromPath(bpelURI);
    } catch(MalformedURLException me) {
      // A malformed URI is reported as FileNotFoundException, so callers handle a single exception
      // type for an unusable location.
      throw new FileNotFoundException(bpelURI);
    }
  }

/**
  Add object to list

  @param obj AbstractBPELObject
*/

  private void addObjectList(AbstractBPELObject obj) {
    objectList.add(obj);
  }

/**
  Get the bpelURL object for the current bpel file

  @return URL object
*/

  public URL getBpelURL() {
    return bpelURL;
  }

/**
  Get the object list

  @return List object
*/

  public List<AbstractBPELObject> getObjectList() {
    return objectList;
  }

/**
  Get the process name from the bpel file

  @return Name of the BPEL Process
*/

  public String getProcessName()
  {
    return processName;
  }

/**
  Set flag that the process Element has found
*/

  public void setProcessElementFound()
  {
    processElementFound = true;
  }

/**
  Get the process namespace

  @return Namespace of the process
*/

  public String getProcessNamespace()
  {
    return processNamespace;
  }

/**
  Set the parse mode, either complete or only the process object

  @param parseOnlyProcess Set to true for process object only.
*/

  public final void setParseOnlyProcess(boolean parseOnlyProcess)
  {
    this.parseOnlyProcess = parseOnlyProcess;
  }

/**
  Get the parse mode, either complete or only the process object

  @return true, if process object only.
*/

  public boolean isParseOnlyProcess()
  {
    return this.parseOnlyProcess;
  }

/**
  Parse a BPEL document and collect the BPEL objects.
  It is also possible to only parse the BPEL Process element.<p>

  @return true if process object found
  @exception IOException
  @exception BPELException
*/

  public boolean parse() throws IOException, BPELException
  {
    URLAccess ua = new URLAccess(bpelURL, jaxr);
    InputStream is = ua.getInputStream();
    SAXParserFactory spf = SAXParserFactory.newInstance();
    try {
        // Turns off external entity resolution. If the parser does not support these features,
        // only a warning is logged and parsing continues with the parser's defaults.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXNotRecognizedException | SAXNotSupportedException
             | ParserConfigurationException e) {
        logger.warn("Cannot configure parser to prevent XML eXternal Entity injection (XXE)");
    }

    try {
      // The factory is not namespace-aware by default, so handlers receive raw qualified names and
      // xmlns attributes, and prefixes are resolved by hand. A ParserEndException is the intended
      // early end in parse-only mode. Every other exception becomes a BPELException, including the
      // IllegalArgumentException for unsupported BPEL.
      spf.newSAXParser().parse(is, new ParseHandler());
    } catch(ParserEndException e) {
      // this is o.k.
      logger.info("parse: Parser end exception");
    } catch(Exception e) {
      logger.warn("parse: exception: " + e);
      throw new BPELException(MessageUtil.getLocalizedMsg(jaxr, "INMJU_BPEL_PARSER_ERROR"), e);
    }

    // True once a process element was seen, even if its name or targetNamespace was missing.
    return processElementFound;
  }


/**
  Handler which does most of the parsing work.
*/

  class ParseHandler extends DefaultHandler {
    /** within process element */
    private boolean withinProcess;
    /** within partnerLinks element */
    private boolean withinPartnerLinks;
    /** within partners element */
    private boolean withinPartners;

    /** current partner name (saved during handlePartnerElement) */
    private String partnerName;

    /**
      Name space support for converting qualifed names
    */

    private NamespaceSupport ns;

   /**
     help buffer for processName()
   */
   private String[] parts = new String[3];

    /**
      Constructor
    */

    public ParseHandler() {
      ns = new NamespaceSupport();
      init();
    }

    /**
      Initialize flags
    */

    private void init()
    {
      withinProcess = false;
      withinPartnerLinks = false;
      withinPartners = false;
      partnerName = null;
    }

    /**
      Process start element
    */

    public void startElement(String uri, String localName,
                             String qName, Attributes atts)
    throws SAXException {
      // While inside a process, another process tag is not handled again. Nested tags are handled
      // only within a process that has both a name and a namespace.
      if (!withinProcess && isProcessTag(qName)) {
          handleProcessElement(atts);
      } else if(withinProcess) {
        // start tags which make only sense within a process element follows.

        if (matchTag(qName, "partnerLinks")) {
          handlePartnerLinksElement(atts);
        } else if (matchTag(qName, "partnerLink")) {
          if(withinPartnerLinks) {
            handlePartnerLinkElement(atts);
          }
        }

        // This is a separate if chain, so a partnerLink tag is checked against both the
        // partnerLinks context and the partners context.
        if (matchTag(qName, "partners")) {
          handlePartnersElement(atts);
        } else if (matchTag(qName, "partner")) {
          if(withinPartners) {
            handlePartnerElement(atts);
          }
        } else if (matchTag(qName, "partnerLink")) {
          if(withinPartners) {
            handlePartnerPartnerLinkElement(atts);
          }
        }
      }
    }

    /**
      Process end element
    */

    public void endElement(String uri, String localName,
                           String qName)
    throws SAXException {
      // Flags are reset only while inside a process element.
      if (withinProcess) {
        if (isProcessTag(qName)) {
          withinProcess = false;
        } else if (matchTag(qName, "partnerLinks")) {
          withinPartnerLinks = false;
        } else if (matchTag(qName, "partners")) {
          withinPartners = false;
        }
      }
    }

    /**
      Match the tag name
    */

    private boolean matchTag(String qName, String value)
        {
        String localName;

      // processName fills and returns the shared parts array, so its result must be read before
      // the next call.
      String[] p = ns.processName(qName, parts, false);
      // An undeclared prefix yields null, so the whole qName is compared. For example,
      // "x:partners" with x undeclared does not match. The comparison ignores case.
      localName = p != null ? p[1] : qName;

      return (localName.equalsIgnoreCase(value));
    }

/**
  Get and translate the attribute value
*/

    private String getAttributeValue(String attValue) {
      // As an attribute value, an unprefixed name gets no namespace. getAttributeNamespace
      // therefore returns "" both for it and for an undeclared prefix.
      String[] p = ns.processName(attValue, parts, true);
      return p == null ? attValue : p[1];
    }

    private boolean isProcessTag(String tag) {
        // check whether we have a namespace prefix
        int idx = tag.indexOf(':');
        // The prefix is stripped whether or not it is declared; for example, "bpws:process"
        // becomes "process".
        if (idx >= 0) {
            tag = tag.substring(idx + 1);
        }
        return tag.equalsIgnoreCase("process");
    }

    private String getAttributeNamespace(String attValue)
        {
        String[] p = ns.processName(attValue, parts, true);
        return p == null ? "" : p[0];
        }

/**
  Handle process element
*/

    private void handleProcessElement(Attributes atts)
    {
      // Clears the context flags and the partner name for the new process element.
      init();

     if (logDebug)
     {
       logger.debug("handleProcessElement(): attr count: " + atts.getLength());
     }

      for (int i = 0; i < atts.getLength(); i++)
      {
        String attValue = atts.getValue(i);

        if (attValue != null) {
          String attName = atts.getQName(i);

          if (logDebug)
          {
            logger.debug("  next attribute: name " + attName + ", value: " + attValue);
          }

          if (attName.equalsIgnoreCase("name")) {
            processName = attValue;
          }
          if (attName.equalsIgnoreCase("targetNamespace")) {
            processNamespace = attValue;
          }

          // build namespace mapping
          if (attName.startsWith("xmlns")) {
              // Mappings are taken only from attributes of the process element.
              attName = attName.replaceFirst("xmlns:", "");
              ns.declarePrefix(attName, attValue);
          }
        }
      }

      // Set even when name or targetNamespace is missing. In that case withinProcess stays false
      // and nested elements are ignored.
      setProcessElementFound();

      if (processName != null && processNamespace != null)
      {
        addObjectList(new BPELProcess(processName, processNamespace));
        withinProcess = true;

        if (isParseOnlyProcess())
        {
          // Ends the SAX run once the process is known; parse treats this as a normal end.
          throw new ParserEndException();
        }
      }
    }

/**
  Handle partnerLinks
*/

    private void handlePartnerLinksElement(Attributes atts)
    {
      withinPartnerLinks = true;
    }

/**
  Handle partnerLink
*/

    private void handlePartnerLinkElement(Attributes atts)
    {
      if(logDebug) {
        logger.debug("handlePartnerLinkElement() attr count: " + atts.getLength());
      }

      String partnerLinkName = atts.getValue("name");
      String attValue = atts.getValue("partnerLinkType");

      // A partnerLink without both name and partnerLinkType is skipped.
      if (partnerLinkName != null && attValue != null) {
        // the value is a QName of the form prefix:name

        String pltName = getAttributeValue(attValue);
        String pltNamespace = getAttributeNamespace(attValue);
        String myRole = atts.getValue("myRole");
        String partnerRole = atts.getValue("partnerRole");

        if (logDebug)
        {
          logger.debug("PartnerLinkElement: name: " + partnerLinkName + ", pltName: " +
                 pltName + ", pltNamespace: " + pltNamespace);
        }

        // the partnerLinkType namespace may differ from the processNamespace;
        // without a prefix the processNamespace is used

        BPELPartnerLink bpelPL =
            new BPELPartnerLink(partnerLinkName, processNamespace, processName);

        bpelPL.setPltName(pltName);

        // An empty namespace means no prefix or an undeclared one, so the process namespace is
        // used instead.
        if (pltNamespace.length() > 0)
        {
          bpelPL.setPltNamespace(pltNamespace);
        }
        else
        {
          bpelPL.setPltNamespace(processNamespace);
        }

        if (myRole != null)
        {
          bpelPL.setMyRole(myRole);
        }
        if (partnerRole != null)
        {
          bpelPL.setPartnerRole(partnerRole);
        }

        addObjectList(bpelPL);
      }
    }

/**
  Handle partners
*/

    private void handlePartnersElement(Attributes atts)
    {
      withinPartners = true;
    }

/**
  Handle partner element
*/

    private void handlePartnerElement(Attributes atts)
    {
      // Not cleared when a partner element ends. It keeps this name until the next partner or
      // process element.
      partnerName = atts.getValue("name");

      if (atts.getValue("serviceLinkType") != null) {
       // This IllegalArgumentException leaves the SAX run, and parse rethrows it as BPELException.
       handleUnsupportedBpel("serviceLinkType");
      }
    }

/**
  Handle partnerLink element within partner element
  If no partner name has been found before, then this element is ignored.
*/

    private void handlePartnerPartnerLinkElement(Attributes atts)
    {
      if (logDebug)
      {
        logger.debug("handlePartnerPartnerLinkElement() attr count: " + atts.getLength());
      }

      String attValue = atts.getValue("name");

      if (partnerName != null && attValue != null) {
        // A declared prefix on the name is stripped.
        String partnerLinkName = getAttributeValue(attValue);

        if (logDebug)
        {
          logger.debug("PartnerElement: name: " + partnerName + ", namespace: " +
                 processNamespace + ", partnerLink: " + partnerLinkName);
        }

        addObjectList(new BPELPartner(partnerName, processNamespace, processName,
                                      partnerLinkName));
      }
    }

/**
  Handle unsupported BPEL elements
  @param reason for not supported BPEL

  @exception IllegalArgumentException always
*/

    private void handleUnsupportedBpel(String reason) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, "INMJU_BPEL_UNSUPPORTED", reason));
    }
  }

/**
  Exception which is thrown to escape parsing due to a condition
*/

  static class ParserEndException extends RuntimeException {
    /**
     * A RuntimeException, so it can leave SAX callbacks, which declare only SAXException.
     */
    public ParserEndException() {
      super("");
    }
  }
}
