/*
 * Runs a full recursive scan of the SD card root on its own thread, using the service's shared
 * scanner.
 */
package me.cyvavan.media.indexer;

final class ScanThread extends Thread {

	private MediaIndexerService service;
	
	ScanThread(MediaIndexerService service) {
		super();
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.scanner.scan("/sdcard");
	}

}
