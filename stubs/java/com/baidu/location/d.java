// Stand-in for the Baidu location SDK's location listener.
package com.baidu.location;

public interface d {
	/** A position was found. */
	void a(BDLocation location);
}
