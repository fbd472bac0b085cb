/*
 * Base for highlight shapes drawn over a target; it holds the target, radius mode, alignment and
 * offset, and supplies center placement to subclasses.
 */
package app.intro.focus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import app.intro.target.Target;

public abstract class FocusShape {
	
	protected Target target;
	protected RadiusMode radiusMode;
	protected Alignment alignment;
	protected int offset;
	
	public FocusShape(Target target, RadiusMode radiusMode, Alignment alignment, int offset) {
		this.target = target;
		this.radiusMode = radiusMode;
		this.alignment = alignment;
		this.offset = offset;
	}
	
	protected Point computeCenter() {
		if (alignment == Alignment.LEFT) {
			// LEFT centers midway between the target's left edge and its center, and RIGHT midway
			// between its center and right edge; y always follows the target center. Example: left
			// 0 and center x 100 give x 50.
			return new Point((target.getRect().left) + (target.getCenter().x - target.getRect().left)/2, target.getCenter().y);
		} else if (alignment == Alignment.RIGHT) {
			return new Point((target.getCenter().x) + (target.getRect().right - target.getCenter().x)/2, target.getCenter().y);
		} else {
			return target.getCenter();
		}
	}
	
	public abstract void draw(Canvas canvas, Paint eraser, int offset);
 		
	public abstract int getDiameter();
	
	public abstract Point getCenter();

	public abstract boolean contains(double x, double y);

	public abstract void refresh();
}
