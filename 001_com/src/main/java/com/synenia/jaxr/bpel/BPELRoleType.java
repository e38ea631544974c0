package com.synenia.jaxr.bpel;

/**
 * This class is used to distinguish the two different role concepts, 
 * the <code>myRole</code> and <code>partnerRole</code>.
 */
public final class BPELRoleType {
	
	// possible role types
	public static final BPELRoleType TYPE_MY_ROLE = 
		new BPELRoleType("myRole");
	public static final BPELRoleType TYPE_PARTNER_ROLE = 
		new BPELRoleType("partnerRole");
	
	private String roleType;
	
	/**
	 * The constructor is private, so only the two constants exist and == is enough to compare
	 * them.
	 */
	private BPELRoleType(String roleType) {
		this.roleType = roleType;
	}
	
	/**
     * Gets the role type
     * @return the role type
     */
    public String getRoleType() {
		return roleType;
	}
}
