/*
 * Handles voice messages in a consultation screen. build attaches a touch listener to the
 * hold-to-talk button. Pressing starts a MediaRecorder that writes an AMR file; releasing stops it
 * and, if it lasted at least a second, passes the whole seconds and the file path to the record
 * listener; a cancel throws the file away. play loads one message into a MediaPlayer and marks it
 * as playing. stopPlay runs on completion, on error, before recording and before each new play; it
 * clears that mark and asks the activity to stop its animation.
 */
package com.dallavan.community.pub.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consultation.ConsultationListVo;

import java.io.File;
import java.io.IOException;

/**
 * 咨询里的语音：按住 btn_press_to_speak 录音，松开后把录音文件（msg.obj）和秒数（msg.what）交给
 * setRecordListener 的回调；播放一条语音消息，放完告诉页面（HandleAdapter）停下播放动画。
 */
public class MessageVoiceUtils {

    /**
     * 页面实现它：语音放完或停下时停掉列表里的播放动画
     */
    public interface HandleAdapter {
        /**
         * Called from stopPlay only when a message was marked as playing, so it runs once per
         * message that actually started.
         */
        void stopAnim();
    }

    /** 短于 1 秒的录音不要 */
    private static final long MIN_RECORD_MS = 1000;

    private Activity activity;
    /**
     * Stays empty unless setChatName is called before recording, which gives names like
     * "_<millis>.amr".
     */
    private String chatName = "";
    private Handler.Callback recordListener;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    private MediaPlayer player;
    /**
     * The message now playing; play compares it by reference to decide whether a tap should stop
     * instead of start.
     */
    private ConsultationListVo playing;

    public MessageVoiceUtils(Activity activity) {
        this.activity = activity;
    }

    /** 录音文件名的前缀，用咨询的编号 */
    public MessageVoiceUtils setChatName(String chatName) {
        this.chatName = chatName;
        return this;
    }

    public MessageVoiceUtils setRecordListener(Handler.Callback recordListener) {
        this.recordListener = recordListener;
        return this;
    }

    /** 把按住说话的按钮接上录音 */
    public MessageVoiceUtils build() {
        // If the button is not in the activity's layout, nothing is wired and recording can never
        // start.
        View press = activity.findViewById(R.id.btn_press_to_speak);
        if (press != null) {
            press.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setPressed(true);
                            startRecord();
                            // Returning true claims the gesture, so this view keeps receiving the
                            // UP or CANCEL that stops the recording.
                            return true;
                        case MotionEvent.ACTION_UP:
                            v.setPressed(false);
                            stopRecord(true);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            v.setPressed(false);
                            // A cancelled touch, such as a parent taking over the gesture, stops
                            // the recorder without keeping the file.
                            stopRecord(false);
                            return true;
                    }
                    return false;
                }
            });
        }
        return this;
    }

    private void startRecord() {
        // Stops any voice being played so playback and recording never run together.
        stopPlay();
        // Falls back to internal storage when external storage is unavailable; mkdirs does nothing
        // when the folder already exists.
        File dir = activity.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "voice");
        }
        dir.mkdirs();
        // The current time in milliseconds gives each recording in one chat its own file name.
        recordFile = new File(dir, chatName + "_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Timing starts only after start succeeds and uses elapsedRealtime, so changes to the
            // wall clock do not skew the length.
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // recorder becomes null, so the following UP finds nothing to stop and sends no
            // callback.
            releaseRecorder();
            Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord(boolean keep) {
        // Null when recording failed to start or has already been stopped.
        if (recorder == null) {
            return;
        }
        long length = SystemClock.elapsedRealtime() - recordStart;
        try {
            // stop throws when no valid audio was captured, for example right after starting; the
            // file is then discarded.
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        releaseRecorder();
        // Example: a hold of 800 ms with keep true shows the too-short toast and deletes the file;
        // a cancel or a failed stop deletes it without a toast.
        if (!keep || length < MIN_RECORD_MS) {
            if (keep) {
                Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            recordFile.delete();
            return;
        }
        if (recordListener != null) {
            Message msg = Message.obtain();
            // Whole seconds, rounded down: 2,900 ms reports 2.
            msg.what = (int) (length / 1000);
            msg.obj = recordFile.getAbsolutePath();
            recordListener.handleMessage(msg);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 语音文件交给发送：平台没有单独的语音上传，消息带着录音文件发出，回调 what 为 1、obj 为这条消息
     */
    public void uploadAudio(ConsultationListVo bean, Handler.Callback callback) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = bean;
        // The callback runs at once on the caller's thread; nothing is sent over the network here.
        callback.handleMessage(msg);
    }

    /**
     * 播放一条语音消息；正在放的这条再点一下就停下
     */
    public void play(ConsultationListVo bean) {
        // Tapping the same message object again only stops it, because stopPlay clears playing
        // before the check returns.
        boolean same = bean == playing;
        stopPlay();
        if (same) {
            return;
        }
        String file = bean.getVoiceImageFile();
        // An existing local file plays directly. Otherwise the value is treated as a file name
        // under the server's upload folder.
        String source = file != null && new File(file).exists() ? file : HttpApi.url + "upload/" + file;
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // prepare is synchronous, so a remote source is loaded on the calling thread before
            // playback starts.
            player.prepare();
            player.start();
            playing = bean;
            bean.isPlayingVoice = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // playing is set only after start, so a failed play releases the player without
            // marking the message or stopping an animation.
            stopPlay();
            Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 停下正在放的语音 */
    public void stopPlay() {
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player never reached a prepared or
                // started state; release still runs after it is caught.
                player.stop();
            } catch (RuntimeException e) {
                // 还没开始放
            }
            player.release();
            player = null;
        }
        if (playing != null) {
            playing.isPlayingVoice = false;
            playing = null;
            if (activity instanceof HandleAdapter) {
                ((HandleAdapter) activity).stopAnim();
            }
        }
    }
}
