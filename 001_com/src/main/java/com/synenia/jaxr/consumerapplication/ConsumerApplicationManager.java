package com.synenia.jaxr.consumerapplication;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.util.messages.ErrorMessage;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * Reads and writes slots and the certificate association of consumer application entries. Setters
 * change only the entry in memory, except the certificate changes, which save and delete in the
 * registry themselves.
 */
public class ConsumerApplicationManager {

	private static final String CERTIFICATE_X509 = "X.509";

	private static final String OBJECT_TYPE_CONSUMER_APPLICATION_QNAME = "{http://namespaces.SyneNia.com/Schema}ConsumerApplication";
	private static final String IPADDRESS_SLOT = "{http://namespaces.SyneNia.com/Schema}ipAddress";
	private static final String FROM_IPADDRESS_SLOT = "{http://namespaces.SyneNia.com/Schema}fromIPAddress";
	private static final String TO_IPADDRESS_SLOT = "{http://namespaces.SyneNia.com/Schema}toIPAddress";
	private static final String FROM_IPV6ADDRESS_SLOT = "{http://namespaces.SyneNia.com/Schema}fromIPV6Address";
	private static final String TO_IPV6ADDRESS_SLOT = "{http://namespaces.SyneNia.com/Schema}toIPV6Address";
	private static final String HOSTNAME_SLOT = "{http://namespaces.SyneNia.com/Schema}hostName";
	private static final String HTTP_USERNAME_SLOT = "{http://namespaces.SyneNia.com/Schema}httpUsername";
	private static final String WSS_USERNAME_SLOT ="{http://namespaces.SyneNia.com/Schema}wsSecUsername";
	private static final String XPATH_SLOT = "{http://namespaces.SyneNia.com/Schema}xPath";
	private static final String IDENTIFICATION_SLOT = "{http://namespaces.SyneNia.com/Schema}identificationToken";
	private static final String PARTNERID_SLOT = "{http://namespaces.SyneNia.com/Schema}partnerId";

	private static final String SLOT_TYPE_STRING = "xs:string";
	private static final String STR_EMPTY = "";


	protected SyneNiaLifeCycleManager m_lcm;
	protected SyneNiaQueryManager m_bqm;

	public static final String CONSUMER_APPLICATION_TYPE = "{http://namespaces.SyneNia.com/Schema}ConsumerApplication";
	public static final String OBJECT_TYPE = "ObjectType";

	/**
	 * Constructor.
	 *
	 * @param registryservice
	 *            The registry service whose business lifecycle and query
	 *            managers are to be used.
	 * @throws JAXRException
	 */
	public ConsumerApplicationManager(RegistryService registryservice)
			throws javax.xml.registry.JAXRException {
		// Both casts require the SyneNia implementations; any other RegistryService fails here
		// with ClassCastException.
		m_lcm = (SyneNiaLifeCycleManager) registryservice.getBusinessLifeCycleManager();
		m_bqm = (SyneNiaQueryManager) registryservice.getBusinessQueryManager();
	}

	/**
	 * Create a Consumer Application instance. The Consumer Application instance
	 * is created with a name, an "ipaddress" slot and an "identificationToken"
	 * slot. Other operations on Consumer Application instance may be performed
	 * using the relevant setter methods.
	 *
	 * @param name
	 *            The name of the {@link RegistryEntry}. This should be
	 *            non-null. This method will not induct the object into the
	 *            SyneNia registry. The objected returned by this method
	 *            should be inducated to SyneNia using the SyneNia
	 *            specific {@link SyneNiaLifeCycleManager} for the resultant
	 *            objects to be available in the registry.
	 * @return An instance implementing the {@link RegistryEntry} interface, for
	 *         the consumer application to be created and saved. <strong>null
	 *         </strong> is returned if it is not possible to retrieve the
	 *         concept for "Consumer Application" defined in SyneNia, on
	 *         which this method internally depends.
	 * @throws JAXRException
	 */

