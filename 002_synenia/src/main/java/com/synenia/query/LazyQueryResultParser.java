package com.synenia.query;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQResultSequence;

/**
 * An implementor of this interface parses entries of a given <code>XQResultSequence</code>.<br>
 *
 */
public interface LazyQueryResultParser<ResultItem> {

  // --------------------------------------------------------------------------------------------
  // Interface methods
  // --------------------------------------------------------------------------------------------

  /**
   * Parses and returns the current entry of an <code>XQResultSequence</code>.
   * 
   * @param xqrs the <code>XQResultSequence</code> which entries will be parsed.
   * @return the parsed result item, depending on the implementing class.
   * @throws XQException if the entries of the result could not be parsed.
   */
  ResultItem parseResultItem(XQResultSequence xqrs) throws XQException;

} // end of interface LazyQueryResultParser
