package com.synenia.query;

import java.util.AbstractSequentialList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQResultSequence;

import org.apache.log4j.Logger;

/**
 * Instances of the class represent the results of a query whose items are fetched lazily while the
 * result is iterated. Querying the size of the result may invoke an additional
 * <code>count(...)</code> query. The result may be accessed by iterating over the result.<br>
 * 
 */
public class LazyQueryResult<ResultItem> extends AbstractSequentialList<ResultItem> {

  // --------------------------------------------------------------------------------------------
  // Static variables
  // --------------------------------------------------------------------------------------------

  static public final String rcs_id = "@(#)$Id: LazyQueryResult.java,v 1.1.1.4 2009/07/28 08:03:37 dev Exp $";

  private static Logger s_logger = Logger.getLogger(LazyQueryResult.class);
  
  /**
   * Debug output on this logger is written just before each block that locks the connection, and
   * names that connection.
   */
  private static Logger s_syncLogger = Logger.getLogger("com.synenia.jaxr.SynchronizationLogger");

  // --------------------------------------------------------------------------------------------
  // Instance variables
  // --------------------------------------------------------------------------------------------

  /**
   * Contains the result items which have already been retrieved with at least one
   * <code>next()</code> call on the the current <code>XQResultSequence</code>.
   */
  private Vector<ResultItem>     m_queryResult;

  /**
   * The current <code>XQExpression</code>.
   */
  private XQExpression                   m_expr;

  /**
   * The current <code>XQResultSequence</code>.
   */
  private XQResultSequence               m_xqrs;

  /**
   * The XQuery <code>String</code> which is used when the result is positioned at its start.
   */
  protected String                       m_query;

  /**
   * Contains a final <code>count(...)</code>-query for determining the size of this result.
   */
  private String                         m_countQuery;

  /**
   * Two parts of a query which are used for dynamically repositioning the underlying
   * <code>XQResultSequence</code>. The complete query is of the form
   * <code>m_positionQueryPart1 + ... + m_positionQueryPart2</code>. If an <code>xpath</code>
   * expression must be inserted at <code>...</code> then <code>[position() &gt; i]</code> is used.
   */
  private String                         m_positionQueryPart1;

  private String                         m_positionQueryPart2;

  /**
   * The size of the query result. Is <code>-1</code> if the result is currently unknown.
   */
  private int                            m_size;

  /**
   * The current <code>XQConnection</code>.
   */
  private XQConnection                   m_xqConnection;

  /**
   * The <code>LazyQueryResultParser</code> used for parsing result items.
   */
  private LazyQueryResultParser<ResultItem> m_resultParser;

  /**
   * Constructs a <code>LazyQueryResult</code> for the given parameters and executes the query
   * positioned at the start of the result.
   * 
   * @param xqConnection the current <code>XQConnection</code>.
   * @param resultParser the <code>LazyQueryResultParser</code> used for parsing result items
   * @param query the XQuery <code>String</code> which will be evaluated.
   * @param countQuery holds a final <code>count(...)</code>-query for determining the size of
   *          this result.
   * @param positionQueryPart1 holds the query string which will be prepended before the parts of
   *          the <code>XQResultSequence</code> surrounded by <code>[position() &gt; n]</code>
   *          (for any reached position n).
   * @param positionQueryPart2 holds the query string which will be appended after the parts of the
   *          <code>XQResultSequence</code> surrounded by <code>[position() &gt; n]</code> (for
   *          any reached position n).
   * @throws XQException if an exception occurred during the query execution.
   */
  public LazyQueryResult(XQConnection xqConnection, LazyQueryResultParser<ResultItem> resultParser,
      String query, String countQuery, String positionQueryPart1, String positionQueryPart2)
      throws XQException {
    m_xqConnection = xqConnection;
    m_resultParser = resultParser;
    m_query = query;
    m_countQuery = countQuery;
    m_positionQueryPart1 = positionQueryPart1;
    m_positionQueryPart2 = positionQueryPart2;
    m_queryResult = new Vector<ResultItem>();
    // -1 means unknown. It stays so until the sequence reaches its end or the count query has run.
    m_size = -1;
    m_expr = null;
    m_xqrs = null;
    // Index 0 runs m_query unchanged rather than the position-composed query, and starts with
    // empty storage.
    setPosition(0); // <=> initialize m_expr and m_xqrs
  }

