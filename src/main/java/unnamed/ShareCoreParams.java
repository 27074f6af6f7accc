/*
 * Init parameters for the share-core init type, with both the dex path and the zip file set to
 * null.
 */
package unnamed;

import java.util.HashMap;

final class ShareCoreParams extends HashMap<String, Object> {
	final InitTask parent;

	ShareCoreParams(InitTask initTask) {
		super();
		parent = initTask;
		put("bo_init_type", "int_share_core");
		put("dexFilePath", null);
		put("ucmZipFile", null);
	}
}
