/*
 * A single, eagerly made instance owns a fixed pool of four threads. At most four submitted tasks
 * run at once, and the rest wait in submission order. Nothing here shuts the pool down.
 */
package com.veldador.sxyx.Untils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One shared pool for background work (image compression, file writes, uploads).
 */
public class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
