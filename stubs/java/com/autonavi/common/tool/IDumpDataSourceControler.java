/*
 * Stand-in for the crash framework's data-source controller, a host that is not rebuilt: it
 * tells an upload where its file goes.
 */
package com.autonavi.common.tool;

import java.io.File;

public interface IDumpDataSourceControler {

    String getUploadUrl(File uploadFile);
}
