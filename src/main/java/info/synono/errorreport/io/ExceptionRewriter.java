/*
 * Parses XML text from a client with JDOM, appends an Ip element holding the given address and a
 * Date element holding the current time, then writes the document out. The File overload opens the
 * file, delegates to the stream version and closes the file even when parsing or writing throws.
 */
package info.synono.errorreport.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ExceptionRewriter implements ExceptionXMLConstants {

	public static void rewrite(String clientData, String ip, OutputStream out)
			throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// client data must not pull in external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Parsing comes before any output, so malformed input throws JDOMException without writing
		// to out.
		Document doc = builder.build(new StringReader(clientData));
		Element e = new Element(TAG_IP.toString());
		e.setText(ip);
		// Ip and Date are added after whatever children the client sent.
		doc.getRootElement().addContent(e);
		e = new Element(TAG_DATE.toString());
		// Uses the default locale's date-time style, so the text depends on where this runs.
		e.setText(DateFormat.getDateTimeInstance().format(new Date()));
		doc.getRootElement().addContent(e);
		new XMLOutputter().output(doc, out);
	}

	public static void rewrite(String clientData, String ip, File file)
			throws JDOMException, IOException, FileNotFoundException {
		// Creating the stream truncates the file before parsing, so bad client data leaves it
		// empty.
		OutputStream out = new FileOutputStream(file);
		try {
			rewrite(clientData, ip, out);
		} finally {
			out.close();
		}
	}

}
