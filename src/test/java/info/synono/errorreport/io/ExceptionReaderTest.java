/*
 * Tests the XML round trip of error reports. A thrown exception and a version are written by
 * ExceptionWriter, optionally stamped with an IP and date into a file by ExceptionRewriter, then
 * parsed back by ExceptionReader. The result is compared with an ErrorReport built directly from
 * the exception, through frames() and assertReportOf, which SwingErrorReporterTest reuses. A third
 * test feeds hand-written XML and expects unknown elements to be skipped and bad values to fall
 * back to defaults.
 */
package info.synono.errorreport.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.synono.errorreport.ErrorReport;
import info.synono.util.appversion.ApplicationType;
import info.synono.util.appversion.ApplicationVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExceptionReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * @return class, method, file and line of each frame (the XML carries no
	 *         module names)
	 */
	public static List<String> frames(List<StackTraceElement> elements) {
		List<String> frames = new ArrayList<String>();
		for (StackTraceElement e : elements)
			frames.add(e.getClassName() + " " + e.getMethodName() + " " + e.getFileName() + " " + e.getLineNumber());
		return frames;
	}

	public static void assertReportOf(Throwable expected, ErrorReport report) {
		ErrorReport original = new ErrorReport(expected);
		assertEquals(original.getDescription(), report.getDescription());
		// A null exception message is expected back as the empty string.
		assertEquals(original.getMessage() == null ? "" : original.getMessage(), report.getMessage());
		// Frames are compared as strings, so StackTraceElement fields other than class, method,
		// file and line don't count.
		assertEquals(frames(original.getStackTrace()), frames(report.getStackTrace()));
	}

	/**
	 * Recurses depth times before throwing, so throwDeep(3) puts 4 throwDeep frames on top of the
	 * caller's; the message mixes <, >, & and both quote kinds, which must survive XML escaping.
	 */
	private static void throwDeep(int depth) {
		if (depth == 0)
			throw new IllegalStateException("bad <state> & \"quoted\" 'text'");
		throwDeep(depth - 1);
	}

	private static Exception thrownDeep() {
		try {
			throwDeep(3);
		} catch (IllegalStateException e) {
			return e;
		}
		// Never reached because throwDeep always throws, but the method must still end by
		// returning or throwing.
		throw new AssertionError();
	}

	private static ApplicationVersion beta() {
		ApplicationVersion version = new ApplicationVersion();
		version.setMajorRelease(2);
		version.setMinorRelease(3);
		version.setPatchLevel(4);
		version.setBuildNumber(99);
		version.setType(ApplicationType.BETA);
		return version;
	}

	@Test
	public void readsWhatTheWriterWrites() throws Exception {
		Exception exception = thrownDeep();
		ErrorReport report = new ExceptionReader().read(new ExceptionWriter().write(exception, beta()));
		assertReportOf(exception, report);
		ApplicationVersion version = report.getApplicationVersion();
		// Arrays.<Object> puts the autoboxed ints and the enum in one list so all five fields
		// compare at once.
		assertEquals(Arrays.asList(2, 3, 4, 99, ApplicationType.BETA), Arrays.<Object> asList(version.getMajorRelease(),
				version.getMinorRelease(), version.getPatchLevel(), version.getBuildNumber(), version.getType()));

		RuntimeException noMessage = new RuntimeException();
		report = new ExceptionReader().read(new ExceptionWriter().write(noMessage, new ApplicationVersion()));
		assertReportOf(noMessage, report);
		assertEquals(ApplicationType.FINAL, report.getApplicationVersion().getType());
	}

	@Test
	public void readsWhatTheRewriterStamps() throws Exception {
		// Taken before writing, so the stamped date can be checked to lie between start and now.
		long start = System.currentTimeMillis();
		Exception exception = thrownDeep();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ExceptionWriter().write(exception, beta(), bytes);
		File file = folder.newFile();
		ExceptionRewriter.rewrite(bytes.toString("UTF-8"), "127.0.0.1", file);

		ErrorReport report = new ExceptionReader().read(file);
		assertReportOf(exception, report);
		assertEquals("127.0.0.1", report.getIP());
		long date = report.getDate().getTime();
		// The lower bound allows 60000 ms of slack before start; the stamp may not be later than
		// the current time.
		assertTrue(date > start - 60000 && date <= System.currentTimeMillis());
		assertEquals(99, report.getApplicationVersion().getBuildNumber());
	}

	@Test
	public void skipsUnknownAndKeepsDefaultsForBadValues() throws Exception {
		// Unknown nests two levels deep with trailing text and must be skipped whole; Major='x' is
		// not a number and Patch is missing; GAMMA is no ApplicationType; the Date text is no
		// date; LineNo is not a number and FileName is absent.
		ErrorReport report = new ExceptionReader().read("<Exception><Unknown><Child><Grand/></Child>text</Unknown>"
				+ "<AppVersion Major='x' Minor='2' Build='5' type='GAMMA'/><Date>no date</Date>"
				+ "<Error><Description>d</Description><StackTrace><Element><ClassName>C</ClassName>"
				+ "<MethodName>m</MethodName><LineNo>abc</LineNo></Element></StackTrace></Error></Exception>");
		ApplicationVersion version = report.getApplicationVersion();
		// The bad Major and the missing Patch both read back as -1, while the unknown type leaves
		// FINAL.
		assertEquals(Arrays.asList(-1, 2, -1, 5, ApplicationType.FINAL), Arrays.<Object> asList(version.getMajorRelease(),
				version.getMinorRelease(), version.getPatchLevel(), version.getBuildNumber(), version.getType()));
		assertNull(report.getDate());
		assertEquals("d", report.getDescription());
		// Two spaces: the file name reads back as the empty string (a null would print as "null"),
		// and the non-numeric LineNo becomes 0.
		assertEquals(Arrays.asList("C m  0"), frames(report.getStackTrace()));
	}
}
