package app.intro.focus;

/**
 * Chooses whether a circle radius uses the smaller, averaged or larger half-side.
 */
public enum RadiusMode {
	
	MINIMUM,
	NORMAL,
	ALL
}