  /**
   * Constructs a <code>LazyQueryResult</code> for the given parameters. The query will <i>not</i>
   * be carried out.
   * 
   * @param xqConnection the current <code>XQConnection</code>.
   * @param resultParser the <code>LazyQueryResultParser</code> used for parsing result items
   * @param query the XQuery <code>String</code> which will be evaluated.
   * @param countQuery holds a final <code>count(...)</code>-query for determining the size of
   *          this result.
   * @param positionQueryPart1 holds the query string which will be prepended before the parts of
   *          the <code>XQResultSequence</code> surrounded by <code>[position() &gt; n]</code>
   *          (for any reached position n).
   * @param positionQueryPart2 holds the query string which will be appended after the parts of the
   *          <code>XQResultSequence</code> surrounded by <code>[position() &gt; n]</code> (for
   *          any reached position n).
   * @param resultSequence the XQResultSequence, which contains the current set of records of the
   *          query.
   * @throws XQException if an exception occurred during the query execution.
   */
  public LazyQueryResult(XQConnection xqConnection, LazyQueryResultParser<ResultItem> resultParser,
      String query, String countQuery, String positionQueryPart1, String positionQueryPart2,
      XQResultSequence resultSequence) throws XQException {
    m_xqConnection = xqConnection;
    m_resultParser = resultParser;
    m_query = query;
    m_countQuery = countQuery;
    m_positionQueryPart1 = positionQueryPart1;
    m_positionQueryPart2 = positionQueryPart2;
    m_queryResult = new Vector<ResultItem>();
    m_size = -1;
    m_expr = null;
    // m_expr stays null, so closing later only closes the supplied sequence. Items are read from
    // its current cursor onward and stored from slot 0.
    m_xqrs = resultSequence;
  }

  /**
   * Clears the internal storage and closes the encapsulated <code>XQResultSequence</code> if it
   * is still open.
   */
  public void close() {
    try {
      if (m_queryResult != null) {
        m_queryResult.clear();
      }
      closeXQResult();
    } catch (XQException xqe) {
      throw new RuntimeException(xqe);
    }
  }

  /**
   * @inheritDoc
   */
  public int size() {
    if (m_size < 0) {
      try {
        // The target equals the stored size plus the limit, so this never repositions. With 10
        // items stored it reads until 52 are stored, or until the end, before falling back to the
        // count query.
        advanceTo(m_queryResult.size() + getRepositioningLimit()); // check for limits
        if (m_size < 0) { // we couldn't determine the size as an advancing
          // result item, so we run the count-query
          if (s_syncLogger.isDebugEnabled()) {
            s_syncLogger.debug("LazyQueryResult.size(): "+m_xqConnection.toString());
          }
          // Same lock as in setPosition, so expressions on one connection are created and executed
          // one at a time.
          synchronized (m_xqConnection) {
            XQExpression expr = m_xqConnection.createExpression();
            try {
              XQResultSequence result = expr.executeQuery(m_countQuery);
              try {
                // The count query must yield an integer as its first item. The result of next() is
                // not checked.
                result.next();
                m_size = result.getInt();
              } finally {
                result.close();
              }
            } finally {
              expr.close();
            }
          }
        }
      } catch (XQException xqe) {
        throw new RuntimeException(xqe);
      }
    }
    return m_size;
  }

  /**
   * @inheritDoc
   */
  public ListIterator<ResultItem> listIterator(int index) {
    return new LazyQueryResultIterator(index);
  }

  /**
   * A forward-only iterator over the enclosing *LazyQueryResult*. The cursor walks over all result
   * items in the order of the underlying <code>XQResultSequence</code>.<br>
   */
  private class LazyQueryResultIterator implements ListIterator<ResultItem> {

    // --------------------------------------------------------------------------------------------
    // Instance variables
    // --------------------------------------------------------------------------------------------

    /**
     * The <code>int</code> value of the current position of this iterator.
     */
    private int m_currentIndex;

    // --------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------

    /**
     * Constructs a <code>LazyQueryResultIterator</code> for the enclosing *LazyQueryResult* at
     * the given index position.
     * 
     * @param index the position indicating from where this iterator will operate on.
     * @throws IndexOutOfBoundsException if index argument is out of range.
     */
    LazyQueryResultIterator(int index) {
      // Index 0 is accepted without calling size(), so starting at the front never costs a count
      // query. Any other index may cost one. Index equal to size() is allowed and gives an
      // iterator whose hasNext() is false.
      if (index != 0 && (index < 0 || index > LazyQueryResult.this.size())) {
        throw new IndexOutOfBoundsException(Integer.toString(index));
      }
      // Holds the position of the last returned item, hence one less than the start index.
      m_currentIndex = index - 1;
    }

    // --------------------------------------------------------------------------------------------
    // Methods implementing and overriding java.util.ListIterator
    // --------------------------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    public int nextIndex() {
      // (note: the result is advanced if necessary via advanceTo())
      int index = m_currentIndex + 1;
      LazyQueryResult.this.advanceTo(index);
      // After advancing, storage is shorter than index only if the sequence ended. At the end this
      // returns the list size.
      return Math.min(index, m_queryResult.size());
    }

    /**
     * @inheritDoc
     */
    public boolean hasNext() {
      // (note: the result is advanced if necessary via advanceTo())
      return nextIndex() < m_queryResult.size();
    }

    /**
     * @inheritDoc
     */
    public ResultItem next() {
      // (note: the result is advanced if necessary via nextIndex() and advanceTo())
      int index = nextIndex();
      if (index < m_queryResult.size()) {
        m_currentIndex = index;
        return m_queryResult.get(m_currentIndex);
      } else {
        throw new NoSuchElementException();
      }
    }

