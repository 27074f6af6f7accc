/*
 * Stand-in for the crash framework's upload job, a host that is not rebuilt: the framework packs
 * its crash and dump logs (the origin files) into one upload file and has a subclass send it
 * (README, "Log uploads").
 */
package com.autonavi.common.tool.upload.uploadfile;

import com.autonavi.common.tool.IDumpDataSourceControler;

import java.io.File;

public abstract class BaseUploadFile {

    protected IDumpDataSourceControler mController;
    protected File mUploadFile;
    protected File[] mOriginFileLists;
    protected boolean mUploadSucess;

    protected BaseUploadFile(File uploadFile, File[] originFiles, IDumpDataSourceControler controller) {
        mUploadFile = uploadFile;
        mOriginFileLists = originFiles;
        mController = controller;
    }

    public abstract void uploadFile();

    /** An upload needs its controller and an upload file that exists. */
    protected boolean ensureParamRight() {
        return mController != null && mUploadFile != null && mUploadFile.isFile();
    }

    protected void deleteFileList(File[] files) {
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
