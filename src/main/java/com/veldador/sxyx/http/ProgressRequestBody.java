/*
 * Uploads a file as a request body and reports progress while it is written. writeTo wraps the
 * sink OkHttp supplies in the counting sink from sink(), buffers it, copies the whole file through
 * it, and closes the file source in finally. Each write forwards the bytes first, then adds
 * byteCount to a running total and passes that total and the file length to the listener.
 */
package com.veldador.sxyx.http;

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

public class ProgressRequestBody extends RequestBody {

    //请求体的类型
    private final MediaType contentType;
    //进度回调接口
    private final ProgressListener progressListener;

    public ProgressRequestBody(MediaType contentType, File file, ProgressListener progressListener) {
        this.contentType=contentType;
        this.file=file;
        this.progressListener = progressListener;
    }

    //返回类型
    @Override
    public MediaType contentType() {
        return contentType;
    }

    //待上传的文件
    private final File file;

    //返回文件长度
    @Override
    public long contentLength() {
        // Read from the file on each call. File.length returns 0 for a missing file.
        return file.length();
    }

    //将文件内容写入带进度回调的sink
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            //包装完成的BufferedSink
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            source=Okio.source(file);
            bufferedSink.writeAll(source);
            //刷新
            bufferedSink.flush();
        } finally {
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void update(long bytesWrite, long contentLength);
    }
    /**
     * Creates a new counter on every call, so each writeTo counts from zero.
     */
    public Sink sink(Sink sink) {
        return new ForwardingSink(sink){
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and cached. While it is 0 or -1, as for
                // an empty file, it is fetched again on each write.
                if(contentLength == 0 || contentLength == -1) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                    progressListener.update(bytesWritten, contentLength);
                }

            }
        };
    }
}
