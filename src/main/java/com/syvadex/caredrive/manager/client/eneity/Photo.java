/*
 * Entity holding one Photo string; the field shares the class name, and the setter assigns it by
 * that unqualified name.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class Photo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String Photo;

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}
	
	 
}
