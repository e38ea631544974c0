package com.synenia.jaxr.bpel;

/**
 * Objects of this class reflect partners in BPEL processes.
 */
public class BPELPartner extends AbstractBPELProcessObject {

	//name of the partner in the BPEL file
	private String bpelPartnerLink;

	/**
     * Constructor
     *
     * @param name name
     * @param namespace namespace
     * @param bpelProcess the BPEL process
     * @param bpelPartnerLink the corresponding partner link
     */
    public BPELPartner(String name, String namespace, String bpelProcess, String bpelPartnerLink) {
		super(name, namespace, bpelProcess);
		this.bpelPartnerLink = bpelPartnerLink;
	}

	/**
     * Constructor
     */
    public BPELPartner() {
		// Fields start as empty strings, not null, so toString never prints "null" for a default
		// partner.
		this("", "", "", "");
	}

	/**
     * Gets the corresponding partner link
     * @return the partner link
     */
    public String getBpelPartnerLink() {
		return bpelPartnerLink;
	}

	public String getConcept() {
		return "BPELPartner";
	}

	/**
	 * The BPEL process name is not included in this output.
	 */
	public String toString() {
		return "BPELPartner: name: " + getName() + ", namespace: " +
			getNamespace() + ", partnerLink: " + getBpelPartnerLink();
	}
}
