// Stand-in for the Baidu location SDK's request options. The stand-in reads Android's last known
// location, so none of them change anything.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/** Sets the location mode. */
	public void a(LocationMode mode) {
	}

	/** Sets the coordinate type, e.g. "bd09ll". */
	public void a(String coordType) {
	}

	/** Switches on an option of the location service. */
	public void a() {
	}

	/** Switches on an option of the location service. */
	public void c() {
	}
}
