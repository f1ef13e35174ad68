/*
 * Wraps another executor so that submitted tasks run one at a time, in submit order. Each task is
 * queued inside a wrapper whose finally block hands the next queued task to the delegate. Both
 * methods lock this instance, which guards the queue and active between the submitting thread and
 * the delegate's threads.
 */
package com.veldador.sxyx.websocket;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the queued tasks one after another on the given executor: the next task starts when the
 * previous one has returned.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    /**
     * The wrapper currently handed to the delegate, or null once the queue has drained.
     */
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // In finally so that a task that throws still passes the chain on to the next
                    // one.
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the running wrapper picks up this task when
        // it finishes.
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
