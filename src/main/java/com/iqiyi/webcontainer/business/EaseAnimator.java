/*
 * Eases a float from a start value to an end value along a fifth-power ease-out curve, one step
 * per tick of a RepeatTimer running every 16 ms on the caller's Looper. It reports start, each
 * value, and then end or cancel to the callback.
 */
package com.iqiyi.webcontainer.business;

public class EaseAnimator implements RepeatTimer.TickListener {
    public interface EaseCallback {
	public void onStart();
	public void onUpdate(float value);
	public void onEnd();
	public void onCancel();
    }

    private EaseCallback listener = null;
    private RepeatTimer  timer    = null;
    private float        startValue = 0f;
    private float        endValue   = 0f;
    private int          frameCount = 0;
    private int          frameIndex = 0;

    public EaseAnimator(EaseCallback l) {
	listener = l;
    }

    public void start(float startValue, float endValue, int duration) {
	stop();
	frameIndex = 0;
	// Frames are counted at the tick interval of 16 ms (1000 / 60 in integer
	// division). A duration of 300 gives 19 frames.
	frameCount = (int)Math.ceil(duration / (double)(1000 / 60));
	this.startValue = startValue;
	this.endValue   = endValue;
	timer = new RepeatTimer(this);
	timer.start(1000 / 60);
	if (listener != null) {
	    listener.onStart();
	    listener.onUpdate(this.startValue);
	}
    }

    public void stop() {
	if (timer != null) {
	    timer.stop();
	    timer = null;
	    if (listener != null) {
		listener.onCancel();
	    }
	}
    }

    @Override
    public void onTick() {
	float distance = endValue - startValue;
	// sf goes from -1 at frame 0 to 0 at frameCount. With 19 frames, frame 9 gives sf of about
	// -0.53 and about 0.96 of the distance.
	float sf = frameIndex++ / (float)frameCount - 1;
	float value = distance * (sf * sf * sf * sf * sf + 1) + startValue;
	if (listener != null) {
	    listener.onUpdate(value);
	}
	// The last update used a frameIndex equal to frameCount, so it reported the end value.
	if (frameIndex > frameCount) {
	    if (timer != null) {
		timer.stop();
		timer = null;
	    }
	    if (listener != null) {
		listener.onEnd();
	    }
	}
    }
}
