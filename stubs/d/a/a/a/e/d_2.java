package d.a.a.a.e;

/**
 * Stand-in for MPAndroidChart's IAxisValueFormatter (the library is not served here; names as the
 * app's obfuscated callers use them): the label of an axis value. a = getFormattedValue.
 */
public interface d_2 {
    String a(float value, d.a.a.a.c.a axis);
}
