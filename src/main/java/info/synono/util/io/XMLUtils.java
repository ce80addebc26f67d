package info.synono.util.io;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Helpers for reading XML with StAX.
 */
public class XMLUtils {

	/**
	 * Reads on, through nested elements, up to and including the end element
	 * of the element whose start element was read last.
	 */
	public static void reachElementEnd(XMLEventReader reader) throws XMLStreamException {
		// Starts at 1 because the opening start element was already read. Its matching end element
		// brings depth to 0, so that end element is consumed too.
		int depth = 1;
		while (depth > 0) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement())
				depth++;
			else if (event.isEndElement())
				depth--;
		}
	}

	/**
	 * @return the value of the attribute as int, the given default where it is
	 *         missing or not a number
	 */
	public static int readIntAttr(StartElement element, QName name, int defaultValue) {
		try {
			// A missing attribute passes null, which parseInt rejects like " 5" or "x", so all of
			// these give the default.
			return Integer.parseInt(readStringAttr(element, name, null));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the value of the attribute, the given default where it is missing
	 */
	public static String readStringAttr(StartElement element, QName name, String defaultValue) {
		Attribute attribute = element.getAttributeByName(name);
		return attribute == null ? defaultValue : attribute.getValue();
	}
}
