/*
 * Bundles a byte array, a string parameter map and a file name.
 */
package com.brivobex.upyun.block.api.http;

import java.util.Map;

public class PostData {
	public byte[] data;
	public Map<String, String> params;
	public String fileName;
}
