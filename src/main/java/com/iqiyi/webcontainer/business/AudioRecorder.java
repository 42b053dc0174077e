/*
 * Measures microphone loudness. A background thread reads 16-bit PCM at 44100 Hz and, about every
 * 100 ms, sends a decibel value wrapped in a JSON object to the shared JsCallback. getInstance
 * replaces that static sink on each call and returns the single instance. The worker stops and
 * releases its own AudioRecord when the volatile recording flag clears or the recorder field
 * changes.
 */
package com.iqiyi.webcontainer.business;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iqiyi.webcontainer.bridge.JsCallback;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class AudioRecorder {
    /**
     * This is the minimum buffer size for the same rate, channel and encoding the recorder is
     * built with, and the worker also uses it as the length of its short array.
     */
    static final int bufferSize = AudioRecord.getMinBufferSize(44100,
	    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    static JsCallback dataSink;
    volatile AudioRecord recorder;
    volatile boolean recording;

    private final static class SingletonHolder {
	private static final AudioRecorder INSTANCE = new AudioRecorder();
    }

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance(JsCallback callback) {
	dataSink = callback;
	return SingletonHolder.INSTANCE;
    }

    public void startRecording() {
	if (recording) {
	    DebugLog.e("AudioRecord", "还在录着呢");
	    return;
	}
	// Created lazily because stopRecording drops the recorder and the worker releases it.
	if (recorder == null) {
	    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
		    AudioFormat.CHANNEL_IN_DEFAULT,
		    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}
	// The local copy lets the worker keep and release its recorder after stopRecording nulls the
	// field, and the loop ends once the field stops pointing at it.
	final AudioRecord rec = recorder;
	recording = true;

	new Thread(new Runnable() {

	    @Override
	    public void run() {
		rec.startRecording();
		short[] buffer = new short[bufferSize];
		while (recording && recorder == rec) {
		    int amr = rec.read(buffer, 0, buffer.length);
		    long total = 0;
		    for (int i = 0; i < amr; i++) {
			total += (long) buffer[i] * (long) buffer[i];
		    }
		    // This is the mean square of the samples. For example, two samples of 100 give a total
		    // of 20000, a power of 10000 and 40 decibels.
		    double power = (total / (double) amr);
		    double decibel = 10 * Math.log10(power);
		    // A zero or negative read count sends nothing.
		    if (amr > 0) {
			JSONObject obj = JsonUtils.buildJson(Collections
				.singletonList("decibel"), Collections
				.singletonList((Object) decibel));
			dataSink.sendResult(
				wrapResult(obj, 1), true);//wrapResult(JSONObject jsonData, int result)用于包装回调结果
			DebugLog.d("AudioRecord", "分贝值:" + decibel);
		    }
		    try {
			Thread.sleep(100);
		    } catch (InterruptedException e) {
			ExceptionUtils.printStackTrace(e);
		    }
		}
		rec.stop();
		rec.release();
	    }
	}).start();
    }

    public void stopRecording() {
	// The worker sees this at its next loop check, up to about one read plus 100 ms later.
	recording = false;
	recorder = null;
    }

    private JSONObject wrapResult(JSONObject jsonData, int result) {
	return JsonUtils.buildJson(Arrays.asList("data", "result"),
		Arrays.asList((Object) jsonData, (Object) result));
    }
}
