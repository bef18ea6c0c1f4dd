/*
 * Abstract Runnable that holds a long g and a flag h_2, both set at construction.
 */
package x3;

public abstract class i implements Runnable {
    public long g;
    public boolean h_2;

    public i(long submissionTime, boolean blocking) {
        this.g = submissionTime;
        this.h_2 = blocking;
    }
}
