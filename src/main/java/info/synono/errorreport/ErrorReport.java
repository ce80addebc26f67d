/*
 * Holds one error report: application version, client address, date, message, description and a
 * list of stack frames. The Throwable constructor copies the message, the toString text and every
 * frame. The other constructors leave the frame list empty. The accessors read and replace single
 * fields.
 */
package info.synono.errorreport;

import info.synono.util.appversion.ApplicationVersion;

import java.util.Date;
import java.util.Vector;

public class ErrorReport {

	private ApplicationVersion applicationVersion=null;
	private String ip=null;
	private Date date=null;
	private String message=null;
	private String description=null;
	/**
	 * Starts empty and is never reassigned, so it is never null. Only the Throwable constructor
	 * fills it.
	 */
	private Vector<StackTraceElement> stackTrace=new Vector<StackTraceElement>();
	
	public ErrorReport() {
		super();
	}
	
	/**
	 * Returns a report for the given exception.
	 * @param e exception
	 */
	public ErrorReport(Throwable e) {
		super();
		// May be null when the throwable has no message. Throwable.toString gives the class name,
		// followed by ": message" when one exists.
		message=e.getMessage();
		description=e.toString();
		for(StackTraceElement elem: e.getStackTrace())
			stackTrace.add(elem);
	}
	
	public ErrorReport(String message, String description) {
		super();
		this.message=message;
		this.description=description;
	}
	
	/**
	 * The stack trace stays empty here, as in the two-string constructor.
	 */
	public ErrorReport(ApplicationVersion version, String ip, Date date,
			 String message, String description) {
		super();
		this.applicationVersion = version;
		this.ip = ip;
		this.date = date;
		this.message = message;
		this.description = description;
	}
	public ApplicationVersion getApplicationVersion() {
		return applicationVersion;
	}
	public void setApplicationVersion(ApplicationVersion version) {
		this.applicationVersion = version;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getIP() {
		return ip;
	}
	public void setIP(String ip) {
		this.ip = ip;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String desc) {
		this.description = desc;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns the live Vector, not a copy, so callers that add frames change this report.
	 */
	public Vector<StackTraceElement> getStackTrace() {
		return stackTrace;
	}
}
