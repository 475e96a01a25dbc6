/*
 * Serializable holder of an image id, its two network URLs and a download flag.
 */
package com.dalleno.model.net.entry;

import java.io.Serializable;

public class NetWorkImageInfoBase implements Serializable {
	private static final long serialVersionUID = 1L;
	public long m_id = 0;
	public String m_icoNetWorkUrl = null;
	public String m_imageNetWorkUrl = null;
	public boolean m_downLoad = false;
}
