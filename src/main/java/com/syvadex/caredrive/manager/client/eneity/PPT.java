/*
 * Serializable holder for three strings, Url, PictureUrl and Memo, with plain accessors and no
 * base class.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

public class PPT implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized PPT streams readable after fields change, as
	 * long as it stays 1L.
	 */
	private static final long serialVersionUID = 1L;
	
	private String Url;
	
	private String PictureUrl;

	private String Memo;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}
	
	 
}
