package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

/**
 * Identified the current Software Product on behalf of whom this web service imports a web service.
 */
public final class WebServiceProductSetter {
	/** The UNDEFINED PRODUCT */
	public static final WebServiceProductSetter PRODUCT_UNDEFINED = new WebServiceProductSetter("UNDEFINED");
	
	/** The current software product is BPM */
	@Deprecated
	public static final WebServiceProductSetter PRODUCT_BPM = new WebServiceProductSetter("BPM");
	
	/** The current software product is EII */
	@Deprecated
	public static final WebServiceProductSetter PRODUCT_EII = new WebServiceProductSetter("EII");
	
	/** The current software product is ELI */
	public static final WebServiceProductSetter PRODUCT_ELI = new WebServiceProductSetter("uddi:1d26b8b0-d8fe-11d9-b6cf-bf7c13080437");
	
	/** The current software product is ESI */
	@Deprecated
	public static final WebServiceProductSetter PRODUCT_ESI = new WebServiceProductSetter("ESI");
	
	/** The current software product is SyneNia */
	public static final WebServiceProductSetter PRODUCT_CENTRA_SITE = new WebServiceProductSetter("uddi:7007c92e-af16-0f99-7e00-b0731b9f2df6");
	
	/**
	 * Ids are tied to setters only through productTable. PRODUCT_UNDEFINED has no row and so maps
	 * to PRODUCT_ID_UNDEFINED.
	 */
	public static final Integer PRODUCT_ID_UNDEFINED = 0;
	public static final Integer PRODUCT_ID_BPM = 1;
	public static final Integer PRODUCT_ID_EII = 2;
	public static final Integer PRODUCT_ID_ELI = 3;
	public static final Integer PRODUCT_ID_ESI = 4;
	public static final Integer PRODUCT_ID_CENTRA_SITE = 5;
		
	/** Comparison table */
	private static final Object[][] productTable = new Object[][] {
	   { PRODUCT_BPM, PRODUCT_ID_BPM },
	   { PRODUCT_EII, PRODUCT_ID_EII },
	   { PRODUCT_ELI, PRODUCT_ID_ELI },
	   { PRODUCT_ESI, PRODUCT_ID_ESI },
	   { PRODUCT_CENTRA_SITE, PRODUCT_ID_CENTRA_SITE},
	};
	
	/** The product key */
	private final String productKey;
	
	/**
	 * Creates an instance of the Product setter.
	 * 
	 * @param productKey
	 *            The product key which is set
	 */
	private WebServiceProductSetter(final String productKey) {
		// Private, so the public constants are the only instances.
		this.productKey = productKey;
	}
	
	/**
	 * Returns the product key.
	 * 
	 * @return the product key
	 */
	private String get() {
		return this.productKey;
	}
	
	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WebServiceProductSetter) {
			final WebServiceProductSetter currentSetter = (WebServiceProductSetter)obj;
			
			// Equality and hash use the key only.
			return currentSetter.get().equals(productKey);			
		}

		return false;
	}
	
	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.get().hashCode();
	}
	
	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString () {
		return productKey;	 
	}
	
	/**
	 * Returns the current Product Classification concept.
	 * 
	 * @param qMgr
	 *            The QueryManager
	 * @param currentKey
	 *            The current Key
	 * @return The product concept
	 * @throws JAXRException
	 *             Unexpected Error
	 */
	public static Concept getProductConcept ( BusinessQueryManager qMgr,
											  WebServiceProductSetter currentKey )
			                                                                                             throws JAXRException {
		// The key string is used as the registry object key. The result is cast to Concept, so a
		// key naming an object of another type fails with ClassCastException.
		final String conceptKey = currentKey.toString ();
		final Concept concept   = (Concept) qMgr.getRegistryObject (conceptKey);
		
		return concept;
	}
	
	/**
	 * Returns the name of the Product Classification.
	 * 
	 * @param qMgr
	 *            The QueryManager
	 * @param currentKey
	 *            The current Key
	 * @return The name (e.g.: BPM, EII, ELI ...)
	 * @throws JAXRException
	 *             Unexpected Error.
	 */
	public static String getProductName ( final BusinessQueryManager qMgr,
			                              final WebServiceProductSetter currentKey )
			                                                                                             throws JAXRException {
		String productName = "";
		final Concept concept = WebServiceProductSetter.getProductConcept ( qMgr,
				currentKey);

		// The empty string is returned when the registry has no concept for the key.
		if ( concept != null ) {
			productName = JAXRBasics.getJAXRObjectName ( concept );
		}

		return productName;
	}

	public static int getProductID(final Concept productConcept)
			throws JAXRException {
		// Stays undefined when the concept is null or its key matches no row.
		Integer id = PRODUCT_ID_UNDEFINED;
		if (productConcept != null) {
			String productKey = productConcept.getKey().getId();
			for (int i = 0; i < productTable.length; i++) {
				Object[] row = productTable[i];

				// Compares the concept key with each setter's key through toString. The first
				// matching row wins.
				String key = row[0].toString();
				if (productKey.equals(key)) {
					id = (Integer) row[1];
					break;
				}
			}
		}
		// Unboxed to int for the caller.
		return id;
	}
}
