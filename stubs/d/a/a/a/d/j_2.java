package d.a.a.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineData (the library is not served here; names as the app's
 * obfuscated callers use them): the lines shown together in one chart. a = addDataSet,
 * e = clearValues, h = getDataSets, m = getXMax.
 */
public class j_2 {
    private final List<k_2> dataSets = new ArrayList<>();

    public j_2() {
    }

    public void a(k_2 dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public void e() {
        dataSets.clear();
    }

    public List<k_2> h() {
        return dataSets;
    }

    /** The largest x of all points; 0 without points. */
    public float m() {
        float max = -Float.MAX_VALUE;
        for (k_2 set : dataSets) {
            for (i_2 entry : set.getEntries()) {
                max = Math.max(max, entry.getX());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The smallest x of all points; 0 without points. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (k_2 set : dataSets) {
            for (i_2 entry : set.getEntries()) {
                min = Math.min(min, entry.getX());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }
}
