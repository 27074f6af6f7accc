/*
 * Invoker that also offers a no-argument call() beside id-based invoke.
 */
package unnamed;

import com.uc.webview.export.annotations.Interface;

@Interface
public interface SimpleInvoker extends MethodInvoker {
    Object call();
}
