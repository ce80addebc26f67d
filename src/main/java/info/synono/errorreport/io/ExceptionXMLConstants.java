/*
 * Element and attribute names for the exception XML, each a QName without a namespace.
 * ExceptionWriter and ExceptionRewriter implement this interface so they can use the names
 * unqualified. They call toString, which for a namespace-free QName returns just the local part,
 * for example "Exception".
 */
package info.synono.errorreport.io;

import javax.xml.namespace.QName;

public interface ExceptionXMLConstants {

    public static final QName TAG_ROOT = new QName("Exception");
    public static final QName TAG_APP_VERSION = new QName("AppVersion");
    public static final QName ATTR_MAJOR_APP_VERSION = new QName("Major");
    public static final QName ATTR_MINOR_APP_VERSION = new QName("Minor");
    public static final QName ATTR_PATCH_LEVEL = new QName("Patch");
    public static final QName ATTR_BUILD_NO = new QName("Build");
    public static final QName ATTR_APP_TYPE = new QName("type");
    /**
     * ExceptionWriter never emits Ip or Date. Only ExceptionRewriter appends them.
     */
    public static final QName TAG_IP = new QName("Ip");
    public static final QName TAG_DATE = new QName("Date");
    public static final QName TAG_ERROR = new QName("Error");
    public static final QName TAG_DESCRIPTION = new QName("Description");
    public static final QName TAG_MESSAGE = new QName("Message");
    public static final QName TAG_STACK_TRACE = new QName("StackTrace");
    /**
     * Wraps the ClassName, FileName, MethodName and LineNo children of one stack frame.
     */
    public static final QName TAG_STACK_TRACE_ELEMENT = new QName("Element");
    public static final QName TAG_CLASS_NAME = new QName("ClassName");
    public static final QName TAG_FILE_NAME = new QName("FileName");
    public static final QName TAG_METHOD_NAME = new QName("MethodName");
    public static final QName TAG_LINE_NO = new QName("LineNo");

}
