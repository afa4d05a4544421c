/*
 * Puts a new icon cell into the caller's slot, filling it both ways, then registers the cell with
 * the loader; nothing here starts loading, which is left to the caller.
 */
package jp.co.evvatec.manbow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

/**
 * One Asta icon ad in a banner slot: the cell fills the slot and the loader fills the cell.
 */
public class Asta {

	public Asta(Activity activity, ViewGroup slot, IconLoader<Integer> loader) {
		IconCell cell = new IconCell(activity);
		slot.addView(cell, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		cell.addToIconLoader(loader);
	}
}
