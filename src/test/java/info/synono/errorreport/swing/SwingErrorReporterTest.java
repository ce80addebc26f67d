/*
 * Drives SwingErrorReporter end to end through real Swing windows. Each test reports an exception,
 * polls Window.getWindows() until a visible ErrorReportDialog appears, then works the dialog's
 * JEditorPane. One test fires the close hyperlink and checks that the dialog hides, both when
 * reporting from the test thread and from the event dispatch thread. The other runs a local
 * HttpServer, clicks the send button inside the pane, and decodes the posted form body back into a
 * report to compare with the exception.
 */
package info.synono.errorreport.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.synono.errorreport.io.ExceptionReader;
import info.synono.errorreport.io.ExceptionReaderTest;
import info.synono.util.appversion.ApplicationVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SwingErrorReporterTest {

	/**
	 * The message holds <, > and &, and the test expects it to appear unescaped in the dialog's
	 * document text.
	 */
	private final IllegalStateException exception = new IllegalStateException("broken <state> & more");

	/**
	 * Waits for the visible error report dialog.
	 */
	private static ErrorReportDialog openDialog() throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps, about 10 s in all, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window instanceof ErrorReportDialog && window.isVisible())
					return (ErrorReportDialog) window;
			Thread.sleep(100);
		}
		throw new AssertionError("no error report dialog");
	}

	/**
	 * Depth-first search that tests each child before descending into it and returns the first
	 * match of the given type, or null if there is none.
	 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void assertDialogShowsAndCloses() throws Exception {
		final ErrorReportDialog dialog = openDialog();
		assertEquals("Send error report", dialog.getTitle());
		final JEditorPane pane = find(dialog, JEditorPane.class);
		String text = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertTrue(text, text.contains("broken <state> & more"));

		// Fired on the event dispatch thread and waited for, so the dialog has reacted to the
		// close link before isVisible is checked.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null,
						HTMLGenerator.CLOSE_LINK));
			}
		});
		assertFalse(dialog.isVisible());
	}

	@Test
	public void opensDialogFromAnyThreadAndCloses() throws Exception {
		// Port 1 on localhost; this test never sends, so nothing needs to listen there.
		final SwingErrorReporter reporter = new SwingErrorReporter("http://127.0.0.1:1/", new ApplicationVersion());
		reporter.uncaughtException(Thread.currentThread(), exception);
		assertDialogShowsAndCloses();

		// The second round reports from the event dispatch thread itself, as when a listener
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				reporter.uncaughtException(Thread.currentThread(), exception);
			}
		});
		assertDialogShowsAndCloses();
	}

	@Test
	public void sendPostsTheReport() throws Exception {
		// Capacity one: a second post would make the handler's add throw, and poll below waits for
		// the first post.
		final BlockingQueue<String> posted = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port, which is read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
				// The \A delimiter makes next() return the whole body as one token; ISO-8859-1
				// maps each byte to one char, and the URL-encoded form body needs nothing more.
				posted.add(new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next());
				exchange.sendResponseHeaders(200, 0);
				out.write("<html><body>received</body></html>".getBytes("UTF-8"));
			}
		});
		server.start();
		try {
			new SwingErrorReporter("http://127.0.0.1:" + server.getAddress().getPort() + "/", new ApplicationVersion())
					.uncaughtException(Thread.currentThread(), exception);
			final ErrorReportDialog dialog = openDialog();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The send button sits inside the editor pane, so the search starts from the
					// pane.
					find(find(dialog, JEditorPane.class), JButton.class).doClick();
				}
			});
			String body = posted.poll(10, TimeUnit.SECONDS);
			// The body is expected to be the single form field error=<URL-encoded XML>;
			// substring(6) strips the six-character prefix.
			assertTrue(body, body.startsWith("error="));
			ExceptionReaderTest.assertReportOf(exception,
					new ExceptionReader().read(URLDecoder.decode(body.substring(6), "UTF-8")));
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Disposed so that later openDialog calls, which accept only visible dialogs,
					// don't find it.
					dialog.dispose();
				}
			});
		} finally {
			// Stopped with zero delay even when an assertion fails.
			server.stop(0);
		}
	}
}
