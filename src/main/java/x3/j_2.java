/*
 * Wraps a Runnable as a task whose run just calls it. toString renders Task[ followed by the
 * block's simple class name, @ and v_2.f of the block, then g and Blocking or Non-blocking
 * according to h_2, and a closing bracket.
 */
package x3;

import q3.v_2;

public final class j_2 extends i {
    public final Runnable i;

    public j_2(Runnable block, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.i = block;
    }

    @Override
    public final void run() {
        this.i.run();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Task[");
        Runnable block = this.i;
        return sb.append(block.getClass().getSimpleName()).append('@').append(v_2.f(block)).append(", ").append(this.g)
                .append(", ").append(this.h_2 ? "Blocking" : "Non-blocking").append(']').toString();
    }
}
