/*
 * An immutable pair of byte counts that ProgressInterceptor makes for each chunk read; totalSize
 * is -1 when the length is unknown.
 */
package jiguang.chat.adapter.holder;

/**
 * Progress of a download: bytes read so far and the total.
 */
public class V2ProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public V2ProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
