/* Stand-in for the Asta ad SDK's icon loader: loading gives each added cell a placeholder icon, no ads. */
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {

	private final List<IconCell> cells = new ArrayList<IconCell>();

	public IconLoader(String mediaCode, Context context) {
	}

	public void setRefreshInterval(int seconds) {
		// The stand-in loads no ads, so there is nothing to refresh.
	}

	void add(IconCell cell) {
		cells.add(cell);
	}

	public void startLoading() {
		for (IconCell cell : cells) {
			cell.showPlaceholderIcon();
		}
	}
}
