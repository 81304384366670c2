// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.media.record.AudioRecorder): voice recording. There is no
// microphone here: the recorder writes a silent 8 kHz 8-bit mono PCM WAV file as long as the time between startRecord
// and completeRecord (SystemClock.elapsedRealtime, which Robolectric's clock drives), into the SDK storage folder
// (SDKOptions.sdkStorageRootPath/audio, else the app's cache). Events reach the callback on the main thread; at
// maxDuration seconds the recording ends by itself (success, then onRecordReachedMaxTime).
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.store.ImStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {
    private static final int SAMPLE_RATE = 8000;

    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startedAt;
    private boolean recording;

    private final Runnable maxReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                finish(false);
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    /** maxDuration in seconds */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        file = new File(ImStore.storageDir(context, "audio"), System.currentTimeMillis() + ".wav");
        final File started = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReady();
                callback.onRecordStart(started, recordType);
            }
        });
        handler.postDelayed(maxReached, maxDuration * 1000L);
    }

    /** Ends the recording: cancel drops it, otherwise the file is written and reported with its length. */
    public void completeRecord(boolean cancel) {
        if (recording) {
            finish(cancel);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
    }

    private void finish(boolean cancel) {
        recording = false;
        handler.removeCallbacks(maxReached);
        final long duration = Math.min(SystemClock.elapsedRealtime() - startedAt, maxDuration * 1000L);
        final File done = file;
        if (cancel) {
            done.delete();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordCancel();
                }
            });
            return;
        }
        boolean written;
        try {
            writeSilentWav(done, duration);
            written = true;
        } catch (IOException e) {
            written = false;
        }
        final boolean ok = written;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onRecordSuccess(done, duration, recordType);
                } else {
                    callback.onRecordFail();
                }
            }
        });
    }

    private static void writeSilentWav(File file, long durationMs) throws IOException {
        int dataSize = (int) (durationMs * SAMPLE_RATE / 1000);
        byte[] data = new byte[44 + dataSize];
        writeAscii(data, 0, "RIFF");
        writeInt(data, 4, 36 + dataSize);
        writeAscii(data, 8, "WAVEfmt ");
        writeInt(data, 16, 16);            // fmt chunk size
        data[20] = 1;                      // PCM
        data[22] = 1;                      // mono
        writeInt(data, 24, SAMPLE_RATE);
        writeInt(data, 28, SAMPLE_RATE);   // byte rate: 1 byte a sample
        data[32] = 1;                      // block align
        data[34] = 8;                      // bits per sample
        writeAscii(data, 36, "data");
        writeInt(data, 40, dataSize);
        for (int i = 44; i < data.length; i++) {
            data[i] = (byte) 0x80;         // silence in unsigned 8-bit PCM
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void writeAscii(byte[] data, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            data[at + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }
}
