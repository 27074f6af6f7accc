/*
 * Maps two event names to result strings: be_init_success gives "success" and die_delegate gives
 * an empty string.
 */
package unnamed;

import java.util.HashMap;

final class EventResultMap extends HashMap<String, String> {
	final InitTask parent;

	EventResultMap(InitTask initTask) {
		super();
		parent = initTask;
		put("be_init_success", "success");
		put("die_delegate", "");
	}
}
