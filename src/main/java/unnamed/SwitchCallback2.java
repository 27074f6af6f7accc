package unnamed;

import android.webkit.ValueCallback;

final class SwitchCallback2 implements ValueCallback {
    final SdCoreLoadTask owner;

    SwitchCallback2(SdCoreLoadTask task) {
        this.owner = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Log.debug(SdCoreLoadTask.TAG, "switch callback do nothing.");
    }
}
