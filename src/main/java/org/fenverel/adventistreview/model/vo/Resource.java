package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file named by a manifest: its href, the md5 of its bytes (hex) and its length in bytes.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Resource
	{
	public String href;
	public String md5;
	public long length;
	}
