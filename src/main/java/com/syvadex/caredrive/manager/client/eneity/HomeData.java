/*
 * Groups two lists and a string read from the keys PPT, ZhiWei and DiQuLeiXing. The list fields
 * share the names of their element types, and an absent key leaves its field null.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class HomeData extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<PPT> PPT;
	private List<ZhiWei> ZhiWei;
	private String DiQuLeiXing;

	public List<PPT> getPPT() {
		return PPT;
	}

	public void setPPT(List<PPT> pPT) {
		PPT = pPT;
	}

	public List<ZhiWei> getZhiWei() {
		return ZhiWei;
	}

	public void setZhiWei(List<ZhiWei> zhiWei) {
		ZhiWei = zhiWei;
	}

	public String getDiQuLeiXing() {
		return DiQuLeiXing;
	}

	public void setDiQuLeiXing(String diQuLeiXing) {
		DiQuLeiXing = diQuLeiXing;
	}

}
