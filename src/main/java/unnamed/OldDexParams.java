/*
 * Init parameters for the old-dex-directory init type: no zip file, not_use_7z_core set to true,
 * and a dex path copied from the task's bo_old_dex_dp option.
 */
package unnamed;

import java.util.HashMap;

final class OldDexParams extends HashMap<String, Object> {
	final InitTask parent;

	OldDexParams(InitTask initTask) {
		super();
		parent = initTask;
		put("bo_init_type", "bit_by_old_dex_dir");
		put("ucmZipFile", null);
		put("not_use_7z_core", true);
		put("dexFilePath", parent.options.get("bo_old_dex_dp"));
	}
}
