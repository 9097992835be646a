/*
 * Maintenance or rescue item with a product name and a unit price, both read-only strings;
 * JiuYuanYuanYinDialog shows the two side by side.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 保养/救援项目
 */
public class BaoYangServer extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String ProductName;
	// 单价
	private String DanJia;

	public String getProductName() {
		return ProductName;
	}

	public String getDanJia() {
		return DanJia;
	}
}
