/*
 * Captures this process's logcat output into a file on one background thread, and can zip a file.
 * getInstance returns the single helper. open clears the log buffer, creates or reuses one dumper,
 * sets its running flag and submits it to the executor. The dumper runs a shell pipeline that
 * keeps only lines containing this pid and writes each line to a new file in the "log" folder of
 * external storage. close only clears the flag, and the read loop sees that before its next line.
 */
package com.veldador.sxyx.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log控制
 */
public class LogcatHelper {

    /**
     * Created on the first open and reused after that, so every run that is submitted shares one
     * running flag.
     */
    private LoggerDumper dumper;
    /**
     * One worker thread, so a run submitted while an earlier run is still reading waits until that
     * earlier run returns.
     */
    private ExecutorService executor;// 保证只有一条线程在工做

    private LogcatHelper() {
        init();
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the instance, only on the first
     * getInstance call, and does so once even across threads.
     */
    private static class Holder {
        private final static LogcatHelper instance = new LogcatHelper();
    }

    public static LogcatHelper getInstance() {
        return Holder.instance;
    }

    private void init() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 开启日志记录
     */
    public void open() {
        try {
            // Clears the existing logcat buffer so the file starts with entries from this point
            // on; if exec throws, the catch below skips creating and submitting the dumper.
            Runtime.getRuntime().exec("logcat -c");
            if (dumper == null) {
                dumper = new LoggerDumper(android.os.Process.myPid());
            } else {
                // Both branches end with the flag set true by the next line before the dumper is
                // submitted.
                dumper.setStart(false);
            }
            dumper.setStart(true);
            executor.submit(dumper);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 关闭日志记录
     */
    public void close() {
        if (dumper != null) {
            // A loop blocked in readLine only sees the cleared flag after the next line arrives or
            // the stream ends.
            dumper.setStart(false);
        }
    }

    private static class LoggerDumper implements Runnable {

        private String cmds;
        private boolean mRunning = true; // 运行标识

        /**
         * 接受一个参数为pid，只是记录该pid的logcat日志
         **/
        LoggerDumper(int pid) {
            // grep matches the pid as a substring anywhere in the line, so pid 123 also keeps
            // lines containing 1234. The pipe needs a shell, which is why run starts it through
            // "sh -c".
            cmds = "logcat -v time | grep " + pid; // 只打印指定PID的日志
        }

        private void setStart(boolean running) {
            mRunning = running;
        }

        @Override
        public void run() {
            Log.e("Logger", this + " 开始记录日志");
            Process logcatProcess = null;
            BufferedReader mReader = null;
            OutputStream output = null;
            try {
                // createTempFile adds a generated part between prefix and suffix, so two runs
                // started within the same second still get different files.
                String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
                File file = new File(Environment.getExternalStorageDirectory(), "log");
                if (!file.exists()) {
                    // mkdir creates only this one level and its result is not checked; if the
                    // folder is still missing, createTempFile throws and the catch below ends the
                    // run.
                    file.mkdir();
                }
                File logFile = File.createTempFile("log_" + time, ".log", file);
                output = new FileOutputStream(logFile);
                logcatProcess = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmds}); // 通过命令行读取日志
                mReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 4096);
                String line;
                // Stops when close clears the flag or when readLine returns null because the
                // process output has ended.
                while (mRunning) {
                    line = mReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips the line terminator, so it is added back here, and every
                    // line that is read, including a blank one, gets written.
                    line = line + "\n";
                    if (!line.isEmpty()) {
                        output.write(line.getBytes("UTF-8"));
                    }
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (logcatProcess != null) {
                    // Destroying the process ends the logcat pipeline so it does not keep running
                    // after this run returns.
                    logcatProcess.destroy();
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e("Logger", this + " 结束记录日志");
        }

        /**
         * Copies the file into a single ZIP entry named after the file, using an in-memory buffer.
         * It takes the bytes, writes the same bytes to a sibling "<name>.zip", and returns them.
         * It returns null if an IOException occurs before the bytes are taken.
         */
        private byte[] commpress(File file) {
            byte[] data = null;
            InputStream input = null;
            ZipOutputStream output = null;
            try {
                input = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream(20480);
                output = new ZipOutputStream(out);
                ZipEntry entry = new ZipEntry(file.getName());
                output.putNextEntry(entry);
                byte[] buffer = new byte[2048];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                data = out.toByteArray();
                out.writeTo(new FileOutputStream(new File(file.getParentFile(), file.getName() + ".zip")));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }
    }
}
