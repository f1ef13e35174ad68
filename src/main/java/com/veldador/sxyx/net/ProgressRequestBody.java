/*
 * An OkHttp request body that streams a file and reports upload progress. writeTo wraps the sink
 * that OkHttp supplies in the counting ForwardingSink returned by sink(), copies the whole file
 * through it, then flushes. Each write passes the chunk onward, adds its size to a running total,
 * and calls the listener with the total and the file length.
 */
package com.veldador.sxyx.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * 上传的进度监听
 */
public class ProgressRequestBody extends RequestBody {

    private final File                 file;
    private final ProgressListener     progressListener;
    private final MediaType            contentType;

    public ProgressRequestBody(MediaType contentType, File file, ProgressListener progressListener) {
        this.contentType = contentType;
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // Reads the file length on every call. File.length returns 0 for a missing file.
        return file.length();
    }

    /**
     * 写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // The buffer layered over the counting sink sends every byte through write() before it
            // reaches OkHttp's sink. Without the flush at the end, the last buffered chunk would
            // be neither sent nor reported.
            sink = Okio.buffer(sink(sink));
            source = Okio.source(file);
            sink.writeAll(source);
            sink.flush();

        } finally {
            // Only the file source is closed here. The sink belongs to OkHttp, which manages its
            // lifetime.
            Util.closeQuietly(source);
        }
    }

    /**
     * 重新包装sink，监听写入进度
     */
    public Sink sink(Sink sink) {
        // The counters belong to each wrapper, and writeTo makes a new wrapper on every call. So
        // if writeTo runs again, progress starts again from zero.
        return new ForwardingSink(sink) {

            //当前写入字节数
            long totalBytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength    = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read once and cached. It is read again only while the cached value
                // is still 0 or -1, so for an empty file it is re-read on every write.
                if (contentLength == 0 || contentLength == -1) {
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                totalBytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                    // The listener runs on whatever thread OkHttp writes on. Example: a 1000-byte
                    // file written in chunks of 512 and 488 reports (512, 1000) and then (1000,
                    // 1000).
                    progressListener.update(totalBytesWritten, contentLength);
                }
            }
        };
    }

    /**
     * 进度回调接口
     */
    public interface ProgressListener {

        /**
         * 回调方法
         *
         * @param totalBytes 已经写入的字节数
         * @param contentLength 总字节长度
         */
        void update(long totalBytes, long contentLength);
    }
}
