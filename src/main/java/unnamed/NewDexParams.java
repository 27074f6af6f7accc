/*
 * Init parameters for the new-dex-directory init type: no zip file, not_use_7z_core set to true,
 * and a dex path from the owning task.
 */
package unnamed;

import java.util.HashMap;

final class NewDexParams extends HashMap<String, Object> {
	final InitTask parent;

	NewDexParams(InitTask initTask) {
		super();
		parent = initTask;
		put("bo_init_type", "bit_by_new_dex_dir");
		put("ucmZipFile", null);
		put("not_use_7z_core", true);
		// The path is read once, when the map is built.
		put("dexFilePath", parent.getNewDexPath());
	}
}
