/*
 * Keeps two independent tallies, each a count and a minimum value. recordFirst and recordSecond
 * add one sample, while addFirst and addSecond merge in another counter's count and minimum.
 */
package com.syladex.fc.statistic.box;

public class TimeStats {

    /**
     * The minimum starts at Long.MAX_VALUE, and hasValue needs both a minimum below that and a
     * positive count.
     */
    public static class TimeCounter {
        long minValue = Long.MAX_VALUE;
        int count = 0;

        void reset() {
            minValue = Long.MAX_VALUE;
            count = 0;
        }

        public long getMinValue() {
            return this.minValue;
        }

        public int getCount() {
            return this.count;
        }

        public boolean hasValue() {
            return (((minValue != Long.MAX_VALUE) && (count > 0)) ? true : false);
        }
    }

    private TimeCounter first;
    private TimeCounter second;

    public TimeStats() {
        first = new TimeCounter();
        second = new TimeCounter();
    }

    private void addToSecond(long value, int cnt) {
        second.count += cnt;
        second.minValue = Math.min(second.minValue, value);
    }

    private void addToFirst(long value, int cnt) {
        first.count += cnt;
        first.minValue = Math.min(first.minValue, value);
    }

    public void recordSecond(long value) {
        addToSecond(value, 1);
    }

    /**
     * Merging counter min 20, count 3 into min 30, count 2 gives min 20, count 5. An empty counter
     * adds 0 and leaves the minimum unchanged.
     */
    public void addSecond(final TimeCounter counter) {
        addToSecond(counter.minValue, counter.count);
    }

    public void recordFirst(long value) {
        addToFirst(value, 1);
    }

    public void addFirst(final TimeCounter counter) {
        addToFirst(counter.minValue, counter.count);
    }

    /**
     * Both counters go back to their empty state.
     */
    public void reset() {
        first.reset();
        second.reset();
    }

    public TimeCounter getSecond() {
        return second;
    }

    public TimeCounter getFirst() {
        return first;
    }

    public boolean isSecondValid() {
        return second.hasValue();
    }

    public boolean isFirstValid() {
        return first.hasValue();
    }

}
