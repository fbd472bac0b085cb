package d.a.a.a.e;

import d.a.a.a.d.i_2;

/**
 * Stand-in for MPAndroidChart's IValueFormatter (the library is not served here; names as the
 * app's obfuscated callers use them): the label drawn at a point. a = getFormattedValue.
 */
public interface f_2 {
    String a(float value, i_2 entry, int dataSetIndex, d.a.a.a.k.i_2 viewPortHandler);
}
