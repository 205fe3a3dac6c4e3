/*
 * Worker thread that fetches one fixed-size slice of a remote resource using a Range request
 * header. It writes that slice into a shared local file at the slice's own offset. Threads
 * numbered 1, 2, 3 and so on therefore fill disjoint parts of the same file. Progress and
 * completion are published through volatile fields that other threads can poll.
 */
package com.melriza.logistics.common;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads bytes [(threadId - 1) * blockSize, threadId * blockSize - 1] of url into file at the same offset.
 */
public class FileDownloadThread extends Thread {

    private final URL url;
    private final File file;
    private final int blockSize;
    private final int threadId;
    /**
     * Only this thread writes it; readers see the number of bytes written so far.
     */
    private volatile int downloadLength;
    /**
     * Set in finally, so it becomes true after success and after failure alike. It means the
     * thread has stopped, not that the slice is complete.
     */
    private volatile boolean completed;

    public FileDownloadThread(URL url, File file, int blockSize, int threadId) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // threadId is 1-based, and the long cast keeps the product from overflowing int. Example:
        // blockSize 1000 and threadId 3 give start 2000 and the header bytes=2000-2999.
        long start = (long) blockSize * (threadId - 1);
        // Mode rw creates the file if it is absent and does not truncate it, so parallel threads
        // keep each other's bytes.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (start + blockSize - 1));
            raf.seek(start);
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    downloadLength += len;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            completed = true;
        }
    }

    public int getDownloadLength() {
        return downloadLength;
    }

    public boolean isCompleted() {
        return completed;
    }
}
