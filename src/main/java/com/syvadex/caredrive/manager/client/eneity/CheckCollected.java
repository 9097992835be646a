/*
 * Two int flags read from the keys IsCollected and IsBlack; a key missing from the JSON leaves its
 * field at 0.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class CheckCollected extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int IsCollected;
	private int IsBlack;

	public int getIsBlack() {
		return IsBlack;
	}

	public void setIsBlack(int isBlack) {
		IsBlack = isBlack;
	}

	public int getIsCollected() {
		return IsCollected;
	}

	public void setIsCollected(int isCollected) {
		IsCollected = isCollected;
	}
}
