/*
 * Loads a core from SD-card files when configuration allows it. It registers four event callbacks
 * and looks up the decompressed core file. When that file is found, it gives a DexLoadTask a copy
 * of its params that points at the file, completes itself and starts the child. When no path is
 * found, it reports a stat and fails with SetupException 3036. The local status value only feeds
 * the final debug log.
 */
package unnamed;

public class SdCoreLoadTask extends SdkEngine {

    static String TAG = SdCoreLoadTask.class.getSimpleName();

    /**
     * 状态
     */
    private static long STATUS_INIT = 0x01;

    private static long STATUS_LOADING = 0x02;

    private static long STATUS_LOADED = 0x04;

    private static long STATUS_FAILED = 0x08;

    private static long STATUS_DONE = 0x10;

    @Override
    public void run() {
        long stat = STATUS_LOADING;
        try {
            Reporter.instance.stat("csc_scftc");
            // 判断是否要装sd卡内核
            if (!"0".equals(ConfigStore.getValue("process_private_data_dir_suffix"))) {
                // Any value other than the string "0" ends the task early as STATUS_DONE, and so
                // does a missing value, since "0".equals(null) is false. The finally block still
                // logs it.
                stat = STATUS_DONE;
                return;
            }
            // 设置回调函数
            putCallback("success", new SdCoreSuccessCallback(this)).putCallback("exception",
                    new SdCoreExceptionCallback(this)).putCallback("setup",
                    new SdCoreSetupCallback(this)).putCallback("switch", new SdCoreSwitchCallback(this));

            String sdCoreDecFilePath = CoreFiles.getSdCoreDecFilePath(getContext().getApplicationContext());
            Log.debug(TAG, ".run sdCoreDecFilePath: " + sdCoreDecFilePath);

            if (!StringUtils.isEmpty(sdCoreDecFilePath)) {
                stat = STATUS_LOADED;

                Integer verifyPolicy = (Integer) params.get("VERIFY_POLICY");
                String vrfplc = ConfigStore.getString("sc_vrfplc");
                // For example, with VERIFY_POLICY 0, "sc_vrfaha" gives 0xc000007f. "sc_vrfahs" ORs
                // in the same mask and then clears bit 31, giving 0x4000007f. Any other value
                // leaves the policy unchanged.
                if ("sc_vrfaha".equals(vrfplc)) {
                    // 开启全部校验位
                    verifyPolicy |= 0xc000007f;
                } else if ("sc_vrfahs".equals(vrfplc)) {
                    // 开启全部校验位后清除最高位
                    verifyPolicy = (verifyPolicy | 0xc000007f) & 0x7fffffff;
                }

                Reporter.instance.stat("csc_scfd");

                SubTask dexLoadTask = new DexLoadTask();
                dexLoadTask.parent = this;
                // The child first inherits every param, and the later puts override them: the
                // separate file and directory paths are set to null, and the SD-core path goes in
                // as ucmZipFile.
                SdkEngine loadTask = (SdkEngine) ((SdkEngine) dexLoadTask.setSettings(settings)).putAll(params)
                        .put("VERIFY_POLICY", verifyPolicy).put("dexFilePath", null)
                        .put("soFilePath", null).put("resFilePath", null).put("ucmCfgFile", null)
                        .put("ucmKrlDir", null).put("ucmZipFile", sdCoreDecFilePath)
                        .put("scst_flag", true).put("bo_enable_load_class", false);

                // 清setup参数
                settings = null;
                // This task completes before the child starts. Its settings were already handed to
                // the child through setSettings.
                complete();
                loadTask.start();
            } else {
                stat = STATUS_FAILED;

                Reporter.instance.stat("csc_scfe");
                throw new SetupException(3036, (TAG + " not found uc core"));

            }

        } catch (Throwable e) {
            e.printStackTrace();
            // The failure is the task's error, handed to its "exception" callback.
            throw e instanceof RuntimeException ? (RuntimeException) e : new SetupException(e);
        } finally {
            Log.debug(TAG, ".run stat: " + stat);
        }
    }

}
