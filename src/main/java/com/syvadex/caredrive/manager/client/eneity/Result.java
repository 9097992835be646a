/*
 * Entity holding a single Result string; the field is named like the class, so setResult assigns
 * it by the unqualified name.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

public class Result extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String Result;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}
	 
}
