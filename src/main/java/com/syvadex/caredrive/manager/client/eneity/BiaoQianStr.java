/*
 * Carries one string whose JSON key, BiaoQianStr, matches the class name and is case sensitive.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class BiaoQianStr extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String BiaoQianStr;

	public String getBiaoQianStr() {
		return BiaoQianStr;
	}

	public void setBiaoQianStr(String biaoQianStr) {
		BiaoQianStr = biaoQianStr;
	}

}