	public RegistryEntry createConsumerApplication(String name)
			throws JAXRException {

		ClassificationScheme scheme = m_bqm.findClassificationSchemeByName(
				null, OBJECT_TYPE);

		Concept concept = m_bqm.findConceptByPath("/"
				+ scheme.getKey().getId() + "/"
				+ OBJECT_TYPE_CONSUMER_APPLICATION_QNAME);
		if (concept == null) {
			return null;
		}

		RegistryEntry consumerApplication = (RegistryEntry) m_lcm
				.createObject("RegistryEntry");
		consumerApplication.setName(m_lcm.createInternationalString(name));
		Classification classification = m_lcm.createClassification(concept);

		consumerApplication.addClassification(classification);

		// Both slots are created up front with an empty value, so the later setIPAddress and
		// setIdentificationTokens calls take their setValues branch.
		Slot ipAddress = m_lcm.createSlot(IPADDRESS_SLOT, STR_EMPTY,
				SLOT_TYPE_STRING);
		consumerApplication.addSlot(ipAddress);

		Slot identificationSlot = m_lcm.createSlot(IDENTIFICATION_SLOT, STR_EMPTY,
				SLOT_TYPE_STRING);
		consumerApplication.addSlot(identificationSlot);

		return consumerApplication;
	}

	/**
	 * Checks, if a consumer application with the same name exists under the
	 * given organization.
	 *
	 * @param name
	 *            Name of the {@link RegistryEntry} to search for..
	 * @param organization
	 *            Organization the consumer application has to belong to.
	 * @return A boolean value indicating if the Consumer Application is present
	 *         for the organization.
	 * @throws JAXRException
	 */
	public boolean isConsumerAppNameUsed(String name,
			Organization organization)
			throws JAXRException {
		// Classify the search by the consumer application concept
		Concept cappConcept = (Concept) m_bqm
				.getRegistryObject("uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		// The search is limited to entries classified by the concept stored under this fixed key.
		Classification cappClassification = m_lcm
				.createClassification(cappConcept);
		ArrayList<Classification> classifications = new ArrayList<Classification>();
		classifications.add(cappClassification);

		Collection<String> findQualifiers = new ArrayList<String>();
		findQualifiers.add(FindQualifier.EXACT_NAME_MATCH);

		BulkResponse response = m_bqm.findObjects(findQualifiers,
				CONSUMER_APPLICATION_TYPE,
				RegistryUtil.getAsCollection(name), null, classifications, null, null);
		Collection<SyneNiaRegistryEntry> result = response.getCollection();
		if (result != null && !result.isEmpty()) {
			// Matches are compared by owner organization key id. A result whose owner organization
			// has no key id is skipped, and the later results are still checked.
			for (SyneNiaRegistryEntry consumerApp : result) {
				Organization cAppOrg = consumerApp.getOwner()
						.getOrganization();
				if (cAppOrg.getKey().getId() == null) {
					continue;
				}
				if (cAppOrg.getKey().getId().equals(
						organization.getKey().getId())) {
					return true;
				}
			}
			return false;
		}
		return false;

	}

	/**
	 * Fetches the value of the ipaddress slot for this consumer application from
	 * SyneNia.
	 *
	 * @param consumerApplication
	 *            The consumer application object for which the ipaddress Slot
	 *            has to be read.
	 *
	 * @return The first ipaddress in the collection.
	 * @throws JAXRException
	 */
	public String getIPAddress(RegistryEntry consumerApplication)
			throws JAXRException {
		// Returns only the first value. Null comes back when the slot is absent or has no values.
		Slot ipaddressSlot = consumerApplication.getSlot(IPADDRESS_SLOT);
		if (ipaddressSlot != null) {
			Collection ipAddress = ipaddressSlot.getValues();
			if (RegistryUtil.isNotEmpty(ipAddress)) {
				return (String) RegistryUtil.getFromCollection(ipAddress);
			}
		}
		return null;
	}

	/**
	 * Method to get the from IP addresses.
	 *
	 * @param consumerApplication
	 *            - RegistryEntry
	 * @return collection of IP Addresses
	 * @throws JAXRException
	 */

	public Collection<String> getFromIPAddresses(
			RegistryEntry consumerApplication) throws JAXRException {
		Slot fromIPaddressSlot = consumerApplication
				.getSlot(FROM_IPADDRESS_SLOT);
		if (fromIPaddressSlot != null) {
			// An empty value collection is returned as is, not as null, unlike getIPAddress.
			return fromIPaddressSlot.getValues();
		}
		return null;
	}

	/**
	 * Method to get the to IP addresses.
	 *
	 * @param consumerApplication
	 *            - RegistryEntry
	 * @return collection of IP Addresses
	 * @throws JAXRException
	 */

	public Collection<String> getToIPAddresses(
			RegistryEntry consumerApplication) throws JAXRException {
		Slot toIPaddressSlot = consumerApplication.getSlot(TO_IPADDRESS_SLOT);
		if (toIPaddressSlot != null) {
			return toIPaddressSlot.getValues();
		}
		return null;
	}

	/**
	 * Method to get the from IPv6 addresses.
	 *
	 * @param consumerApplication
	 *            - RegistryEntry
	 * @return collection of from IPv6 Addresses
	 * @throws JAXRException
	 */

	public Collection<String> getFromIPv6Addresses(
			RegistryEntry consumerApplication) throws JAXRException {
		Slot fromIPv6addressSlot = consumerApplication
				.getSlot(FROM_IPV6ADDRESS_SLOT);
		if (fromIPv6addressSlot != null) {
			return fromIPv6addressSlot.getValues();
		}
		return null;
	}

	/**
	 * Method to get the to IPv6 addresses.
	 *
	 * @param consumerApplication
	 *            - RegistryEntry
	 * @return collection of ToIPv6Addresses
	 * @throws JAXRException
	 */

	public Collection<String> getToIPv6Addresses(
			RegistryEntry consumerApplication) throws JAXRException {
		Slot toIPaddressSlot = consumerApplication
				.getSlot(TO_IPV6ADDRESS_SLOT);
		if (toIPaddressSlot != null) {
			return toIPaddressSlot.getValues();
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 * @return partnerId - String
	 * @throws JAXRException
	 */
	public String getPartnerId(RegistryEntry consumerApplication)
			throws JAXRException {
		Slot partnerIdSlot = consumerApplication.getSlot(PARTNERID_SLOT);
		if (partnerIdSlot != null) {
			Collection partnerIds = partnerIdSlot.getValues();
			if (RegistryUtil.isNotEmpty(partnerIds)) {
				return (String) RegistryUtil.getFromCollection(partnerIds);
			}
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 * @param partnerId
	 * @throws JAXRException
	 */
	public void setPartnerId(RegistryEntry consumerApplication, String partnerId)
			throws JAXRException {
		Slot partnerIdSlot = consumerApplication.getSlot(PARTNERID_SLOT);
		// Create-or-replace: an absent slot is created with this single value, and an existing one
		// has all its values replaced by it.
		if (partnerIdSlot == null) {
			partnerIdSlot = m_lcm.createSlot(PARTNERID_SLOT, partnerId,
					SLOT_TYPE_STRING);
			consumerApplication.addSlot(partnerIdSlot);
		} else {
			partnerIdSlot.setValues(RegistryUtil.getAsCollection(partnerId));
		}

	}

	/**
	 * @param consumerApplication
	 * @param ipAddress
	 * @throws JAXRException
	 */
	public void setIPAddress(RegistryEntry consumerApplication, String ipAddress)
			throws JAXRException {
		Slot ipaddressSlot = consumerApplication.getSlot(IPADDRESS_SLOT);
		if (ipaddressSlot == null) {
			ipaddressSlot = m_lcm.createSlot(IPADDRESS_SLOT, ipAddress,
					SLOT_TYPE_STRING);
			consumerApplication.addSlot(ipaddressSlot);
		} else {
			ipaddressSlot.setValues(RegistryUtil.getAsCollection(ipAddress));
		}
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot fromIPAddress.
	 * @param fromIPAddresses
	 *            The values to be set.
	 * @throws JAXRException
	 */
	public void setFromIPAddresses(RegistryEntry consumerApplication,
			Collection<String> fromIPAddresses) throws JAXRException {
		Slot fromIPAddressSlot = consumerApplication
				.getSlot(FROM_IPADDRESS_SLOT);
		// The type "CS:ipv4_type" is applied only when the slot is created here; an existing slot
		// keeps its type and gets only new values.
		if (fromIPAddressSlot == null) {
			fromIPAddressSlot = m_lcm.createSlot(FROM_IPADDRESS_SLOT,
					fromIPAddresses, "CS:ipv4_type");
			consumerApplication.addSlot(fromIPAddressSlot);
		} else {
			fromIPAddressSlot.setValues(fromIPAddresses);
		}
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot toIPAddress.
	 * @param toIPAddresses
	 *            The values to be set.
	 * @throws JAXRException
	 */
	public void setToIPAddresses(RegistryEntry consumerApplication,
			Collection<String> toIPAddresses) throws JAXRException {
		Slot toIPAddressSlot = consumerApplication.getSlot(TO_IPADDRESS_SLOT);
		if (toIPAddressSlot == null) {
			toIPAddressSlot = m_lcm.createSlot(TO_IPADDRESS_SLOT,
					toIPAddresses, "CS:ipv4_type");
			consumerApplication.addSlot(toIPAddressSlot);
		} else {
			toIPAddressSlot.setValues(toIPAddresses);
		}
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot fromIPV6Address.
	 * @param fromIPAddresses
	 *            The values to be set.
	 * @throws JAXRException
	 */
	public void setFromIPV6Addresses(RegistryEntry consumerApplication,
			Collection<String> fromIPAddresses) throws JAXRException {
		Slot fromIPV6AddressSlot = consumerApplication
				.getSlot(FROM_IPV6ADDRESS_SLOT);
		// As with the IPv4 ranges, "CS:ipv6_type" applies only to a newly created slot.
		if (fromIPV6AddressSlot == null) {
			fromIPV6AddressSlot = m_lcm.createSlot(FROM_IPV6ADDRESS_SLOT,
					fromIPAddresses, "CS:ipv6_type");
			consumerApplication.addSlot(fromIPV6AddressSlot);
		} else {
			fromIPV6AddressSlot.setValues(fromIPAddresses);
		}
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot toIPv6Address.
	 * @param toIPAddresses
	 *            The values to be set.
	 * @throws JAXRException
	 */
	public void setToIPV6Addresses(RegistryEntry consumerApplication,
			Collection<String> toIPAddresses) throws JAXRException {
		Slot toIPV6AddressSlot = consumerApplication.getSlot(TO_IPV6ADDRESS_SLOT);
		if (toIPV6AddressSlot == null) {
			toIPV6AddressSlot = m_lcm.createSlot(TO_IPV6ADDRESS_SLOT,
					toIPAddresses, "CS:ipv6_type");
			consumerApplication.addSlot(toIPV6AddressSlot);
		} else {
			toIPV6AddressSlot.setValues(toIPAddresses);
		}
	}

	/**
	 *
	 * @param consumerApplication
	 *            Get the slot identificationToken.
	 * @param identificationTokens
	 *            Values to be set to the identificationToken.
	 * @throws JAXRException
	 */
	public void setIdentificationTokens(RegistryEntry consumerApplication,
			Collection identificationTokens) throws JAXRException {
		Slot identificationSlot = consumerApplication
				.getSlot(IDENTIFICATION_SLOT);
		// This replaces all existing tokens with the given collection.
		if (identificationSlot == null) {
			identificationSlot = m_lcm.createSlot(IDENTIFICATION_SLOT,
					identificationTokens, SLOT_TYPE_STRING);
			consumerApplication.addSlot(identificationSlot);
		} else {
			identificationSlot.setValues(identificationTokens);
		}
	}

	/**
	 * @param consumerApplication
	 *            @ RegistryEntry
	 * @return A {@link Collection} of {@link String}.
	 * @throws JAXRException
	 */
	@SuppressWarnings("unchecked")
	public Collection getIdentificationTokens(
			RegistryEntry consumerApplication) throws JAXRException {
		Slot identificationSlot = consumerApplication
				.getSlot(IDENTIFICATION_SLOT);
		if (identificationSlot != null) {
			Collection identificationTokens = identificationSlot.getValues();
			// An empty token collection is returned as null.
			if (RegistryUtil.isNotEmpty(identificationTokens)) {
				return identificationTokens;
			}
		}

		return null;
	}

	/**
	 * @param consumerApplication
	 *            To get the slot hostName
	 * @return hostName String
	 * @throws JAXRException
	 */
	public String getHostName(RegistryEntry consumerApplication)
			throws JAXRException {
		Slot hostNameSlot = consumerApplication.getSlot(HOSTNAME_SLOT);
		if (hostNameSlot != null) {
			Collection hostName = hostNameSlot.getValues();
			if (RegistryUtil.isNotEmpty(hostName)) {
				return (String) RegistryUtil.getFromCollection(hostName);
			}
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 *            To get the slot hostName
	 * @param hostName
	 *            The value of the host name
	 * @throws JAXRException
	 */
	public void setHostName(RegistryEntry consumerApplication, String hostName)
			throws JAXRException {
		Slot hostNameSlot = consumerApplication.getSlot(HOSTNAME_SLOT);
		// An absent slot is created with this single value, as for the partner id.
		if (hostNameSlot == null) {
			consumerApplication.addSlot(m_lcm.createSlot(HOSTNAME_SLOT, hostName, SLOT_TYPE_STRING));
			return;
		}
		hostNameSlot.setValues(RegistryUtil.getAsCollection(hostName));
	}

	/**
	 *
	 * @param consumerApplication
	 *            The RegistryEntry to get httpUsername slot.
	 * @return Value of the httpUsername slot.
	 * @throws JAXRException
	 */
	public String getHTTPUsername(RegistryEntry consumerApplication)
			throws JAXRException {
		Slot httpUsernameSlot = consumerApplication
				.getSlot(HTTP_USERNAME_SLOT);
		if (httpUsernameSlot == null)
			return null;
		Collection httpUsername = httpUsernameSlot.getValues();
		if (RegistryUtil.isNotEmpty(httpUsername)) {
			return (String) RegistryUtil.getFromCollection(httpUsername);
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 *            The RegistryEntry to set httpUsername slot on.
	 * @param httpUsername
	 *            Value to be set on consumerApplication.
	 * @throws JAXRException
	 */
	public void setHTTPUsername(RegistryEntry consumerApplication,
			String httpUsername) throws JAXRException {
		Slot httpUsernameSlot = consumerApplication
				.getSlot(HTTP_USERNAME_SLOT);
		// An absent slot is created with this single value, as for the partner id.
		if (httpUsernameSlot == null) {
			consumerApplication.addSlot(m_lcm.createSlot(HTTP_USERNAME_SLOT, httpUsername, SLOT_TYPE_STRING));
			return;
		}
		httpUsernameSlot.setValues(RegistryUtil.getAsCollection(httpUsername));
	}

	/**
	 *
	 * @param consumerApplication
	 *            The RegistryEntry to get WS-Sec username slot.
	 * @return Value of the WS-Sec username slot.
	 * @throws JAXRException
	 */
	public String getWSSUsername(RegistryEntry consumerApplication)
			throws JAXRException {
		Slot wssUsernameSlot = consumerApplication
				.getSlot(WSS_USERNAME_SLOT);
		if (wssUsernameSlot == null)
			return null;
		Collection wssUsername = wssUsernameSlot.getValues();
		if (RegistryUtil.isNotEmpty(wssUsername)) {
			return (String) RegistryUtil.getFromCollection(wssUsername);
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 *            The RegistryEntry to set WS-Sec username slot on.
	 * @param wssUsername
	 *            Value to be set on consumerApplication.
	 * @throws JAXRException
	 */
	public void setWSSUsername(RegistryEntry consumerApplication,
			String wssUsername) throws JAXRException {
		Slot wssUsernameSlot = consumerApplication
				.getSlot(WSS_USERNAME_SLOT);
		// An absent slot is created with this single value, as for the partner id.
		if (wssUsernameSlot == null) {
			consumerApplication.addSlot(m_lcm.createSlot(WSS_USERNAME_SLOT, wssUsername, SLOT_TYPE_STRING));
			return;
		}
		wssUsernameSlot.setValues(RegistryUtil.getAsCollection(wssUsername));
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot XPATH
	 * @return XPATH String
	 * @throws JAXRException
	 */
	public String getXPath(RegistryEntry consumerApplication)
			throws JAXRException {
		Slot xpathSlot = consumerApplication.getSlot(XPATH_SLOT);
		if (xpathSlot == null)
			return null;
		Collection xpath = xpathSlot.getValues();
		if (RegistryUtil.isNotEmpty(xpath)) {
			return (String) RegistryUtil.getFromCollection(xpath);
		}
		return null;
	}

	/**
	 * @param consumerApplication
	 *            Used to get the slot XPATH
	 * @param xpath
	 *            The value of the xPath
	 * @throws JAXRException
	 */
	public void setXPath(RegistryEntry consumerApplication, String xpath)
			throws JAXRException {
		Slot xpathSlot = consumerApplication.getSlot(XPATH_SLOT);
		// An absent slot is created with this single value, as for the partner id.
		if (xpathSlot == null) {
			consumerApplication.addSlot(m_lcm.createSlot(XPATH_SLOT, xpath, SLOT_TYPE_STRING));
			return;
		}
		xpathSlot.setValues(RegistryUtil.getAsCollection(xpath));
	}

	/**
	 * @param consumerApplication
	 *            @RegistryEntry
	 * @return consumerCertificate as {@link ExtrinsicObject}
	 *
	 * @throws JAXRException
	 */
	public ExtrinsicObject getConsumerCertificate(
			RegistryEntry consumerApplication) throws JAXRException {
		Association association = getHasMemberAssociation(consumerApplication);
		if (association == null)
			return null;
		// The association target is assumed to be an ExtrinsicObject; any other type fails the
		// cast.
		return (ExtrinsicObject) association.getTargetObject();
	}

	/**
	 * @param consumerApplication
	 *            @RegistryEntry
	 * @param consumerCertificate
	 *            @ExtrinsicObject
	 *
	 * @throws JAXRException
	 */
	public void setConsumerCertificate(RegistryEntry consumerApplication,
			ExtrinsicObject consumerCertificate) throws JAXRException {
		// A null certificate removes the current one. Otherwise the given certificate is checked
		// before anything changes, so a rejected certificate leaves the entry untouched.
		Association association = null;
		if (consumerCertificate != null) {
			restrictIfNotACertificate(consumerCertificate);
			association = getHasMemberAssociation(consumerApplication);

			if (association == null) {
				// The new association is only added in memory; the caller must save the entry.
				Association certificateAssociation = createAssociation(consumerCertificate);
				consumerApplication.addAssociation(certificateAssociation);
			}

			else {

				RegistryObject targetObject = association
						.getTargetObject();
				// The entry is saved with the new target before the old certificate is deleted, so
				// the stored association never points at a deleted object.
				association.setTargetObject(consumerCertificate);
				m_lcm.saveObjects(RegistryUtil.getAsCollection(consumerApplication));
				BulkResponse blkResponse = m_lcm.deleteObjects(RegistryUtil.getAsCollection(targetObject.getKey()));
				ConsumerApplicationManager.validate(blkResponse);
			}
		} else {
			association = getHasMemberAssociation(consumerApplication);

			if (association == null)
				return;

			RegistryObject targetObject = association
					.getTargetObject();
			// Same order as for a replacement: detach and save first, then delete the old
			// certificate.
			consumerApplication.removeAssociation(association);
			m_lcm.saveObjects(RegistryUtil.getAsCollection(consumerApplication));
			BulkResponse blkResponse = m_lcm.deleteObjects(RegistryUtil.getAsCollection(targetObject.getKey()));
			ConsumerApplicationManager.validate(blkResponse);

		}
	}

	private void restrictIfNotACertificate(ExtrinsicObject consumerCertificate)
			throws JAXRException {
		// Check if this is a certificate before saving
		try {
			// Any failure, including a missing repository item, becomes a JAXRException with the
			// localized "certificate invalid" message and the original cause attached.
			CertificateFactory cf = CertificateFactory
					.getInstance(CERTIFICATE_X509);
			InputStream in = consumerCertificate.getRepositoryItem()
					.getInputStream();
			try {
				Certificate cert = cf.generateCertificate(in);
				// Encoding the parsed certificate must also succeed for it to be accepted.
				cert.getEncoded();
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		} catch (Exception e) {
			SyneNiaRegistryService csrs = (SyneNiaRegistryService) m_lcm
					.getRegistryService();
			throw new JAXRException(new ErrorMessage(
					"INMJU_CONSUMER_CERTIFICATE_INVALID").getMessage(csrs
					.getConnection().getErrorMessageLocale()), e);
		}
	}

	/**
	 * @return @Collection< RegistryEntry>
	 *
	 * @throws JAXRException
	 */
	public Collection<RegistryEntry> getConsumerApplications()
			throws JAXRException {

		BulkResponse br = m_bqm.findObjects(
				SyneNiaQueryManager.NO_SORT_QUALIFIER,
				OBJECT_TYPE_CONSUMER_APPLICATION_QNAME, null, null);
		ConsumerApplicationManager.validate(br);

		return  br.getCollection();

	}

	/**
	 * @param blkResponse
	 *            @BulkResponse
	 *
	 * @throws JAXRException
	 */
	public static void validate(BulkResponse blkResponse) throws JAXRException {
		Collection exceptions = blkResponse.getExceptions();
		if (RegistryUtil.isNotEmpty(exceptions)) {
			// Only the first exception is raised; any others in the response are dropped.
			// JAXRExceptions are rethrown unchanged, and anything else is wrapped.
			Throwable th = (Throwable) exceptions.iterator().next();
			if (th instanceof JAXRException) {
				throw (JAXRException) th;
			}
			throw new JAXRException(th);
		}
	}

	/**
	 * Deletes the Consumer Application and its Certificate association from
	 * SyneNia.
	 *
	 * @param consumerApplication
	 *            @ RegistryEntry
	 * @return @ BulkResponse
	 * @throws JAXRException
	 */

	public BulkResponse deleteConsumerApplication(
			RegistryEntry consumerApplication) throws JAXRException {
		// The entry, its certificate and the association go in a single delete call. The response
		// is not validated here, so the caller must check it.
		Collection<Key> toDeleteList = new ArrayList<Key>();
		toDeleteList.add(consumerApplication.getKey());

		Association hasMemberAssociation = getHasMemberAssociation(consumerApplication);

		if (hasMemberAssociation != null) {
			toDeleteList.add(hasMemberAssociation.getTargetObject().getKey());
			toDeleteList.add(hasMemberAssociation.getKey());
		}

		return m_lcm.deleteObjects(toDeleteList);
	}

	// Get the HasMember association exposed by the Consumer
	// Application which is to used to save its certificate.
	private Association getHasMemberAssociation(
			RegistryEntry consumerApplication) throws JAXRException {
		Collection<Association> associations = consumerApplication
				.getAssociations();
		if (RegistryUtil.isNotEmpty(associations)) {
			for (Association association : associations) {
				// This key must match the one in createAssociation, or stored certificates are no
				// longer found. The first matching association wins.
				if ("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff"
						.equals(association.getAssociationType().getKey()
								.getId())) {
					return association;
				}
			}
		}
		return null;
	}

	// The HasMember association that has to be created for an object
	// saved as the certificate of a Consumer Application.
	private Association createAssociation(RegistryObject targetObject)
			throws JAXRException {
		// The association type uses the same fixed key that getHasMemberAssociation matches on.
		Concept assoTypeConcept = (Concept) m_bqm
				.getRegistryObject("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff");
		Association association = m_lcm.createAssociation(targetObject,
				assoTypeConcept);
		return association;
	}
}
