/*
 * Horizontal placement choices for a focus shape's center relative to its target.
 */
package app.intro.focus;

public enum Alignment {

	LEFT,
	CENTER,
	RIGHT
}
