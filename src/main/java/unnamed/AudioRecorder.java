/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM in a loop and hands each chunk to
 * dataCallback. It rebuilds the recorder when reads keep failing or keep returning short. start()
 * creates the AudioRecord and its sample buffer and must run before run(). run() loops while the
 * public running flag is true, and restart() tears the recorder down and calls start() again from
 * inside that loop. Error and short-read streaks are counted in fields kept across iterations, and
 * each rebuild and recording-config change is reported through Analytics.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder.AudioSource;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioRecorder implements Runnable {
    private static String TAG = "AudioRecorder";
    public boolean running;
    private short[] buffer;
    /**
     * Number of consecutive reads returning other than 160 samples before run() rebuilds the
     * recorder; any full read resets the streak.
     */
    private final int maxSilentCount = 5000;
    public int silentCount = 0;
    public int errorCount;
    public Thread recordThread;
    AudioRecord audioRecord;
    public AudioDataListener.Callback dataCallback;
    /**
     * Counts silent-streak rebuilds and is never reset, so the every-20th log and every-40th
     * status feedback fire on its multiples; it is also sent with each reInit event.
     */
    public int tryCount = 0;// 尝试次数

    private long lastErrorLogTime = 0;// 上次打点时间
    private long lastSilentLogTime = 0;// 上次打点时间

    /**
     * Built only on Android 10 (API 29) and above, where the recording-config callback API exists;
     * on older systems it is null and start() skips registration.
     */
    AudioManager.AudioRecordingCallback recordingCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
            new AudioManager.AudioRecordingCallback() {
                @Override
                public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                    String msg = "null obj";
                    // Any failure here, such as no active configuration, leaves msg at its default
                    // so the event is still tracked.
                    try {
                        AudioRecordingConfiguration config = audioRecord.getActiveRecordingConfiguration();
                        msg = "silent：" + config.isClientSilenced() + "address: " + config.getAudioDevice().getAddress()
                                + "source: " + config.getClientAudioSource() + "format: " + config.getClientFormat();
                    } catch (Exception e) {
                        //ignore
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "AmrRecorder onRecordingConfigChange");
                    params.put("msg", msg);
                    Analytics.track("native", "audio_record", params);
                }
            } : null;

    public final void start() {
        int minBufferSize = android.media.AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioRecord = new AudioRecord(AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize);
        // Buffer length is in samples: 16-bit PCM takes two bytes per sample, so for example a
        // 640-byte minimum gives 320 shorts.
        this.buffer = new short[minBufferSize / 2];
        try {
            this.audioRecord.startRecording();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recordingCallback != null) {
                this.audioRecord.registerAudioRecordingCallback(AsyncTask.THREAD_POOL_EXECUTOR, recordingCallback);
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "AudioRecord.Init");
            params.put("msg", "初始化异常导致停止录音");
            Analytics.track("native", "audio_record", params);
            AudioHolder.Holder.INSTANCE.feedBackAmrRecordStatus();
        }

    }

    /**
     * 内部拆分出来的重新开始init录音
     */
    private void restart() {
        // Stops, releases and unregisters the old recorder before start() replaces it and the
        // buffer, so the next read in run() uses the new instance.
        try {
            audioRecord.stop();
            audioRecord.release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recordingCallback != null) {
                audioRecord.unregisterAudioRecordingCallback(recordingCallback);
            }
            audioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder whose stop failed is still released before start() builds a new one.
            audioRecord.release();
        }
        start();//重新init
    }

    @Override
    public final void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "AmrRecorder Thread run()");
        Analytics.track("native", "audio_record", params);

        int read;
        while (this.running) {
            // Asks for 160 samples, which is 20 ms at 8000 Hz; a negative result is an error code,
            // and anything from 0 to 159 counts as short.
            read = this.audioRecord.read(this.buffer, 0, 160);
            //读取发生error
            if (read < 0) {
                errorCount++;
                // 1200 consecutive error reads trigger a rebuild; the analytics event is limited
                // to once per 15 seconds, but the rebuild itself happens every time.
                if (errorCount >= 1200) {
                    //限流每次重新初始化的时候打点为时间间隔为15s
                    if (System.currentTimeMillis() - lastErrorLogTime > 15000) {
                        //读音频出现error,重新进行初始化
                        lastErrorLogTime = System.currentTimeMillis();
                        logReInit(read, "error code");
                    }
                    restart();
                    errorCount = 0;
                }
                continue;
            }
            // Any non-negative read ends an error streak.
            this.errorCount = 0;

            if (read != 160) {
                this.silentCount++;
                if (this.silentCount >= maxSilentCount) {
                    if (System.currentTimeMillis() - lastSilentLogTime > 15000) {
                        //限流声音持续为空的时候重新初始化打点，时间间隔为15s
                        lastSilentLogTime = System.currentTimeMillis();
                        logReInit(read, "read != 160");
                    }

                    // Example: the 20th silent rebuild logs the try-20 event, and the 40th logs it
                    // again and also asks the holder to report status.
                    tryCount++;
                    if (tryCount % 20 == 0) {
                        logReInit(read, "try 20, stop + start");
                    }

                    //尝试40次的时候上报监控
                    if (tryCount % 40 == 0) {
                        AudioHolder.Holder.INSTANCE.feedBackAmrRecordStatus();
                    }

                    //重新初始化录音设备
                    restart();

                    silentCount = 0;
                }
            } else {
                this.silentCount = 0;
            }

            // Short reads are still delivered, with read giving how many samples are valid.
            this.dataCallback.onAudioData(this.buffer, read);
        }

    }

    /**
     * 录音的开始，error,silent状态的打点
     */
    private void logReInit(int read, String msg) {
        // Sends one reInit event carrying the caller's reason, the current tryCount and the raw
        // read result, which is negative for errors.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "AudioRecord.reInit");
        params.put("msg", msg);
        params.put("tryCount", tryCount + "");
        params.put("read", String.valueOf(read));
        Analytics.track("native", "audio_record", params);
    }
}
