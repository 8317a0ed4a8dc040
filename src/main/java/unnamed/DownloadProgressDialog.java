/*
 * Drives a ProgressDialog from download callbacks. Start shows 1, and progress only ever moves the
 * value forward. End shows 100, waits half a second on the calling thread and disposes the dialog.
 * Failure only prints its message.
 */
package unnamed;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.awt.Frame;

public class DownloadProgressDialog extends ProgressDialog implements
		DownloadProgressListener {
	public DownloadProgressDialog(Frame owner, String caption,
			String downloadingUrl) {
		super(owner, caption, downloadingUrl);
	}

	public void downloadStarted() {
		super.setValue(1);
	}

	public void downloadProgressed(int progress) {
		if (progress > super.getProgress()) {
			super.setValue(progress);
		}
	}

	public void downloadEnded() {
		super.setValue(100);

		try {

			Thread.currentThread().sleep(500L);
		} catch (InterruptedException ie) {
		}
		super.dispose();
	}

	public void downloadFailed(String message) {
		System.err.println(message);
	}
}
