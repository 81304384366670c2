/*
 * Plays one audio item at a time with MediaPlayer, driven by a main-thread Handler. startAudio
 * stops anything current, records the new item and listener, and posts the real start after a
 * delay; play() prepares and starts the player, reports ready and schedules progress ticks every
 * 500 ms. Completion, player errors, an empty path or any setup exception all go through
 * onPlayEnd, which releases the player and reports the end. stopAudio ends playback from outside
 * without calling onPlayEnd, so subclass overrides of it do not run then.
 */
package com.leo.netease.media.audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 语音播放控制基类：同一时间只播放一段音频，通过 AudioControlListener 报告就绪、进度和结束。
 */
public abstract class BaseAudioControl<T> {

    private static final long PROGRESS_INTERVAL = 500L;

    /**
     * Main-looper handler, so delayed starts and progress ticks run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;

    private Playable mCurrentPlayable;

    private AudioControlListener mAudioControlListener;

    private Runnable pendingStart;

    /**
     * Reposts itself while a player and item exist; releasePlayer removes it, which ends the
     * ticks. After 1.2 s of playback the listener has seen positions near 500 and 1000 ms.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && mCurrentPlayable != null) {
                if (mAudioControlListener != null) {
                    mAudioControlListener.updatePlayingProgress(mCurrentPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * 延迟 delayMillis 后开始播放 t；正在播放的音频先停止。
     */
    public abstract void startPlayAudioDelay(long delayMillis, T t, AudioControlListener audioControlListener);

    /**
     * 当前正在播放的对象，没有则为 null。
     */
    public abstract T getPlayingAudio();

    public AudioControlListener getAudioControlListener() {
        return mAudioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener audioControlListener) {
        this.mAudioControlListener = audioControlListener;
    }

    public boolean isPlayingAudio() {
        // True from startAudio on, including the delay before the player exists.
        return mCurrentPlayable != null;
    }

    protected void startAudio(final Playable playable, AudioControlListener listener, long delayMillis) {
        // Stopping first keeps a single player: the previous item is released and reported ended
        // before the new one is recorded.
        stopAudio();
        mCurrentPlayable = playable;
        mAudioControlListener = listener;
        pendingStart = new Runnable() {
            @Override
            public void run() {
                // Cleared before playing so a later stopAudio does not try to remove a start that
                // has already run.
                pendingStart = null;
                play(playable);
            }
        };
        handler.postDelayed(pendingStart, delayMillis);
    }

    private void play(final Playable playable) {
        String path = playable.getPath();
        if (TextUtils.isEmpty(path)) {
            onPlayEnd(playable);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayEnd(playable);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlayEnd(playable);
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener and onPlayEnd runs once.
                    return true;
                }
            });
            player.prepare();
            player.start();
            if (mAudioControlListener != null) {
                mAudioControlListener.onAudioControllerReady(playable);
            }
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        } catch (Exception e) {
            onPlayEnd(playable);
        }
    }

    /**
     * 播放结束（完成、出错或被停止）：释放播放器并通知监听器。
     */
    protected void onPlayEnd(Playable playable) {
        releasePlayer();
        // Identity check so ending an item that is no longer current leaves the current one in
        // place.
        if (mCurrentPlayable == playable) {
            mCurrentPlayable = null;
        }
        if (mAudioControlListener != null) {
            mAudioControlListener.onEndPlay(playable);
        }
    }

    public void stopAudio() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        // Kept before the reset so the listener can be told which item ended, even one still
        // waiting for its delayed start.
        Playable playing = mCurrentPlayable;
        releasePlayer();
        mCurrentPlayable = null;
        if (playing != null && mAudioControlListener != null) {
            mAudioControlListener.onEndPlay(playing);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }
}
