// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.media.record.RecordType): the requested audio format. The
// stand-in recorder always writes PCM WAV (see AudioRecorder).
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR,
    AAC
}
