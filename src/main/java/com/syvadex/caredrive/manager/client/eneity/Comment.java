/*
 * A remark with a score, parsed from JSON by field name. ID and Marking are Integer, so they stay
 * null when absent rather than defaulting to 0, and callers must check them before unboxing;
 * UpdateTime is kept as the raw string.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 评价
 */
public class Comment extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Integer ID;
	private Integer Marking;
	private String MarkingInfo;
	private String UpdateTime;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		ID = iD;
	}

	public Integer getMarking() {
		return Marking;
	}

	public void setMarking(Integer marking) {
		Marking = marking;
	}

	public String getMarkingInfo() {
		return MarkingInfo;
	}

	public void setMarkingInfo(String markingInfo) {
		MarkingInfo = markingInfo;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
