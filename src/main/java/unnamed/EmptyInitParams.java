/*
 * A parameter map for an init with an empty init type, filled with two entries at construction.
 */
package unnamed;

import java.util.HashMap;

final class EmptyInitParams extends HashMap<String, Object> {
	final InitTask parent;

	EmptyInitParams(InitTask initTask) {
		super();
		parent = initTask;
		put("bo_init_type", "");
		put("", true);
	}
}
