/*
 * Circular focus area around a target. The center comes from computeCenter, and the radius is
 * derived from the target rectangle's half-width and half-height as RadiusMode selects, plus an
 * offset. draw recomputes both with the value passed in, so contains and getDiameter reflect the
 * latest draw or refresh.
 */
package app.intro.focus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import app.intro.target.Target;

public class CircleShape extends FocusShape {
	
	private Point center;
	private int radius;
	
	public CircleShape(Target target, RadiusMode r, Alignment a, int offset) {
		super(target, r, a, offset);
		center = computeCenter();
		updateRadius(offset);
	}
	
	private void updateRadius(int offset) {
	
		int r;
		
		if(radiusMode == RadiusMode.MINIMUM) {
			r = Math.min(target.getRect().width()/2, target.getRect().height()/2);
		}
		else if(radiusMode == RadiusMode.ALL) {
			r = Math.max(target.getRect().width()/2, target.getRect().height()/2);
		}
		else {
			// NORMAL averages the two halves with integer division: a 100x40 rectangle gives (20 +
			// 50) / 2 = 35.
			r = (Math.min(target.getRect().width()/2, target.getRect().height()/2) + Math.max(target.getRect().width()/2, target.getRect().height()/2)) / 2;
		}
		radius = r + offset;
	}
		
	private int getRadius() {
		return radius;
	}

	@Override
	public void draw(Canvas canvas, Paint eraser, int radius) {
		// The draw argument replaces the constructor offset in the radius until refresh restores
		// it.
		updateRadius(radius);
		center = computeCenter();
		
		canvas.drawCircle(center.x, center.y, getRadius(), eraser);
	}

	@Override
	public int getDiameter() {
		return getRadius() * 2;
	}

	@Override
	public Point getCenter() {		
		return center;
	}
	
	@Override
	public boolean contains(double x, double y) {
		return (Math.pow(x - getCenter().x, 2) + Math.pow(y - getCenter().y, 2)) <= Math.pow(radius, 2);
	}
	
	@Override
	public void refresh() {
		updateRadius(offset);
		center = computeCenter();
	}
}
