/*
 * Saves a Bitmap as a PNG on external storage in the background while a progress dialog is shown.
 * doInBackground checks that storage is mounted and has over 10 MB free, then picks a folder by
 * SAVE_TYPE and writes the file. It returns one of the result codes, and onPostExecute shows a
 * toast for each error. Images saved to the gallery are then passed to the media scanner.
 */
package com.custom.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.pelbenex.flips.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SdCardPath")
public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Integer> {
	/**
	 * Set in doInBackground to the file being written.
	 */
	protected File savedFile;
	private ProgressDialog progressDialog;
	private Context mContext;
	private SAVE_TYPE mSaveType;
	/**
	 * Result codes returned by doInBackground and handled in onPostExecute.
	 */
	public static final int RESULT_SUCESS = 555;
	public static final int ERROR_NO_SD_CARD = 404;
	public static final int ERROR_NO_SPACE = 405;
	public static final int ERROR_TRY_AGAIN = 406;

	private String progressMsg ="Saving Image..." ;

	/**
	 * A null or empty progressMsg keeps the default "Saving Image..." text.
	 */
	public SaveBitmapTask(Context context, SAVE_TYPE saveType,String progressMsg) {
		mContext = context;
		mSaveType = saveType;
		if(progressMsg!=null&&!progressMsg.equals("")){
			this.progressMsg = progressMsg;
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(mContext, "", progressMsg);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected Integer doInBackground(Bitmap... params) {
		 
		// The checks run in order: mount state first, then free space. Each failure returns its
		// own code.
		if (SDCard_Check.isSDCardMounted()) {
			 
			// The free space check uses a fixed path and needs more than 10 binary megabytes.
			if (SDCard_Check.isFreeSpace("/mnt/sdcard")) {
				
				File folderPath = new File("");

				switch (mSaveType) {
					case SAVE_IN_GALLERY:
						folderPath = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.app_name));
						
						if (!folderPath.isDirectory())
							folderPath.mkdir();

						break;

					case SAVE_FOR_SHARE:
						// Share files go to the app's external cache directory, which is not
						// created here.
						folderPath = mContext.getExternalCacheDir();
						break;
					case SAVE_FOR_BACKUP:
						// makes sure the app's external data directory exists
						folderPath = mContext.getExternalCacheDir();
						
						String path = "/mnt/sdcard/Android/data"+"/"+mContext.getPackageName();
						folderPath = new File(path ,mContext.getString(R.string.app_name));

						if (!folderPath.isDirectory())
							folderPath.mkdir();

						break;

					default:
						break;
				}
				
				

				// Every share save reuses "share.png" and overwrites the previous one. Other saves
				// use a timestamp. "hh" is a 12-hour field, so 14:05:09 gives "02_05_09", and two
				// saves in the same second get the same name.
				if (mSaveType == SAVE_TYPE.SAVE_FOR_SHARE) {
					savedFile = new File(folderPath, "share" + ".png");
				} else {
					Date date = new Date();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
					savedFile = new File(folderPath, sf.format(date) + ".png");
				}
				
				// A null bitmap argument returns ERROR_TRY_AGAIN without writing anything.
				if (savedFile != null && params[0] != null) {
					Log.e("log_tag", "savedFile: "+savedFile.getAbsolutePath());
					try {
						if(savedFile.isFile())
							savedFile.createNewFile();

						FileOutputStream fos = new FileOutputStream(savedFile.getAbsoluteFile());

						try {
							// PNG is lossless, so the quality value of 100 has no effect on the
							// output.
							params[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} finally {
							// The stream is closed even if compress or flush throws; the exception
							// then leads to ERROR_TRY_AGAIN.
							fos.close();
						}
						
						
						if(mSaveType == SAVE_TYPE.SAVE_IN_GALLERY)
						{
							// Only gallery saves are scanned, so they show up in gallery apps.
							new SingleMediaScanner(mContext, savedFile);
						}

						return RESULT_SUCESS;

					} catch (Exception e) {
						Log.e("log_tag", "Error at save image....see log cat...");
						e.printStackTrace();

						return ERROR_TRY_AGAIN;
					}
				} else {
					return ERROR_TRY_AGAIN;
				}

			} else {
				return ERROR_NO_SPACE;
			}

		} else {
			return ERROR_NO_SD_CARD;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try {
			// Any exception from dismiss is swallowed so that the result toast still runs.
			progressDialog.dismiss();
		} catch (Exception e) {
		}

		switch (result) {
			case ERROR_NO_SD_CARD:
				Toast.makeText(mContext, "Please mount SD card.", Toast.LENGTH_SHORT).show();
				break;
			case ERROR_NO_SPACE:
				Toast.makeText(mContext, "Please free up some space on SD card.", Toast.LENGTH_SHORT).show();
				break;
			case ERROR_TRY_AGAIN:
				Toast.makeText(mContext, "Please try again.", Toast.LENGTH_SHORT).show();
				break;

			case RESULT_SUCESS:
				break;
			default:
				break;
		}
		
	}

	/**
	 * Represent mediaScanner which needs to scan the capture image/video so that it display in gallery and other gallery type app
	 */
	 
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		 
		/**
		 * Connects as soon as it is built, scans the one file once connected, and disconnects when
		 * the scan is done.
		 */
		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();

		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}

	}
	
	/**
	 * Picks the target folder and file naming in doInBackground; only SAVE_IN_GALLERY triggers a
	 * media scan.
	 */
	public enum SAVE_TYPE {
		SAVE_IN_GALLERY, SAVE_FOR_SHARE,SAVE_FOR_BACKUP
	}
}
