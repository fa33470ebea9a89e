/*
 * Saves a binary HTTP response body to the file given at construction and reports the outcome
 * through two abstract callbacks. A successful download passes the bytes to a background task that
 * writes the file off the main thread. That task's post-execute step then calls onSuccess(File) or
 * onFailure(). A failed download skips the write and goes straight to onFailure().
 */
package com.daltator.iberia.asyncconnection;

import android.os.AsyncTask;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractGSonBinaryHandler extends BinaryHttpResponseHandler {
	
	private File file;
	
	public AbstractGSonBinaryHandler(String[] mimeTypes, File file) {
		super(mimeTypes);
		this.file = file;
	}
	
	@Override
	public void onSuccess(byte[] fileData) {
		new ParserTask().execute(fileData);
	}
	
	@Override
	public void onFailure(Throwable error, byte[] fileData) {
		onFailure();
	}
	
	/**
	 * Opening the stream replaces the file's contents with the whole array. Any write error is
	 * rethrown after the stream is closed, so the task sees it.
	 */
	private File writeToSDFile(byte[] data) throws IOException {
		FileOutputStream outputStream = null;
    	try {
    		outputStream = new FileOutputStream(file);
    		outputStream.write(data, 0, data.length);
    		outputStream.flush();
    	} catch (IOException e) {
			throw e;
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (Exception e) {}
		}
    	return file;
	}
	
	public abstract void onFailure();
	
	public abstract void onSuccess(File file);
	
	private class ParserTask extends AsyncTask<byte[], Void, Integer> {
	
		File savedFile = null;
		Exception exception = null;
		
		@Override
	    protected Integer doInBackground(byte[]... params) {
	    	// Stays 0 unless the write returns normally, so any exception leaves the failure
	    	// branch selected.
	    	Integer message = 0;
	    	try {
				savedFile = writeToSDFile(params[0]);
				message = -1;
			} catch (Exception e) {
				exception = e;
			}
	    	return message;
	    }
	
		@Override
		protected void onPostExecute(Integer message) {
			// -1 marks a successful write
			if (message == -1) 
				onSuccess(savedFile);
			else {
				exception.printStackTrace();
				onFailure();
			}
		}
	}
}
