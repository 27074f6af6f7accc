/*
 * Adapts the IM SDK's conversation-completion listener to ConvCallback, wrapping SDK errors in
 * ImError.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvServiceCompleteListener;
import com.alibaba.android.ark.AIMError;

public final class ConvCompleteListenerProxy extends AIMConvServiceCompleteListener {
    private ConvCallback callback;
    public String tag;

    public ConvCompleteListenerProxy(ConvCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }

    }

    /**
     * The error is logged even when no callback is set, prefixed with tag when one was assigned.
     */
    @Override
    public void OnFailure(AIMError error) {
        if (this.callback != null) {
            this.callback.onFailure(new ImError(error));
        }

        Logger.log("AIMConvCompleteListenerProxy", (this.tag == null ? "" : this.tag) + error.toString(), "e");
    }
}
