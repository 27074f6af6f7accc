/*
 * Init parameters for the new-zip-file init type: no dex path, with the zip file and a file-type
 * parameter taken from the owning task's options and parameters.
 */
package unnamed;

import java.util.HashMap;

final class NewZipParams extends HashMap<String, Object> {
	final InitTask parent;

	NewZipParams(InitTask initTask) {
		super();
		parent = initTask;
		put("bo_init_type", "bit_by_new_zip_file");
		put("o_zio_file_type", parent.getParam(""));
		put("dexFilePath", null);
		put("ucmZipFile", parent.options.get(""));
	}
}
