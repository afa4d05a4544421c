/* Stand-in for the Asta ad SDK's icon cell: its placeholder icon is one solid orange circle. */
package jp.maru.mrd;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

public class IconCell extends ImageView {

	public IconCell(Context context) {
		super(context);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}

	void showPlaceholderIcon() {
		ShapeDrawable icon = new ShapeDrawable(new OvalShape());
		icon.getPaint().setColor(0xFFFF8C00);
		setImageDrawable(icon);
	}
}
