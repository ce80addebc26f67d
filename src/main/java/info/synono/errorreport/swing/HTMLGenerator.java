package info.synono.errorreport.swing;

import info.synono.errorreport.io.ExceptionWriter;
import info.synono.util.appversion.ApplicationVersion;

import javax.xml.stream.XMLStreamException;

/**
 * Generates the HTML for displaying the error report data.
 */
public class HTMLGenerator {
	/**
	 * These hrefs are matched against link descriptions in ErrorReportDialog, so both sides change
	 * together.
	 */
	public static final String CLOSE_LINK = "exit";
	public static final String TERMINATE_LINK = "terminate";
	public static final String RESOURCES_PATH = "/resources/html/";

	private static ExceptionWriter writer = new ExceptionWriter();

	/**
	 * Escapes &amp;, " and ' so the xml can be used as an HTML attribute value.
	 */
	private static String maskXMLForParam(String xml) {
		// & is replaced first so the entities added afterwards are not escaped twice. replaceAll
		// takes regexes, but these patterns contain no special characters.
		return xml.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
	}

	/**
	 * Masks plain text to be displayed as HTML text.
	 */
	private static String maskTextForDisplaying(String text) {
		// & is already escaped here, so the &lt; and &gt; added now stay intact.
		return maskXMLForParam(text).replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * Masks the xml to be viewable as HTML plain code.
	 */
	private static String maskXMLForDisplaying(String xml) {
		// Newlines are inserted between tags before escaping and turned into <br> last, so <br>
		// itself is not escaped. Example: "<a><b/>" becomes "&lt;a&gt;<br>&lt;b/&gt;".
		return maskXMLForParam(xml).replaceAll("><", ">\n<").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\n", "<br>");
	}

	/**
	 * @param file
	 *            resource filename
	 * @return the absolute path to the file located under
	 *         {@value #RESOURCES_PATH}{@code file} (including the {@code file}).
	 */
	private static String getPath(String file) {
		// A resource missing from the classpath makes getResource return null, so toString throws
		// NullPointerException.
		return HTMLGenerator.class.getResource(RESOURCES_PATH + file).toString();
	}

	/**
	 * Creates a message which can be displayed to the user (and should be
	 * displayed in most cases).
	 */
	public static String generateMessage(Throwable e, ApplicationVersion applicationVersion, String target)
			throws XMLStreamException {
		// XMLStreamException from the writer propagates to the caller.
		String report = writer.write(e, applicationVersion);

		// The report goes into a single-quoted attribute, which is why maskXMLForParam escapes the
		// apostrophe.
		return "<html><head><link rel='stylesheet' type='text/css' href='" + getPath("ErrorReport.css") + "'>"
				+ "</head>" + "<body style='font-family: sans-serif'>"
				+ "<p>The error \"" + maskTextForDisplaying(e.toString()) + "\" occurred.</p>"
				+ "<p><b>Do you want to send an error report</b> and help "
				+ "to fix this problem in future versions of this software<b>?</b> (Internet access "
				+ "is required.)<br>" + "No personal information will be included. <b>Scroll down to see the "
				+ "information which will be tranferred.</b><br>"
				+ "If you choose to terminate the application now, all unsaved data will be lost."
				+ "</p>" + "<p><form action='" + target + "' method='post'>"
				+ "<input type='hidden' name='error' value='" + maskXMLForParam(report) + "'>"
				+ "<div align='center'>" + "<input type='submit' value='Send error report'>&nbsp;"
				+ "<a href='" + CLOSE_LINK + "'><img border='0' src='" + getPath("DoNotSendButton.png") + "'></a>&nbsp;"
				+ "<a href='" + TERMINATE_LINK + "'><img border='0' src='" + getPath("TerminateButton.png") + "'></a>"
				+ "</div>" + "</form></p>" + "<br><br><h2>The following XML-data will be transfered:</h2>" + "<code>"
				+ maskXMLForDisplaying(report) + "</code>" + "</body>" + "</html>";
	}
}
