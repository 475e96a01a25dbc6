/*
 * A serializable tab entry pairing a display name with a code, both empty by default.
 */
package com.dalleno.anchors.entity;

import java.io.Serializable;

public class TabClass   implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String code = "";
}
