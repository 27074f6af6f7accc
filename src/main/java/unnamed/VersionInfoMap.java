/*
 * Records a name and six fields of the owning task's setup statistics, read as strings once when
 * the map is built.
 */
package unnamed;

import java.util.HashMap;

final class VersionInfoMap extends HashMap<String, String> {
	final InitTask parent;
	final String name;

	VersionInfoMap(InitTask initTask, String name) {
		super();
		parent = initTask;
		this.name = name;
		put("", name);
		// These values are read at construction, so cost and cpuCost appear only if they were
		// filled in earlier.
		put("", parent.setupStat.type);
		put("", parent.setupStat.version);
		put("", parent.setupStat.cost);
		put("", parent.setupStat.cpuCost);
		put("", parent.setupStat.code);
		put("", parent.setupStat.message);
	}
}
