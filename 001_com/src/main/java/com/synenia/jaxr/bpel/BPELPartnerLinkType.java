package com.synenia.jaxr.bpel;

/**
 * This class represents an BPEL partnerlinktypes.
 */
public class BPELPartnerLinkType extends AbstractBPELObject {

	/**
     * Constructor
     * @param name the name
     * @param namespace the namespace
     */
    public BPELPartnerLinkType(String name, String namespace) {
		super(name, namespace);
	}

	/**
     * Constructor
     */
    public BPELPartnerLinkType() {
		// Empty name and namespace. The listener uses such an instance only to test isClassified.
		this("", "");
	}

	public String getConcept() {
		return "BPELPartnerLinkType";
	}

	public String toString() {
		return "BPELPartnerLinkType: name: " + getName() + ", namespace: " +
			getNamespace();
	}
}
