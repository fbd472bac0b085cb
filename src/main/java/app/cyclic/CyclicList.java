/*
 * Wraps a list so get accepts any integer and maps it into range by modulo, with negative indices
 * counting back from the end.
 */
package app.cyclic;

import java.util.ArrayList;
import java.util.List;

public class CyclicList<T> extends DelegatingList<T> {

    public CyclicList(List<T> list) { super(list); }

    public static <T1> CyclicList<T1> empty() {
        return new CyclicList<>(new ArrayList<>());
    }


    /**
     * With size 5, 7 gives 2 and -6 gives 4; on an empty list the modulo divides by zero and
     * throws.
     */
    public int wrapIndex(int index) {
        int listSize = this.delegate.size();
        if (index >= this.delegate.size() || index < 0) {
            index = index % listSize;
        }
        return (index < 0) ? index + listSize : index;
    }

    @Override
    public T get(int index) {
        return this.delegate.get(wrapIndex(index));
    }
}
