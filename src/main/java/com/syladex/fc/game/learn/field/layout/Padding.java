/*
 * Holds four integer edge sizes that start at zero and are used to shrink a Bounds. copyFrom
 * copies the values, so later edits to the source do not affect the copy.
 */
package com.syladex.fc.game.learn.field.layout;

public class Padding {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    public Padding() {
    }

    public void clear() {
        this.left = this.top = this.bottom = this.right = 0;
    }

    public void copyFrom(Padding value) {
        this.left = value.left;
        this.top = value.top;
        this.bottom = value.bottom;
        this.right = value.right;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.right;
    }

    /**
     * The arguments come in the order left, right, top, bottom, not clockwise.
     */
    public void set(int left, int right, int top, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public void setRight(int value) {
        this.right = value;
    }
}
