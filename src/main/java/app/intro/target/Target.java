package app.intro.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What a focus shape of the intro is drawn around: its bounds on the screen and their center.
 */
public interface Target {
	Point getCenter();

	Rect getRect();
}
