package app.intro.focus;

/**
 * Lists the two focus shape kinds: circle and rectangle.
 */
public enum ShapeType {

	CIRCLE, RECTANGLE
}
