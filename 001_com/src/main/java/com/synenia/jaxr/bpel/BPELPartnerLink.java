package com.synenia.jaxr.bpel;

/**
 * This class reflects the BPEL PartnerLink element.
 */
public class BPELPartnerLink extends AbstractBPELProcessObject {

	//	 the local name of the partnerLinkType
	private String pltName;

	//	 the namespace of the partnerLinkType
	private String pltNamespace;

	// the role id
	private int roleID;

	//	 the role names
	private String myRole;

	private String partnerRole;

	/**
     * Constructor the default namespace is the namespace of the process
     *
     * @param name name
     * @param namespace namespace
     * @param bpelProcess the BPEL process
     */
    public BPELPartnerLink(String name, String namespace, String bpelProcess) {
		super(name, namespace, bpelProcess);
		// These setters are final because the constructor calls them. An override would run before
		// a subclass's fields are set. The partnerLinkType fields start as "", while both roles
		// start as null.
		setPltName("");
		setPltNamespace("");
		setMyRole(null);
		setPartnerRole(null);
	}

	/**
     * Constructor
     */
    public BPELPartnerLink() {
		this("", "", "");
	}

	public String getConcept() {
		return "BPELPartnerLink";
	}

	/**
     * Gets the local name of the partnerLinkType.
     * @return the name
     */
    public String getPltName() {
		return pltName;
	}

	/**
     * Sets the name of the partner link type without the namespace
           *
     * @param pltName plt name
     */
    public final void setPltName(String pltName) {
		this.pltName = pltName;
	}

	/**
     * Gets the namespace of the partnerLinkType.
     * @return the namespace
     */
    public String getPltNamespace() {
		return pltNamespace;
	}

	/**
     * Sets the namespace of the partner link type.
     * @param pltNamespace plt namespace
     */
    public final void setPltNamespace(String pltNamespace) {
		this.pltNamespace = pltNamespace;
	}

	/**
     * Gets the role id.
     * @return the role id
     */
    public int getRoleID() {
		// Nothing shown here assigns roleID, so it keeps the int default of 0.
		return roleID;
	}

	/**
     * Gets the name of the own role of this partner link.
     * @return the own role
     */
    public String getMyRole() {
		return myRole;
	}

	/**
     * Gets the name of the role played by the partner
     * @return the partner role
     */
    public String getPartnerRole() {
		return partnerRole;
	}

	/**
     * Sets the partner role
     * @param partnerRole partner role
     */
    public final void setPartnerRole(String partnerRole) {
		this.partnerRole = partnerRole;
	}

	/**
     * Sets the own role
     * @param myRole my role
     */
    public final void setMyRole(String myRole) {
		this.myRole = myRole;
	}

	/**
	 * Roles are not included in this output.
	 */
	public String toString() {
		return "BPELPartnerLink: name: " + getName() + ", namespace: " +
			getNamespace() + ", partnerLinkType: " + getPltName() +
			", pltNamespace: " + getPltNamespace();
	}
}
