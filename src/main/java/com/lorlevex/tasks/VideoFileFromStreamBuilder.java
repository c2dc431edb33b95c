/*
 * Copies an input stream into a file as a Callable, then reopens that file for reading and returns
 * its descriptor. It returns null if any I/O step fails. The source stream is read to its end but
 * is not closed here.
 */
package com.lorlevex.tasks;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class VideoFileFromStreamBuilder implements Callable<FileDescriptor> {

	private InputStream mStream;
	private File mVideoFile;

	public VideoFileFromStreamBuilder(InputStream stream, File file) {
		mStream = stream;
		mVideoFile = file;
	}

	@Override
	public FileDescriptor call() {
		FileDescriptor fileDescriptor = null;
		try {
			FileOutputStream fos = new FileOutputStream(mVideoFile);
			// Copies in 1024-byte chunks; a short read writes only bufferLength bytes, and -1 ends
			// the loop at end of stream.
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			try {
				while ((bufferLength = mStream.read(buffer)) != -1) {
					fos.write(buffer, 0, bufferLength);
				}
			} finally {
				fos.close();
			}
			// The input stream stays open so that the returned descriptor remains valid
			FileInputStream input = new FileInputStream(mVideoFile);
			fileDescriptor = input.getFD();

			return fileDescriptor;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileDescriptor;
	}

}
