/*
 * Builds an XQuery comparison on a date, dateTime or time attribute of a registry object and adds
 * it to the business query. addTo reads the date type, operator, attribute name and one or two
 * values from the inherited property store. It parses each value with the compact pattern
 * yyyyMMddHHmmssSSS, reformats it with the pattern adjustFormat picks for the date type, and wraps
 * both sides of the comparison in a function named by the date type string. getXQueryFunction and
 * adjustFormat both branch on getDateType, so the date type must be set before addTo runs.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.util.TypeSpecificAttributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

public class DateTimeAttributePredicate extends SimpleAttributePredicate
{
    public static final String INTERNAL_TYPE = DateTimeAttributePredicate.class.getName();

    private static final String DATE_TYPE_PROP = "dateType";
    private static final String VAL_PROP2 = "valueProp2";

    public static final String OPER_BEFORE = "<=";
    public static final String OPER_AFTER = ">=";
    public static final String OPER_ON = "=";

    /**
     * Maps operator words to XQuery comparison operators; "between" is not in the map because
     * addTo builds its own two-sided test for it.
     */
    private static final Map<String, String> operator =
            new HashMap<String, String>();

    static
    {
        operator.put("before", OPER_BEFORE);
        operator.put("after", OPER_AFTER);
        operator.put("on", OPER_ON);
    }

    public void addTo(SyneNiaBusinessQuery businessQuery)
            throws JAXRException
    {
        // A new formatter is made on each call because adjustFormat changes its pattern in place
        // between parsing and formatting.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMddHHmmssSSS");

        String constructorFunc = getDateType();
        String optr = getOperator();
        String attrName = getAttributeName();

        // QName.valueOf reads the {namespaceURI}localPart form, so the attribute name carries its
        // namespace, and the query maps that namespace to its own prefix.
        String namespaceUri = QName.valueOf(attrName).getNamespaceURI();
        String prefix = businessQuery.getPrefixForNamespaceUri(namespaceUri,
                false);
        String localPart = QName.valueOf(attrName).getLocalPart();

        try
        {
            String predicate;
            if (!optr.equals("between"))
            {
                // Parsing must come before adjustFormat, which switches the same formatter from
                // the input pattern to the output pattern. The attribute side is passed through
                // the adjust-*-to-timezone function with an empty sequence as the timezone, which
                // drops its timezone before the comparison.
                Date date = sdf.parse(getValue());
                adjustFormat(sdf);
                predicate = constructorFunc + "( " + getXQueryFunction()
                        + constructorFunc + "($ro/" + prefix + ":" + localPart
                        + "),()))" + operator.get(optr) + constructorFunc
                        + "(\"" + sdf.format(date) + "\")";
            }
            else
            {
                Date date = sdf.parse(getValue());
                Date date2 = sdf.parse(getValue2());
                adjustFormat(sdf);
                // Both bounds are inclusive: (f(attr) >= f(value)) and (f(attr) <= f(value2)),
                // where f is the date type function. This branch does not adjust the timezone.
                predicate = "(" + constructorFunc + "($ro/" + prefix + ":"
                        + localPart + ") " + OPER_AFTER + " " + constructorFunc
                        + "(\"" + sdf.format(date) + "\")) and ("
                        + constructorFunc + "($ro/" + prefix + ":" + localPart
                        + ") " + OPER_BEFORE + " " + constructorFunc + "(\""
                        + sdf.format(date2) + "\"))";
            }
            businessQuery.addPredicate(predicate);
        }
        catch (ParseException e)
        {
            // A parse failure in either value surfaces as an unchecked RuntimeException, not as a
            // JAXRException.
            throw new RuntimeException("Date/time parse problem", e);
        }
    }

    private String getXQueryFunction()
    {
        String dateType = getDateType();
        if (dateType.equals(TypeSpecificAttributes.DATE_TIME.getDataTypeId()))
        {
            return "adjust-dateTime-to-timezone(";
        }
        else if (dateType.equals(TypeSpecificAttributes.DATE.getDataTypeId()))
        {
            return "adjust-date-to-timezone(";
        }
        else if (dateType.equals(TypeSpecificAttributes.TIME.getDataTypeId()))
        {
            return "adjust-time-to-timezone(";
        }
        return null;
    }

    /**
     * Returns the formatter it was given. For a date type other than the three known ids, the
     * compact input pattern stays in place.
     */
    private SimpleDateFormat adjustFormat(SimpleDateFormat sdf)
    {
        String dateType = getDateType();
        if (dateType.equals(TypeSpecificAttributes.DATE_TIME.getDataTypeId()))
        {
            sdf.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
        }
        else if (dateType.equals(TypeSpecificAttributes.DATE.getDataTypeId()))
        {
            sdf.applyPattern("yyyy-MM-dd");
        }
        else if (dateType.equals(TypeSpecificAttributes.TIME.getDataTypeId()))
        {
            sdf.applyPattern("HH:mm:ss");
        }
        return sdf;
    }

    public String getInternalType()
    {
        return INTERNAL_TYPE;
    }

    public void setDateType(String dateType)
    {
        setProperty(DATE_TYPE_PROP, dateType);
    }

    public String getDateType()
    {
        return (String) getProperty(DATE_TYPE_PROP);
    }

    public void setValue2(String value2)
    {
        setProperty(VAL_PROP2, value2);
    }

    public String getValue2()
    {
        return (String) getProperty(VAL_PROP2);
    }

}
