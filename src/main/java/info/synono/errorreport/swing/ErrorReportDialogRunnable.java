/*
 * Holds the target URL, throwable and version so the report dialog can be shown later from a
 * queued task, owned by whichever window is active when the task runs.
 */
package info.synono.errorreport.swing;

import info.synono.util.appversion.ApplicationVersion;

import java.awt.KeyboardFocusManager;

/**
 * Shows the error report dialog when run, e.g. on the AWT event dispatch
 * thread.
 */
public class ErrorReportDialogRunnable implements Runnable {
	private String targetURL;
	private Throwable throwable;
	private ApplicationVersion applicationVersion;

	public ErrorReportDialogRunnable(String targetURL, Throwable throwable, ApplicationVersion applicationVersion) {
		this.targetURL = targetURL;
		this.throwable = throwable;
		this.applicationVersion = applicationVersion;
	}

	@Override
	public void run() {
		// The active window is read at run time, not when the task is queued; it is null when no
		// window of this application has focus, and the dialog then has no owner.
		ErrorReportDialog.show(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), targetURL,
				throwable, applicationVersion);
	}
}
