/*
 * Feeds a scripted microphone into AudioRecorder through Robolectric's audio source. It then
 * checks the frames handed to dataCallback: three frames of 160 samples each, numbered without a
 * gap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Recording from the microphone, which Robolectric's audio source feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void framesOf160SamplesReachTheCallbackAndFailedReadsDoNot() throws Exception {
        // The microphone fails once (AudioRecord.ERROR), then gives samples numbered 1, 2, 3 ...
        short[] next = {1};
        // One-element arrays let the anonymous source change its state; next holds the next sample
        // value and keeps rising across reads.
        boolean[] failed = {false};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                if (!failed[0]) {
                    failed[0] = true;
                    return AudioRecord.ERROR;
                }
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = next[0]++;
                }
                return sizeInShorts;
            }
        });
        // The callback runs on the recording thread while the test thread reads the list, so the
        // list is thread-safe and a latch signals when three frames have arrived.
        List<String> frames = new CopyOnWriteArrayList<>();
        CountDownLatch threeFrames = new CountDownLatch(3);
        // The voice feature's part: the callback, start(), running, then the recording thread.
        AudioRecorder recorder = new AudioRecorder();
        recorder.dataCallback = (buffer, length) -> {
            frames.add(length + ":" + buffer[0] + "-" + buffer[length - 1]);
            threeFrames.countDown();
        };
        recorder.start();
        // running is set before the thread starts. After three frames the test clears it and joins
        // the thread, so no frame is added while the list is checked.
        recorder.running = true;
        recorder.recordThread = new Thread(recorder);
        recorder.recordThread.start();

        assertTrue(threeFrames.await(10, TimeUnit.SECONDS));
        recorder.running = false;
        recorder.recordThread.join();
        // Each frame is recorded as length:first-last. Frame two starts at 161 because the first
        // 160 samples filled frame one, and the failed read produced no frame of its own.
        assertEquals("160:1-160", frames.get(0));
        assertEquals("160:161-320", frames.get(1));
        assertEquals("160:321-480", frames.get(2));
    }
}
