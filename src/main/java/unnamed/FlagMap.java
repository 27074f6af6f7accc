/*
 * Records the owning InitTask's five flag masks as decimal strings, read once when the map is
 * built.
 */
package unnamed;

import java.util.HashMap;

final class FlagMap extends HashMap<String, String> {
	final InitTask parent;

	FlagMap(InitTask initTask) {
		super();
		parent = initTask;
		// Long.toString writes the signed decimal form, so a mask of 64 becomes "64". Bits added
		// later are not reflected in this map.
		put("", Long.toString(parent.loadFlags.flags));
		put("", Long.toString(parent.optionFlags.flags));
		put("", Long.toString(parent.statusFlags.flags));
		put("", Long.toString(parent.initFlags.flags));
		put("", Long.toString(parent.setupFlags.flags));
	}
}
