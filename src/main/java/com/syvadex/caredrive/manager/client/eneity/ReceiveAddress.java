/*
 * Declares no fields or methods of its own; all it holds comes from BaseEntity.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 收货地址(列表只取条目本身, 没有读取任何字段)
 */
public class ReceiveAddress extends BaseEntity {

	private static final long serialVersionUID = 1L;

}
