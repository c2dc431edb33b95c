/*
 * Queues HTTP downloads as DownloadJob threads, running at most four at a time and parking the
 * rest in a waiting array keyed by the id of each job's JNICallback. Each public entry point
 * builds a job whose finished callback turns the raw bytes into what the caller wants: a packed
 * RGBA image, a file on disk or the bytes themselves. When a job's thread ends it calls
 * finishedDownload, which frees its slot and starts one waiting job. Every method that touches the
 * two arrays is synchronized on this object.
 */
package com.lanlerel.platformlib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class FileDownloader {
    private static final String TAG = "FileDownloader";

    private static final int MAX_PARALLEL_DOWNLOADS = 4;

    private Context context;
    private SparseArray<DownloadJob> jobs;
    private SparseArray<DownloadJob> waitingJobs;

    public FileDownloader(Context context) {
        this.context = context;
        jobs = new SparseArray<>();
        waitingJobs = new SparseArray<>();
    }

    /**
     * The thread is started before it is recorded, which works only because every caller holds
     * this object's lock: finishedDownload, also synchronized, cannot remove the entry until the
     * put has happened. A job whose id is already present replaces the earlier entry in the array.
     */
    private void startDownloadJob(DownloadJob job) {
        job.start();
        jobs.put(job.getJobId(), job);
    }

    public synchronized void cancelDownload(int jobId) {
        DownloadJob job = waitingJobs.get(jobId);

        // A waiting job is marked cancelled and then started anyway, so its own thread delivers a
        // result through the callback and passes through finishedDownload. It is started even when
        // four jobs are already running.
        if (job != null) {
            waitingJobs.remove(jobId);
            job.cancelJob();
            startDownloadJob(job);
        } else {
            job = jobs.get(jobId);

            if (job != null)
                job.cancelJob();
            else
                Log.d(TAG, "cancelDownload. Job: " + jobId + " not found");
        }
    }

    public synchronized void downloadPicture(final String url, final JNICallback callback) {
        DownloadJob job = new DownloadJob(this, context, url, null, 0, callback, new DownloadJob.DownloadFinishedCallback() {
            public void onFinished(int result, byte[] data) {
                if (result == DownloadJob.RESULT_OK) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    if (bitmap == null) {
                        Log.d(TAG, "Image conversion failed, data length: " + data.length);
                        callback.call(DownloadJob.RESULT_NOT_FOUND);
                        return;
                    } else {
                        final int width = bitmap.getWidth();
                        final int height = bitmap.getHeight();
                        // Two 16-bit dimensions plus four bytes per pixel, so a 2 by 3 image needs
                        // 2*3*4+4 = 28 bytes.
                        final int size = width * height * 4 + 4; // RGBA + 2 16-bit short values for x and y dimensions

                        // creating packed array of width, height, and RGBA values
                        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
                        buffer.putShort((short)width);
                        buffer.putShort((short)height);

                        for (int y = 0; y < height; ++y)
                            for (int x = 0; x < width; ++x) {
                                int color = bitmap.getPixel(x, y);
                                int a = Color.alpha(color);
                                // Fully transparent pixels are written with alpha 255.
                                if (a == 0)
                                    a = 255;

                                // Packs red, green, blue and alpha from the high byte to the low
                                // byte, so opaque red becomes 0xFF0000FF. ByteBuffer writes it
                                // big-endian, the same byte order as the width and height shorts.
                                a += (Color.red(color) << 24) + (Color.green(color) << 16) + (Color.blue(color) << 8);

                                buffer.putInt(a);
                            }

                        byte[] pixels = new byte[size];
                        buffer.rewind();
                        buffer.get(pixels);

                        callback.call(result, pixels);
                    }
                } else {
                    callback.call(result);
                }
            }
        });

        if (jobs.size() < MAX_PARALLEL_DOWNLOADS)
            startDownloadJob(job);
        else
            waitingJobs.put(job.getJobId(), job);
    }

    public synchronized void downloadToFile(String url, String postData, final String fileName, final long crc, final JNICallback callback) {
        DownloadJob job = new DownloadJob(this, context, url, postData, crc, callback, new DownloadJob.DownloadFinishedCallback() {
            public void onFinished(int result, byte[] data) {
                if (result == DownloadJob.RESULT_OK) {
                    try (FileOutputStream output = new FileOutputStream(fileName)) {
                        output.write(data);
                    } catch (Exception e) {
                        // A failed file write is reported to the caller as RESULT_NOT_FOUND, the
                        // same code as a failed download.
                        result = DownloadJob.RESULT_NOT_FOUND;
                    }
                }
                callback.call(result);
            }
        });
        
        if (jobs.size() < MAX_PARALLEL_DOWNLOADS)
            startDownloadJob(job);
        else
            waitingJobs.put(job.getJobId(), job);
    }

    public synchronized void downloadToMemory(String url, String postData, final JNICallback callback) {
        DownloadJob job = new DownloadJob(this, context, url, postData, 0, callback, new DownloadJob.DownloadFinishedCallback() {
            public void onFinished(int result, byte[] data) {
                callback.call(result, data);
            }
        });

        if (jobs.size() < MAX_PARALLEL_DOWNLOADS)
            startDownloadJob(job);
        else
            waitingJobs.put(job.getJobId(), job);
    }

    synchronized void finishedDownload(DownloadJob job) {
        jobs.remove(job.getJobId());

        if (waitingJobs.size() > 0) {
            // SparseArray keeps its keys sorted, so index 0 is the waiting job with the smallest
            // id, not necessarily the one queued first.
            DownloadJob downloadJob = waitingJobs.valueAt(0);
            waitingJobs.remove(downloadJob.getJobId());
            startDownloadJob(downloadJob);
        }
    }
}
