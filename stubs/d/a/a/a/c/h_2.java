package d.a.a.a.c;

/**
 * Stand-in for MPAndroidChart's XAxis (the library is not served here; names as the app's
 * obfuscated callers use them). S = setPosition; a = XAxisPosition.
 */
public class h_2 extends a {
    public enum a {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private a position = a.TOP;

    public void S(a position) {
        this.position = position;
    }

    public a getPosition() {
        return position;
    }
}
