package com.synenia.jaxr.assettype;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.resourceaccess.factory.ResourceAccessManagerFactory;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaGroup;
import com.synenia.resourceaccess.resources.SyneNiaUser;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

public class ProfilePermissionManager {

	private Connection 	m_connection = null;
	private BusinessLifeCycleManager m_lcm = null;
	private BusinessQueryManager m_bqm = null;

	public static final String SLOT_PERMISSION_NAMESPACE = "{http://namespaces.SyneNia.com/Profile}";

	public ProfilePermissionManager(Connection connection) {
        m_connection = connection;
        try {
			m_lcm = connection.getRegistryService().getBusinessLifeCycleManager();
			m_bqm = connection.getRegistryService().getBusinessQueryManager();
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
    }

	public void addProfilePermissions(RegistryEntry asset, String userOrGroupId, Map profilePermissionMap) throws JAXRException {
		String slotValues = null;
		char[] profilePer = null;
		Set profileSeqNumbers = profilePermissionMap.keySet();
		List profileNumbers = new ArrayList();
		int seqNos[] = null;
		if(profileSeqNumbers != null){
			seqNos = new int[profileSeqNumbers.size()];
			Iterator profSeqItr = profileSeqNumbers.iterator();
			int size = profileSeqNumbers.size();
			for(int i=0; i<size; i++){
				Integer seqNo = (Integer)profSeqItr.next();
				profileNumbers.add(seqNo);
			}
		}
		if(profileNumbers != null && !profileNumbers.isEmpty()){
			//sorting the sequence numbers
			Collections.sort(profileNumbers, ProfileSequenceComparator.getInstance());
			Iterator seqItr = profileNumbers.iterator();
			int size = profileNumbers.size();
			for( int i=0; i<size; i++){
				Integer seqOffset = (Integer)seqItr.next();
				seqNos[i] = seqOffset;
			}
			int maxOffset = seqNos[profileNumbers.size()-1] + 1;
			profilePer = new char[maxOffset];
			for(int j=0; j<seqNos.length; j++){
				char permissionChar = ((Character)profilePermissionMap.get(seqNos[j])).charValue();
				profilePer[seqNos[j]] = permissionChar;
			}
		}
		if(profilePer != null){
			for(int k=0; k<profilePer.length; k++){
				if(profilePer[k] == '\u0000'){ 
					profilePer[k] = ' ';
				}
			}
			slotValues = new String(profilePer);
		}
		if (slotValues != null) {
			//Replace : with _ in userOrGroup id to make the slotname compatible.
			String modifiedUserOrGroupId = userOrGroupId.replace(':','_');

			Slot permissionSlot = m_lcm.createSlot(SLOT_PERMISSION_NAMESPACE + modifiedUserOrGroupId, slotValues, "string");
			asset.addSlot(permissionSlot);
		}
	}

	public void setProfilePermissions(RegistryEntry asset, String userOrGroupId, Map profilePermissionMap) throws JAXRException {
		removeProfilePermissions(asset, userOrGroupId);
		addProfilePermissions(asset, userOrGroupId, profilePermissionMap);
	}

	public void removeProfilePermissions(RegistryEntry asset, String userOrGroupId) throws JAXRException {		
		//Replace : with _ in userOrGroup id to make the slotname compatible.
		String modifiedUserOrGroupId = userOrGroupId.replace(':','_');

		Slot permissionSlot = asset.getSlot(SLOT_PERMISSION_NAMESPACE + modifiedUserOrGroupId);
		if (permissionSlot != null) {
			asset.removeSlot(SLOT_PERMISSION_NAMESPACE + modifiedUserOrGroupId);
		}
	}

	public Map getProfilePermissions(RegistryEntry asset, String userOrGroupId) throws JAXRException {
		Map permissionMap = new HashMap();
		//Replace : with _ in userOrGroup id to make the slotname compatible.
		String modifiedUserOrGroupId = userOrGroupId.replace(':','_');

		Slot permissionSlot = asset.getSlot(SLOT_PERMISSION_NAMESPACE + modifiedUserOrGroupId);
		if (permissionSlot != null) {
			String permissionValue = (String) RegistryUtil.getFromCollection(permissionSlot.getValues());
			char[] permissionArray = permissionValue.toCharArray();
			for (int i = 0; i < permissionArray.length; i++) {
				if(!Character.isWhitespace(permissionArray[i]))
					permissionMap.put(i, permissionArray[i]);
			}
		}
		return permissionMap;
	}

	public Map getCurrentUserProfilePermissions(RegistryEntry asset, String userId) throws JAXRException {
		AssetTypeManager typeManager = new AssetTypeManager(m_connection);
		ProfileManager profileManager = new ProfileManager(m_connection);
		Collection<RegistryEntry> profiles;
		char userPermission, groupPermission;
		Map consolidatedProfilePermissionMap = new HashMap();
		try{
			Concept objectType = asset.getObjectType();
			// Profile permissions apply only to asset types classified with this concept.
			if(((SyneNiaRegistryObject)objectType).isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")){ 
				//Based on type of asset get the profiles.
				if(((SyneNiaRegistryObject)asset).isClassifiedWith("uddi:f903f1d2-378b-11dd-8c54-edf116ef8252") || ((SyneNiaRegistryObject)asset).isClassifiedWith("uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf") || ((SyneNiaRegistryObject)asset).isClassifiedWith("uddi:23df1bc6-5748-11df-8f93-97814ee36e05")){
					profiles = typeManager.getVirtualServiceProfiles();
				}
				else{
					Concept virtualObjectType = ((SyneNiaRegistryObject)asset).getVirtualObjectType();
					if(virtualObjectType != null){
						profiles = typeManager.getProfiles(typeManager.getAssetType(virtualObjectType.getValue()));
					}
					else{
						profiles = typeManager.getProfiles(typeManager.getAssetType(objectType.getValue()));
					}
				}
				if(RegistryUtil.isNotEmpty(profiles)){
					ResourceAccessManager ram = initializeRAM((SyneNiaConnection)m_connection);
					//Get Current user object.
					User currentUser = (User)m_bqm.getRegistryObject(userId, LifeCycleManager.USER);
					SyneNiaUser currentCSUser = ram.getUserManager().getUser(currentUser);
					Collection<SyneNiaGroup> groups = ram.getGroupManager().getGroups(currentCSUser);

					if(RegistryUtil.isNotEmpty(groups)){
						for (RegistryEntry profile : profiles) {
							userPermission = getProfilePermission(asset, userId, profile.getKey().getId());

							if (userPermission == 'M' || userPermission == 'R') {
								consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), userPermission);
							} else {
								groupPermission = getconsolidatedGroupProfilePermission(asset, profile, groups);
								if (groupPermission == 'M') { //User does not have modify access, but one or more of his groups has.
									consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'M');
								} else if (groupPermission == 'R' || userPermission == 'R') { //if user or any of the groups has permission as 'R' then consider it as 'R'.
									consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'R');
								} else { //Neither the user nor any group has 'M' or 'R': no access.
									consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'N');
								}
							}
						}
					}
					else{
						consolidatedProfilePermissionMap = getProfilePermissions(asset, userId);
					}
				}
			}
		}catch(Exception e){
			throw new JAXRException(e);
		}
		return consolidatedProfilePermissionMap;
	}
	

	public Map getCurrentUserProfilePermissions(RegistryEntry asset, String userId, Collection<RegistryEntry> profiles,
			SyneNiaUser currentCSUser) throws JAXRException {
		ProfileManager profileManager = new ProfileManager(m_connection);
		char userPermission, groupPermission;
		Map consolidatedProfilePermissionMap = new HashMap();
		try {
			Concept objectType = asset.getObjectType();
			// Profile permissions apply only to asset types classified with this concept.
			if (((SyneNiaRegistryObject) objectType).isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")) {
				if (RegistryUtil.isNotEmpty(profiles)) {
					ResourceAccessManager ram = initializeRAM((SyneNiaConnection) m_connection);
					Collection<SyneNiaGroup> groups = ram.getGroupManager().getGroups(currentCSUser);
					if (RegistryUtil.isNotEmpty(groups)) {
						for (RegistryEntry profile : profiles) {
							if (profile != null) {
								userPermission = getProfilePermission(asset, userId, profile.getKey().getId());
								if (userPermission == 'M' || userPermission == 'R') {
									consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), userPermission);
								} else {
									groupPermission = getconsolidatedGroupProfilePermission(asset, profile, groups);

									if (groupPermission == 'M') {
										consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'M');
									} else if (groupPermission == 'R' || userPermission == 'R') {
										consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'R');
									} else if (groupPermission == 'N' || userPermission == 'N') {
											consolidatedProfilePermissionMap.put(profileManager.getSequenceNumber(profile), 'N');
									}
									
								}
							}
						}
					} else {
						consolidatedProfilePermissionMap = getProfilePermissions(asset, userId);
					}
				}
			}
		} catch (Exception e) {
			throw new JAXRException(e);
		}
		return consolidatedProfilePermissionMap;
	}
	
	private char getconsolidatedGroupProfilePermission(RegistryEntry asset, RegistryEntry profile, Collection<SyneNiaGroup> groups) throws JAXRException {
		char profilePermission = '\u0000';
		char profileReadPermission = '\u0000';
		try{
			for (SyneNiaGroup syneNiaGroup : groups) {
				String groupId = syneNiaGroup.getId();
				if(syneNiaGroup.isRegistered()){
					Collection<Association> assos = syneNiaGroup.getAssociations();
					Association asso = (Association)RegistryUtil.getFromCollection(assos);
					groupId = asso.getSourceObject().getKey().getId();
				}
				profilePermission = getProfilePermission(asset, groupId, profile.getKey().getId());
				if(profilePermission == 'M'){
					return profilePermission;//M is the highest permission, no need to look further
				}else if( profilePermission == 'R' ){
					profileReadPermission = profilePermission;
				}
			}
		}catch(Exception e){
			throw new JAXRException(e);
		}
		//No group has 'M': use 'R' if any group has it, otherwise the permission of the last group
		return profileReadPermission == 'R' ? profileReadPermission : profilePermission;
	}


	private ResourceAccessManager initializeRAM(SyneNiaConnection conn) throws JAXRException {
		Set info = new HashSet();
		info.add(conn);

		try {
			ResourceAccessManagerFactory factory = ResourceAccessManagerFactory.newInstance();
			ResourceAccessManager ram = factory.createResourceManager(info);
			ram.open();
			return ram;

		} catch (Exception ex) {
			throw new JAXRException(ex);
		}
	}


	public char getProfilePermission(RegistryEntry asset, String userOrGroupId, String profileId) throws JAXRException {
		RegistryEntry profile = (RegistryEntry) m_bqm.getRegistryObject(profileId);
		ProfileManager profileMngr = new ProfileManager(m_connection);
		int profileSeq = profileMngr.getSequenceNumber(profile);

		Map permissionMap = getProfilePermissions(asset, userOrGroupId);
		Character permissionChar = (Character) permissionMap.get(profileSeq);

		if (permissionChar == null) {
			return '\u0000';
		}
		else return permissionChar.charValue();
	}
	
	public void addOwnerProfilePermissions(RegistryEntry asset) throws Exception{
		SyneNiaQueryManager queryManager = (SyneNiaQueryManager)m_connection.getRegistryService().getBusinessQueryManager();
		SyneNiaTypeDescription typeDesc = queryManager.getTypeDescription(asset.getObjectType().getValue());
		AssetTypeManager typeManager = new AssetTypeManager(m_connection);
		Collection<RegistryEntry> profiles = typeManager.getProfiles(typeDesc);
		Map<Integer,Character> profilePermissionMap = new HashMap<Integer,Character>();
		ProfileManager profileManager = new ProfileManager(m_connection);
		for( RegistryEntry profile: profiles){
			int sequenceNumber = profileManager.getSequenceNumber(profile);
			profilePermissionMap.put(sequenceNumber,'M');
		}
		
		String ownerId = ((SyneNiaRegistryObject)asset).getOwner().getKey().getId();
		addProfilePermissions(asset,ownerId, profilePermissionMap);
	
	}
}
