/*
 * Holds static references to ten exception and error types, and writes a debug log line each time
 * an instance is constructed. Because the fields are static, implementing Serializable adds no
 * serialized state.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class ExceptionClassRegistry implements Serializable {
	/**
	 * Evaluating these class literals during static initialization makes the JVM load each listed
	 * class through this class's loader. Loading a class this way does not run its static
	 * initializers.
	 */
	private final static Class encodingExceptionClass = UnsupportedEncodingException.class;
	private final static Class timeoutClass = TimeoutException.class;
	private final static Class monitorStateClass = IllegalMonitorStateException.class;
	private final static Class connectClass = ConnectException.class;
	private final static Class unknownHostClass = UnknownHostException.class;
	private final static Class ioClass = IOException.class;
	private final static Class interruptedClass = InterruptedException.class;
	private final static Class exceptionClass = Exception.class;
	private final static Class noClassDefFoundClass = NoClassDefFoundError.class;
	private final static Class throwableClass = Throwable.class;

	public ExceptionClassRegistry() {
		DebugLog.log(DebugLog.tag("", "UCClassLoaderOnCreate"),
				"UCClassLoaderOnCreate create success!!!",
				new Throwable[0]);
	}
}
