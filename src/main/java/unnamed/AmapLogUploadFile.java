/*
 * Uploads a prepared log file through FileUploader and cleans up after a successful upload.
 * uploadFile checks the base-class parameters, asks the controller for a URL, then hands the file
 * and a fixed list of signing keys to FileUploader. On status 200 the callback deletes the
 * original files and the uploaded file. Any other status marks the originals with the failing
 * status.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.tool.CrashLogUtil;
import com.autonavi.common.tool.IDumpDataSourceControler;
import com.autonavi.common.tool.upload.uploadfile.BaseUploadFile;
import com.autonavi.common.tool.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件上传
 */
public final class AmapLogUploadFile extends BaseUploadFile {

    protected AmapLogUploadFile(File file, File[] list, IDumpDataSourceControler controler) {
        super(file, list, controler);
        LogUtil.logE("use AmapUploadFile");
    }

    @Override
    public final void uploadFile() {
        // Bad parameters or an empty URL end the call silently, and the callback never runs.
        if (!ensureParamRight()) {
            LogUtil.logE("upload file param error");
            return;
        }

        String url = mController.getUploadUrl(mUploadFile);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // These keys and their order are passed unchanged to FileUploader for signing.
        List<String> signKeys = new ArrayList<>();
        signKeys.add("_yy_eid");
        signKeys.add("_yy_ts");
        signKeys.add("product");
        signKeys.add("type");
        signKeys.add("md5");
        signKeys.add("pf");
        signKeys.add("div");
        signKeys.add("dibv");

        new FileUploader(AMapAppGlobal.getApplication()).upload(url, mUploadFile, signKeys, new FileUploader.UploadCallback() {

            @Override
            public final void onResult(int status, String desc) {
                // Only 200 counts as success; the success flag is set before the upload file is
                // deleted, and a failed delete is ignored.
                if (status == 200) {
                    LogUtil.logE("http success");
                    deleteFileList(mOriginFileLists);
                    mUploadSucess = true;
                    if (mUploadFile != null) {
                        try {
                            mUploadFile.delete();
                        } catch (Throwable throwable) {
                        }
                    }
                } else {
                    LogUtil.logE("http error");
                    // On failure the originals are kept and get the status text appended as an
                    // upload flag.
                    CrashLogUtil.appendUploadFlag(mOriginFileLists, " uploadFailed. resultStatus:" + status);
                }
            }
        });
    }
}
