/*
 * Shows a modal dialog whose read-only HTML pane presents the error report built by HTMLGenerator,
 * and reacts to clicks on its links. The static show method creates the dialog. The constructor
 * builds the component tree through lazily created getters (content pane, grid panel, scroll pane,
 * editor pane) and then fills the pane. show then queues a scroll to the top and blocks while the
 * dialog is visible. A clicked link disposes the dialog, exits the JVM, or opens its target in the
 * desktop browser.
 */
package info.synono.errorreport.swing;

import info.synono.util.appversion.ApplicationVersion;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.stream.XMLStreamException;

/**
 * A dialog to send an error report.
 */
public class ErrorReportDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel reportPanel = null;
	private JScrollPane scrollPane = null;
	private JEditorPane htmlField = null;

	/**
	 * Runnable posted to the event queue that moves the given vertical scrollbar back to position
	 * 0, so the report is shown from its start.
	 */
	private static class TopScroller implements Runnable {
		private JScrollBar scrollbar;

		public TopScroller(JScrollBar scrollbar) {
			this.scrollbar = scrollbar;
		}

		@Override
		public void run() {
			scrollbar.setValue(0);
		}
	}

	private ErrorReportDialog(Window owner, String targetURL, Throwable throwable,
			ApplicationVersion applicationVersion) throws XMLStreamException {
		// Application-modal: while visible, the dialog blocks input to the application's other
		// windows, and setVisible(true) does not return until it closes.
		super(owner, "Send error report", Dialog.ModalityType.APPLICATION_MODAL);

		// The component tree must exist before the text is set, because getHTMLField both creates
		// the pane and registers the link listener.
		initialize();
		getHTMLField().setText(HTMLGenerator.generateMessage(throwable, applicationVersion, targetURL));
	}

	/**
	 * Blocks until the dialog is closed or the application is terminated.
	 * 
	 * @param owner
	 *            the owner of the dialog
	 * @param targetURL
	 *            the URL to which the report should be send
	 * @param throwable
	 *            the throwable which was the reason of the error
	 * @param applicationVersion
	 *            information about the application version
	 */
	public static void show(Window owner, String targetURL, Throwable throwable,
			ApplicationVersion applicationVersion) {
		try {
			ErrorReportDialog dialog = new ErrorReportDialog(owner, targetURL, throwable, applicationVersion);
			// Queued before setVisible because setVisible on a modal dialog blocks; the scroll
			// then runs from the event loop while the dialog is already showing.
			SwingUtilities.invokeLater(new TopScroller(dialog.getScrollPane().getVerticalScrollBar()));
			dialog.setVisible(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner,
					"An error occurred. Additionally an error occurred while processing this error.", "Error.",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initialize() {
		this.setSize(480, 300);
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// The nested getJContentPane call returns the panel just assigned, so the BoxLayout is
			// bound to this same panel.
			jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));
			jContentPane.add(getReportPanel(), null);
		}
		return jContentPane;
	}

	private JPanel getReportPanel() {
		if (reportPanel == null) {
			// A single cell at (0,0) with weight 1 in both directions and BOTH fill, so the scroll
			// pane takes all the space of the report panel.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			reportPanel = new JPanel();
			reportPanel.setLayout(new GridBagLayout());
			reportPanel.add(getScrollPane(), gridBagConstraints);
		}
		return reportPanel;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getHTMLField());
		}
		return scrollPane;
	}

	private JEditorPane getHTMLField() {
		if (htmlField == null) {
			htmlField = new JEditorPane();
			htmlField.setContentType("text/html");
			htmlField.setEditable(false);
			((HTMLEditorKit) htmlField.getEditorKit()).setAutoFormSubmission(true);
			htmlField.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only clicks act; ENTERED and EXITED hover events are ignored.
					if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
						// The description holds the raw href text, matched exactly against the
						// HTMLGenerator link constants; any other link is treated as an external
						// URL.
						if (e.getDescription().equals(HTMLGenerator.CLOSE_LINK)) {
							ErrorReportDialog.this.dispose();
						} else if (e.getDescription().equals(HTMLGenerator.TERMINATE_LINK)) {
							// Ends the whole JVM with status -1, not just the dialog.
							System.exit(-1);
						} else {
							try {
								Desktop.getDesktop().browse(e.getURL().toURI());
							} catch (Exception ex) {
								// If browsing fails, for example because the desktop is
								// unsupported or the URL cannot become a URI, an error box appears
								// over the dialog's owner and the report dialog stays open.
								JOptionPane.showMessageDialog(ErrorReportDialog.this.getOwner(),
										"An error occurred when trying open the selected link.", "Navigation failed,",
										JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			});
		}
		return htmlField;
	}
}
