/*
 * Rewrites an XSD reached through a URLAccess so that each active DOCTYPE declaration becomes an
 * XML comment, then returns a stream over the result. isDTDReferencePossible tells whether the
 * rewrite applies. modifyXSDWithDTD reads the full text, edits it in memory and writes it back
 * only if something changed.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.URLAccess;

import java.io.IOException;
import java.io.InputStream;

/***
 * Comments out DOCTYPE declarations in local XSD files
 *
 */
public class WebServiceDTDHandling
{
/*--------------------------------------------------------------------------------------*/
  private URLAccess ua = null;
  
/*--------------------------------------------------------------------------------------*/
  public WebServiceDTDHandling (URLAccess ua)
  {
    this.ua = ua;
  }

/*--------------------------------------------------------------------------------------*/
  /**
   * true for local files ending with .xsd
   */
  public boolean isDTDReferencePossible ()
  {
    // The suffix test is case-sensitive, so a file ending in .XSD returns false.
    return (ua.isFile () && ua.getURL ().toString ().endsWith (".xsd"));
  }

/*--------------------------------------------------------------------------------------*/
  /**
   * exit arg: stream unchanged, if no DOCTYPE detected
   */
  public InputStream modifyXSDWithDTD ()
    throws IOException
  {
    StringBuffer content = WebServiceFileUtils.getContentFromStream (ua.getInputStream ());
    boolean overwriteContent = false;
    int fromIdx = 0;

    while (true)
    {
      int offStart = content.indexOf ("<!DOCTYPE ", fromIdx);
      if (offStart < 0) break;
      // A DOCTYPE directly preceded by the opening comment marker is already commented out and is
      // skipped. This also keeps a repeated run from nesting comments.
      if (offStart >= 5 && content.substring (offStart - 5, offStart).equals ("<!-- "))
      {
        fromIdx = offStart + 1;
        continue;
      }

      overwriteContent = true;
      int offEnd = content.indexOf (">", offStart) + 1;
      int offSubset = content.indexOf ("[", offStart);
      // With an internal subset the end moves past the closing bracket. In <!DOCTYPE s [ <!ENTITY
      // e 'x'> ]> the first > closes the ENTITY, so the end becomes the > after ].
      if (offSubset >= 0 && offSubset < offEnd && content.indexOf ("]", offSubset) >= 0)
        offEnd = content.indexOf (">", content.indexOf ("]", offSubset)) + 1;
      String dtdStatement = content.substring (offStart, offEnd);
      String commentDtdStatement = "<!-- " + dtdStatement + " -->";

      content.replace (offStart, offEnd, commentDtdStatement);

      // offEnd is measured before the insertion. After the five added leading characters it lies
      // inside the new comment, past the start of the declaration just handled, so that
      // declaration is not found again.
      fromIdx = offEnd;
    }

    if (overwriteContent) ua.setURLContent (content);

    // The original access is closed and a new stream is requested, so the caller does not get the
    // stream already read above.
    ua.close ();
    return ua.getInputStream ();
  }

  
}
