/*
 * Same status fields as BaseEntity, but public only, without accessors.
 */
package com.brivobex.base;

import java.io.Serializable;

/**
 * 接口返回基类
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String error_code;
	public String msg;
}
