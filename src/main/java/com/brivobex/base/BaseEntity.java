/*
 * Status code and message shared by response entities, both as text, exposed as public fields and
 * through accessors.
 */
package com.brivobex.base;

import java.io.Serializable;

/**
 * 实体基类：接口返回的状态码和提示
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String error_code;
	public String msg;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
