package com.synenia.jaxr.bpel;

/**
 * This class represents a role within a BPEL partnerlinktypes.<br>
 * The role type is given by {@link BPELRoleType}.
 */
public class BPELRole extends AbstractBPELObject {

	// the role type
	private BPELRoleType roleType = null;

	/**
     * constructor
     *
     * @param name name
     * @param namespace namespace
     */
    public BPELRole(String name, String namespace) {
		super(name, namespace);
	}

	/**
     * constructor
     */
    public BPELRole() {
		// An instance with an empty name and namespace. The listener uses it only to test whether
		// objects are classified as roles.
		this("", "");
	}

	public String getConcept() {
		return "BPELRole";
	}

	/**
     * Gets the role type where the role was used as <code>partnerLink</code>.
     * @return the role type
     */
    public String getRoleType() {
		// Returns "" when no role type is set, never null.
		return (roleType == null ? "" : roleType.getRoleType());
	}

	/**
     * Sets the role type.
     * @param roleType BPEL role type
     */
    public void setRoleType(BPELRoleType roleType) {
		this.roleType = roleType;
	}

	public String toString() {
		return "BPELRole: name: " + getName() + ", namespace: " +
			getNamespace();
	}

}
