package d.a.a.a.d;

/**
 * Stand-in for MPAndroidChart's Entry (the library is not served here; the name is the one the
 * app's obfuscated callers use): one point, x and y. g = setX, e = setY.
 */
public class i_2 {
    private float x;
    private float y;

    public i_2() {
    }

    public void g(float x) {
        this.x = x;
    }

    public void e(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
