/*
 * Dispatches a call selected by an integer id, with positional arguments.
 */
package unnamed;

import com.uc.webview.export.annotations.Interface;

@Interface
public interface MethodInvoker {
    Object invoke(int methodId, Object[] args);
}