    /**
     * @inheritDoc
     */
    public int previousIndex() {
      // Only forward reading is supported. Every backward or mutating operation throws.
      throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public boolean hasPrevious() {
      throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public ResultItem previous() {
      throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public void add(ResultItem o) {
      throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public void set(ResultItem o) {
      throw new UnsupportedOperationException();
    }

  } // end of LazyQueryResultIterator

  /**
   * Returns an limit which indicates how "far" one can advance without using
   * <code>setPosition(...)</code>.
   * 
   * @return supposed to be some reasonable limit saying one would prefer to use
   *         <code>setPosition(...)</code> if this value is exceeded.
   */
  protected int getRepositioningLimit() {
    // Always 41 here. Subclasses may override it. It serves both as the look-ahead in size() and
    // as the gap beyond which advanceTo re-queries.
    return Math.max(16, 41);
  }

  /**
   * Makes sure that close() is called.
   * 
   * @inheritDoc
   */
  protected void finalize() throws Throwable {
    try {
      close();
    } catch (RuntimeException re) {
      // Only XQExceptions wrapped by close() are swallowed. Any other exception propagates, and
      // super.finalize() is then not reached.
      if (!(re.getCause() instanceof XQException)) {
        throw re;
      }
    }
    super.finalize();
  }

  /**
   * Closes the current <code>XQResultSequence</code> (together with its corresponding
   * <code>XQExpression</code>) if it is not already closed.
   * 
   * @throws XQException if an exception occurred.
   */
  private void closeXQResult() throws XQException {
    // The sequence is closed before its expression. Both fields end up null, so a second call does
    // nothing.
    if (m_xqrs != null && !m_xqrs.isClosed()) {
      m_xqrs.close();
    }
    m_xqrs = null;
    if (m_expr != null && !m_expr.isClosed()) {
      m_expr.close();
    }
    m_expr = null;
  }

  /**
   * Executes the query with the <code>XQResultSequence</code> positioned at index.
   * 
   * @param index the <code>XQResultSequence</code> to reposition to (implemented via appropriate
   *          <code>xpath</code>-position).
   * @throws XQException if an exception occurred during the query execution.
   */
  private void setPosition(int index) throws XQException {
    String methodName = "LazyQueryResult.setPosition()";
    if (s_logger.isDebugEnabled()) {
      s_logger.debug(methodName);
    }
    String query;
    if (index == 0) {
      query = m_query;
    } else {
      // Example: index 100 gives part1 + "[position() > 100]" + part2. XPath positions start at 1,
      // so the first item returned is the 101st, which is stored at slot 100.
      query = m_positionQueryPart1 + "[position() > " + index + "]" + m_positionQueryPart2;
    }
    closeXQResult();
    // Truncates entries at and after index, or pads with nulls up to index, so the next add lands
    // at slot index. Null marks a skipped slot that is fetched again when requested.
    m_queryResult.setSize(index);
    // The new sequence has not reached its end, so a previously known size is dropped.
    m_size = -1;
    if (s_syncLogger.isDebugEnabled()) {
      s_syncLogger.debug("LazyQueryResult.setPosition(): "+m_xqConnection.toString());
    }
    synchronized (m_xqConnection) {
      m_expr = m_xqConnection.createExpression();
      m_xqrs = m_expr.executeQuery(query);
    }
  }

  /**
   * Fetches the XQuery result up to the given <code>int</code> index. The internal storage will
   * store the corresponding parsed result objects. The effective number of fetched results depends
   * on the state of the underlying <code>XQResultSequence</code>. If its cursor reached the end
   * the result sequence is closed and <code>m_size</code> is set to the number of stored items.
   * 
   * @param index the index to reach.
   * @throws RuntimeException wrapping an <code>XQException</code> if one of the underlying
   *           queries could not be executed.
   */
  private void advanceTo(int index) {
    try {
      int currentSize = m_queryResult.size();
      // Example: with 10 stored, an index of 52 or more re-queries, while 51 reads on through the
      // open sequence. An index below the stored size that hits a null slot also re-queries. A
      // parser returning null is treated the same as a skipped slot.
      if (index > currentSize + getRepositioningLimit() // limit exceeded
          || index < currentSize && m_queryResult.get(index) == null // index < currentIndex and
                                                                     // internal storage was cleared
                                                                     // => need to use
                                                                     // setPosition(...)!
      ) {
        setPosition(index); // result items until index will not be stored,
        // but are created on the fly in the below loop
      }

      // Fills until slot index is set or the sequence ends. After the end m_xqrs is null, so later
      // calls fetch nothing unless they reposition.
      while (m_xqrs != null && index >= m_queryResult.size()) {
        if (m_xqrs.next()) {
          ResultItem resultItem = m_resultParser.parseResultItem(m_xqrs);
          m_queryResult.add(resultItem);
        } else {
          // the end of the XQResultSequence is reached
          // -> update m_size
          closeXQResult();
          // The count includes null-padded slots, so it equals the total number of positions, not
          // of fetched items.
          m_size = m_queryResult.size();
        }
      }
    } catch (XQException xqe) {
      throw new RuntimeException(xqe);
    }
  }
}
