/*
 * Serialises a Throwable and an ApplicationVersion into XML with StAX, either to a stream or to a
 * String. Each public write creates a fresh XMLStreamWriter and stores it in the shared field. The
 * private methods then write through that field: a root element, AppVersion, and Error holding
 * Description, Message and StackTrace. Concurrent calls on one instance would overwrite each
 * other's writer.
 */
package info.synono.errorreport.io;

import info.synono.util.appversion.ApplicationType;
import info.synono.util.appversion.ApplicationVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes exceptions with suppliing version info to XML-Files, Streams and
 * Strings
 * 
 * 
 */
public class ExceptionWriter implements ExceptionXMLConstants {

	/**
	 * Java charset name given to the stream writer. XML_ENCODING is only the label in the XML
	 * declaration.
	 */
	public static final String STREAM_ENCODING = "UTF8";

	/**
	 * Not final, so changing it alters the declaration of every later document.
	 */
	public static String XML_VERSION = "1.0";

	public static String XML_ENCODING = "UTF-8";

	/**
	 * Null until a public write sets it. writeDocument closes it after each use.
	 */
	private XMLStreamWriter writer = null;

	private void writeStackTrace(StackTraceElement[] elements)
			throws XMLStreamException {
		writer.writeStartElement(TAG_STACK_TRACE.toString());
		// One Element per frame, in the order the array holds them.
		for (int i = 0; i < elements.length; i++) {
			writer.writeStartElement(TAG_STACK_TRACE_ELEMENT.toString());
			writer.writeStartElement(TAG_CLASS_NAME.toString());
			writer.writeCharacters(elements[i].getClassName());
			writer.writeEndElement();
			writer.writeStartElement(TAG_FILE_NAME.toString());
			// getFileName returns null when the source file is unknown, so an empty string keeps
			// the FileName element present.
			writer.writeCharacters(elements[i].getFileName() == null ? "" : elements[i].getFileName());
			writer.writeEndElement();
			writer.writeStartElement(TAG_METHOD_NAME.toString());
			writer.writeCharacters(elements[i].getMethodName());
			writer.writeEndElement();
			writer.writeStartElement(TAG_LINE_NO.toString());
			// Unknown positions are negative and written as is, for example -2 for a native
			// method.
			writer.writeCharacters(elements[i].getLineNumber() + "");
			writer.writeEndElement();
			writer.writeEndElement();
		}
		writer.writeEndElement();
	}

	private void writeAppVersion(ApplicationVersion version)
			throws XMLStreamException {
		writer.writeStartElement(TAG_APP_VERSION.toString());
		// StAX only accepts attributes right after writeStartElement, before any child or text.
		writer.writeAttribute(ATTR_MAJOR_APP_VERSION.toString(), version
				.getMajorRelease()
				+ "");
		writer.writeAttribute(ATTR_MINOR_APP_VERSION.toString(), version
				.getMinorRelease()
				+ "");
		writer.writeAttribute(ATTR_PATCH_LEVEL.toString(), version
				.getPatchLevel()
				+ "");
		writer.writeAttribute(ATTR_BUILD_NO.toString(), version.getBuildNumber()
				+ "");
		// The type attribute is left out for FINAL builds. Any other type is written using its
		// toString.
		if (!version.getType().equals(ApplicationType.FINAL))
			writer.writeAttribute(ATTR_APP_TYPE.toString(), version.getType() + "");

		writer.writeEndElement();
	}

	private void writeDocument(Throwable e, ApplicationVersion version)
			throws XMLStreamException {
		try {
			// Writes the declaration only; the bytes are already encoded by the writer's charset.
			writer.writeStartDocument(XML_ENCODING, XML_VERSION);
			writer.writeStartElement(TAG_ROOT.toString());
			writeAppVersion(version);
			writer.writeStartElement(TAG_ERROR.toString());
			writer.writeStartElement(TAG_DESCRIPTION.toString());
			writer.writeCharacters(e.toString());
			writer.writeEndElement();
			writer.writeStartElement(TAG_MESSAGE.toString());
			// A null message becomes an empty Message element, so the element always exists.
			writer.writeCharacters(e.getMessage() == null ? "" : e.getMessage());
			writer.writeEndElement();
			writeStackTrace(e.getStackTrace());
			// Closes Error, then the root element.
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndDocument();
		} finally {
			// XMLStreamWriter.close releases the writer but does not close the underlying output.
			writer.close();
		}
	}

	/**
	 * writes an exception to the given output stream. <b>Closes the given stream
	 * also.</b> The encoding will be UTF-8
	 */
	public void write(Throwable e, ApplicationVersion version, OutputStream stream)
			throws XMLStreamException, IOException {
		try {
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(stream,
					STREAM_ENCODING);
			writeDocument(e, version);
		} finally {
			// Closed here because the StAX writer leaves it open, and also closed when writing
			// fails.
			stream.close();
		}
	}

	/**
	 * Same as
	 * {@link #write(Throwable, ApplicationVersion, java.io.OutputStream)} but
	 * not closing the underlying stream
	 * 
	 * @param e
	 * @param version
	 * @return the generated XML-Document representing the given Exception
	 * @throws XMLStreamException
	 * 
	 */
	public String write(Throwable e, ApplicationVersion version)
			throws XMLStreamException {
		StringWriter stringWriter = new StringWriter();
		writer = XMLOutputFactory.newInstance()
				.createXMLStreamWriter(stringWriter);
		writeDocument(e, version);
		// writeDocument already closed the writer, which flushes it, so the buffer holds the whole
		// document.
		return stringWriter.getBuffer().toString();
	}
}
