/*
 * Folds a long into an int by XOR-ing its high 32 bits into its low 32.
 */
package app.hashing;

public class LongHashes {
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
