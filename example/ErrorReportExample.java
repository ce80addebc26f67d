/*
 * Example: a window with one button whose action throws an exception, which
 * the installed SwingErrorReporter reports.
 *
 * Usage: java -cp "target/classes:target/dependency/*" example/ErrorReportExample.java http://127.0.0.1:8765/
 */
import info.synono.errorreport.swing.SwingErrorReporter;
import info.synono.util.appversion.ApplicationType;
import info.synono.util.appversion.ApplicationVersion;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ErrorReportExample {

	/**
	 * args[0] is the report URL; without an argument this throws ArrayIndexOutOfBoundsException
	 * before any window appears.
	 */
	public static void main(String[] args) {
		ApplicationVersion version = new ApplicationVersion();
		version.setMajorRelease(1);
		version.setMinorRelease(0);
		version.setPatchLevel(2);
		version.setBuildNumber(42);
		version.setType(ApplicationType.BETA);
		// Installed first, so the exception thrown by the button listener on the event dispatch
		// thread reaches this handler uncaught.
		Thread.setDefaultUncaughtExceptionHandler(new SwingErrorReporter(args[0], version));

		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Error report example");
			JButton button = new JButton("Throw an exception");
			button.addActionListener(e -> {
				// The message carries <, > and &, which XML and HTML treat as markup.
				throw new IllegalStateException("The button was pressed & failed <on purpose>");
			});
			frame.add(button);
			frame.setSize(300, 120);
			// Closing the window ends the JVM.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		});
	}
}
