/*
 * A mutable rectangle held as two corner points; width and height are always derived as the
 * difference between the corners. inset changes this instance in place, while withPadding and
 * centerWithin return new instances and leave this one unchanged.
 */
package com.syladex.fc.game.learn.field.layout;

import android.graphics.Point;

public class Bounds {
    private Point topLeft = new Point(0, 0);
    private Point bottomRight = new Point(0, 0);

    public Bounds() {
    }

    public void inset(final Padding padding) {
        this.topLeft.offset(padding.getLeft(), padding.getRight());
        this.bottomRight.offset(-padding.getTop(), -padding.getBottom());
    }

    /**
     * The result uses only the two sizes, relative to this rectangle's own origin. For example,
     * this at 100x80 and that at 40x20 gives (30,30) to (70,50).
     */
    public Bounds centerWithin(final Bounds that) {
        Bounds result = new Bounds();
        result.setTopLeft((this.getWidth() - that.getWidth()) / 2, (this.getHeight() - that.getHeight()) / 2);
        result.setBottomRight((this.getWidth() + that.getWidth()) / 2, (this.getHeight() + that.getHeight()) / 2);
        return result;
    }

    public void clear() {
        this.topLeft.x  = this.topLeft.y = 0;
        this.bottomRight.x = this.bottomRight.y = 0;
    }

    public void copyFrom(final Bounds that) {
        this.topLeft.set(that.topLeft.x, that.topLeft.y);
        this.bottomRight.set(that.bottomRight.x, that.bottomRight.y);
    }

    /**
     * Returns the live Point rather than a copy, so changing it changes these bounds.
     */
    public Point getTopLeft() {
        return this.topLeft;
    }

    public Point getBottomRight() {
        return this.bottomRight;
    }

    public int getHeight() {
        return this.bottomRight.y - this.topLeft.y;
    }

    public int getWidth() {
        return this.bottomRight.x - this.topLeft.x;
    }

    public void setTopLeft(int x, int y) {
        this.topLeft.set(x, y);
    }

    public void setBottomRight(int x, int y) {
        this.bottomRight.set(x, y);
    }

    /**
     * Moves only the bottom edge so the height equals offset. For example, top 20 with offset 30
     * puts the bottom at 50.
     */
    public void setBottomOffset(int offset) {
        this.bottomRight.set(this.bottomRight.x, this.topLeft.y + offset);
    }

    /**
     * Moves only the right edge so the width equals offset, keeping the left edge.
     */
    public void setRightOffset(int offset) {
        this.bottomRight.set(this.topLeft.x + offset, this.bottomRight.y);
    }

    public Bounds withPadding(final Padding padding) {
        return new Bounds(this.topLeft.x + padding.getLeft(),
                this.topLeft.y + padding.getRight(),
                this.bottomRight.x - padding.getTop(),
                this.bottomRight.y - padding.getBottom());
    }

    public Bounds(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {
        this.topLeft.set(topLeftX, topLeftY);
        this.bottomRight.set(bottomRightX, bottomRightY);
    }
}
