/*
 * Runs a media scan in the background on each start request. onCreate builds the MediaScanner from
 * the content resolver, and every onStartCommand launches a new ScanThread given this service.
 */
package me.cyvavan.media.indexer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Fills the video library: each start runs a ScanThread.
 */
public class MediaIndexerService extends Service {

	MediaScanner scanner;

	@Override
	public void onCreate() {
		super.onCreate();
		scanner = new MediaScanner(getContentResolver());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new ScanThread(this).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
