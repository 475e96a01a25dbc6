// Stand-in for the small-video library's file helper: removes a video once it has been watched
// (burn after reading).
package sz.itguy.a;

import java.io.File;

public final class a_2 {
	private a_2() {
	}

	/** Deletes the file at path; false when there was none to delete. */
	public static boolean a(String path) {
		return path != null && new File(path).delete();
	}
}
