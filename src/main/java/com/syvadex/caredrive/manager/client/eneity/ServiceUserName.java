/*
 * Entity with two string fields, ServiceUserName and ServiceUserPhoto; the setters store any
 * value, null or empty included, without checks.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

public class ServiceUserName extends BaseEntity implements Serializable {

	/**
	 * The fixed UID keeps serialized instances compatible while fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ServiceUserName;
	
	private String ServiceUserPhoto;

	public String getServiceUserName() {
		return ServiceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		ServiceUserName = serviceUserName;
	}

	public String getServiceUserPhoto() {
		return ServiceUserPhoto;
	}

	public void setServiceUserPhoto(String serviceUserPhoto) {
		ServiceUserPhoto = serviceUserPhoto;
	}

	 
}
