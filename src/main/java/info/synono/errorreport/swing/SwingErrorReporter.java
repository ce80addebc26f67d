package info.synono.errorreport.swing;

import info.synono.util.appversion.ApplicationVersion;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Displays an error report dialog. This can be installed as uncaught exception
 * handler in Swing applications. <br>
 * <br>
 * Example: <br>
 * <code>Thread.setDefaultUncaughtExceptionHandler(new SwingErrorReporter(
 *  "https://errors.example/report", new ApplicationVersion(this)));</code>
 */
public class SwingErrorReporter implements Thread.UncaughtExceptionHandler {

	private String targetURL;
	private ApplicationVersion applicationVersion = null;

	/**
	 * @param targetURL
	 *            the URL to which the exception report should be send
	 * @param applicationVersion
	 *            information about the application version
	 */
	public SwingErrorReporter(String targetURL, ApplicationVersion applicationVersion) {
		this.targetURL = targetURL;
		this.applicationVersion = applicationVersion;
	}

	/**
	 * Start the error reporter.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable throwable) {
		try {
			// Swing components must be built on the event dispatch thread. Here the dialog is
			// shown directly, and this handler blocks until it is closed.
			if (SwingUtilities.isEventDispatchThread()) {
				ErrorReportDialog.show(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
						targetURL, throwable, applicationVersion);
			} else {
				// From any other thread the dialog is queued and this handler returns at once.
				SwingUtilities
						.invokeLater(new ErrorReportDialogRunnable(targetURL, throwable, applicationVersion));
			}
		} catch (Exception e) {
			// The nested catch keeps this handler from ever throwing while it reports its own
			// failure.
			try {
				JOptionPane.showMessageDialog(
						KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
						"An error occurred when trying to dislay the error report dialog.", "Error",
						JOptionPane.ERROR_MESSAGE);
			} catch (Exception e1) {
				// We cannot do much more than not displaying the additional
				// error
			}
		}
	}
}
