/*
 * Holds a list of Comment entries under the jsondata key beside the BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 评价List封装
 */
public class CommentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<Comment> jsondata;

	public List<Comment> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<Comment> jsondata) {
		this.jsondata = jsondata;
	}

}
