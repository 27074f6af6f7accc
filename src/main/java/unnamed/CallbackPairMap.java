/*
 * Maps four event names to callback pairs. The first slot of each pair is null and the second is
 * the matching callback field of the owning InitTask.
 */
package unnamed;

import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.HashMap;

final class CallbackPairMap extends HashMap< String, Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>> > {
	final InitTask parent;

	CallbackPairMap(InitTask initTask) {
		super();
		parent = initTask;
		// The callbacks are read from parent when this map is built, so those fields must already
		// be assigned. A field that is still null is stored as a null second slot, and a later
		// change to the field is not seen here.
		put("exception", new Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>>(null, parent.exceptionCallback));
		put("die_delegate", new Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>>(null, parent.dieDelegateCallback));
		put("be_init_success", new Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>>(null, parent.initSuccessCallback));
		put("setup", new Pair<ValueCallback<FluentBuilder>, ValueCallback<FluentBuilder>>(null, parent.setupCallback));
	}
}
