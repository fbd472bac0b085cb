/*
 * Rectangular focus area: the target rectangle grown by offset on every side, drawn with rounded
 * corners whose radius is the draw argument.
 */
package app.intro.focus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import app.intro.target.Target;

public class RectShape extends FocusShape{
	
	RectF bounds;

	public RectShape(Target t, RadiusMode r, Alignment a, int offset) {
		super(t,r,a,offset);
		computeBounds();
	}
	
	private void computeBounds() {
		RectF b = new RectF();
		b.set(target.getRect());
		b.left -= offset;
		b.top -= offset;
		b.right += offset;
		b.bottom += offset;
		bounds = b;		
	}
	
	@Override
	public void draw(Canvas canvas, Paint eraser, int margin) {
		// Draws the bounds cached at construction or last refresh; the target is not reread here.
		canvas.drawRoundRect(bounds, margin, margin, eraser);		
	}

	@Override
	public int getDiameter() {
		// Reports only the expanded height, ignoring width.
		return (int) bounds.height();
	}

	@Override
	public Point getCenter() {
		return target.getCenter();
	}

	@Override
	public boolean contains(double x, double y) {
		return bounds.contains((float) x, (float) y);
	}

	@Override
	public void refresh() {
		computeBounds();
	}
}
