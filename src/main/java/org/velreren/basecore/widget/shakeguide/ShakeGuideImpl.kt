/*
 * Overlays a shake or twist gesture guide on an ad container and turns accelerometer readings into
 * shake or twist callbacks. Parameters and the container can arrive in either order, and whichever
 * comes second triggers a single view inflation. After that, each updateTime tick feeds checkUI,
 * which shows, fades in and dismisses the guide inside the title window. The same tick feeds
 * checkAct, which registers or unregisters the sensor listener inside the interaction window.
 * ShakeListener reads the shared flags mIsPaused, mIsShaking and mIsShowing and the anchor, and it
 * fires at most one gesture until pause or unregisterListener clears mIsShaking.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.velreren.baselib.utils.c.c_2

import java.lang.ref.WeakReference

import kotlin.d.a_2

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.widget.R

class ShakeGuideImpl : ShakeGuide {
    val TAG = "ShakeGuideImpl"

    companion object {
        const val AD_TYPE_SPLASH = 1
        const val AD_TYPE_HUGE = 2
        const val AD_TYPE_FLOW = 3

        const val GUIDE_TYPE_TWIST_L = 0
        const val GUIDE_TYPE_TWIST_R = 1
        const val GUIDE_TYPE_SHAKE = 2

        const val DELIVER_TWIST = 23
        const val DELIVER_SHAKE = 24
    }

    /**
     * Int.MAX_VALUE means no twist baseline yet. The first usable reading sets it, and
     * updateAnchor then moves it toward the side opposite the required twist. unregisterListener
     * resets it, so every registration starts a fresh baseline.
     */
    private var mAnchor = Int.MAX_VALUE
    /**
     * Degrees the device must rotate past mAnchor before a twist counts. The "rotatedAngle"
     * parameter overrides it.
     */
    private var mRotateAngle = 45

    private var mRootView: ViewGroup? = null
    private var mWkContext: WeakReference<Context>? = null
    private var mAdType = -1
    private var mGuideType = -1
    private var mGuideText = ""
    private var mLottieArrow: LottieAnimationView? = null
    private var mLottiePhone: LottieAnimationView? = null
    /**
     * The title window is [titleStartTime, titleEndTime) and the interaction window is
     * [interTouchTime, interTouchEndTime], inclusive at both ends. Both are measured in the same
     * units as the value passed to updateTime.
     */
    private var mShakeTitleEndTime = -1
    private var mShakeTitleTime = -1

    private var mShakeInteractTime = -1
    private var mShakeInteractEndTime = -1

    private var mAlphaAnim: ObjectAnimator? = null
    private var mShakeRoot: View? = null
    private var mShakeText: TextView? = null
    private var mVibrator: Vibrator? = null
    private var mSensorManager: SensorManager? = null

    private var mParameters: Map<String, Any?>? = null
    private var mShakeCallback: ShakeGuide.ShakeGuideCallback? = null

    /**
     * Volatile because the sensor callback reads it while lifecycle calls write it.
     */
    @Volatile
    private var mIsPaused = false
    private var mIsRegistered = false
    private var mIsViewInited = false
    /**
     * Gates arrow progress updates. Animation start listeners and resume set it, and dismiss and
     * pause clear it.
     */
    private var mIsShowing = false

    /**
     * Marks that checkUI has already revealed the guide in the current title window, so the
     * fade-in runs once per window.
     */
    @Volatile
    private var mIsShowed = false
    private var mShakeContent: View? = null
    private var mSplashBottomMargin: Int = 0
    /**
     * Latches once a gesture fires, so later sensor events are ignored until pause or
     * unregisterListener clears it.
     */
    private var mIsShaking = false

    private val mSensorEventListener = ShakeListener()
    /**
     * Delivers the twist callback through the main looper 100 ms after the vibration starts.
     */
    private var mUIHandler = Handler(Looper.getMainLooper())

    /**
     * Stores the margin and applies it at once if the splash content view already exists. initView
     * reapplies a stored positive margin after inflation, so calling this first still works. A
     * value of zero or less uses c_2.a(activity, 143f) instead. Only splash layouts set
     * mShakeContent, so other ad types are unaffected.
     */
    fun setBottomMargin(bottomMargin: Int) {
        this.mSplashBottomMargin = bottomMargin
        if (mShakeContent != null) {
            val layoutParams = mShakeContent?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin =
                if (mSplashBottomMargin <= 0) c_2.a(mRootView?.context as Activity, 143f) else mSplashBottomMargin
        }
    }

    /**
     * If parameters are already set, views are inflated now; otherwise setParameters will inflate
     * them once it runs.
     */
    override fun setAdContainer(rootView: ViewGroup) {
        mRootView = rootView
        mWkContext = WeakReference(rootView.context)
        if (mParameters != null) {
            initView(rootView, mAdType, mGuideType)
        }
    }

    /**
     * Both checks run on every tick, so guide visibility and sensor registration each follow their
     * own window independently.
     */
    override fun updateTime(showed: Int) {
        checkUI(showed)
        checkAct(showed)
    }

    override fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback) {
        mShakeCallback = callback
    }

    /**
     * A null map leaves every field unchanged, but initView is still attempted when a container
     * exists. Missing keys fall back to the defaults shown. A value of the wrong type makes the
     * cast throw ClassCastException instead of falling back.
     */
    override fun setParameters(parameters: Map<String, Any?>?) {
        parameters?.run {
            this@ShakeGuideImpl.mParameters = parameters
            mAdType = parameters["adType"] as Int? ?: -1
            mGuideType = parameters["guideType"] as Int? ?: 0
            mShakeTitleTime = parameters["titleStartTime"] as Int? ?: 0
            mShakeTitleEndTime = parameters["titleEndTime"] as Int? ?: 0
            mShakeInteractTime = parameters["interTouchTime"] as Int? ?: 0
            mShakeInteractEndTime = parameters["interTouchEndTime"] as Int? ?: 0
            mRotateAngle = parameters["rotatedAngle"] as Int? ?: 45
            mGuideText = parameters["creativeTitle"] as String? ?: ""
            DebugLog.d(TAG, parameters)
        }
        if (null != mRootView) initView(mRootView as ViewGroup, mAdType, mGuideType)
    }

    override fun getParameters(): Map<String, Any?>? {
        return mParameters
    }

    /**
     * Does nothing before parameters arrive. It hides the whole container and pauses both
     * animations but leaves the sensor registration alone, because checkAct manages that on its
     * own.
     */
    override fun dismiss() {
        DebugLog.d(TAG, "dismiss")
        if (mParameters == null) {
            return
        }

        mIsShowed = false
        mIsShowing = false
        mRootView?.visibility = View.GONE
        mLottieArrow?.pauseAnimation()
        mLottiePhone?.pauseAnimation()
    }

    /**
     * Drops view references and parameters, unregisters the sensor and clears the init flag, so a
     * later setParameters with a container inflates again. A second call returns early because
     * mParameters is already null.
     */
    override fun destroy() {
        DebugLog.d(TAG, "destroy")
        if (mParameters == null) {
            return
        }

        dismiss()

        mLottieArrow = null
        mLottiePhone = null
        mParameters = null
        unregisterListener()

        mIsViewInited = false
    }

    override fun isShowed(): Boolean {
        return mIsShowed
    }

    /**
     * Clearing mIsShaking and unregistering means the next updateTime inside the interaction
     * window re-registers with a new anchor.
     */
    override fun pause() {
        DebugLog.d(TAG, "pause")

        mIsPaused = true
        mIsShowing = false
        mIsShaking = false
        mLottiePhone?.pauseAnimation()
        unregisterListener()
    }

    /**
     * Rewinds the arrow to its start. The sensor is not re-registered here; the next updateTime
     * tick inside the interaction window does that.
     */
    override fun resume() {
        DebugLog.d(TAG, "resume")

        mIsPaused = false
        mIsShowing = true
        mLottieArrow?.progress = 0f
        mLottiePhone?.resumeAnimation()
    }

    /**
     * Returns -1 for other types, but initView calls this only for splash and flow.
     */
    private fun getLayoutId(adType: Int): Int {
        when (adType) {
            AD_TYPE_SPLASH -> {
                return R.layout.shake_guide_layout_splash
            }
            AD_TYPE_HUGE -> {
                return R.layout.shake_guide_layout_huge
            }
            AD_TYPE_FLOW -> {
                return R.layout.shake_guide_layout_flow
            }
        }
        return -1
    }

    /**
     * mIsViewInited makes this a one-time operation. For the huge type, the container itself is
     * searched for the guide views. Splash and flow inflate their own layout into the cleared
     * container. Any guideType other than SHAKE takes the twist path.
     */
    private fun initView(rootView: ViewGroup, adType: Int, guideType: Int) {
        if (rootView.context == null) return
        if (mIsViewInited) return

        mIsViewInited = true

        var inflatedView: View? = null

        when (adType) {
            AD_TYPE_HUGE -> {
                inflatedView = rootView
            }
            AD_TYPE_SPLASH, AD_TYPE_FLOW -> {
                // Clears the container so that repeated setups never stack guide layouts.
                rootView.removeAllViews()
                val from = LayoutInflater.from(rootView.context)
                val layoutId = getLayoutId(adType)
                // The view is inflated detached so that addLottieToContainer can attach it with
                // MATCH_PARENT FrameLayout parameters.
                inflatedView = from.inflate(layoutId, rootView, false)
                addLottieToContainer(rootView, inflatedView, adType)
            }
            else -> {
                return
            }
        }
        when (guideType) {
            GUIDE_TYPE_SHAKE -> if (inflatedView != null) initShakeView(inflatedView)
            else -> if (inflatedView != null) initTwistView(inflatedView, guideType)
        }
        // Reapplies a margin that was set before mShakeContent existed.
        if (mSplashBottomMargin > 0) setBottomMargin(mSplashBottomMargin)

    }

    private fun addLottieToContainer(rootView: ViewGroup, inflateView: View, adType: Int) {
        if (AD_TYPE_SPLASH == adType || AD_TYPE_FLOW == adType) {
            rootView.addView(
                inflateView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Only non-splash ads forward taps on the guide to onClick. The 300 ms alpha fade is started
     * by checkUI. Its start listener rewinds and pauses the phone animation, and checkUI calls
     * playAnimation right after start(), so the loop restarts from the first frame when the guide
     * appears.
     */
    private fun initShakeView(view: View) {
        DebugLog.d(TAG, "initShakeView")


        if (mAdType != AD_TYPE_SPLASH) {
            view.setOnClickListener {
                mShakeCallback?.onClick()
            }
        }
        if (mAdType == AD_TYPE_SPLASH)
            mShakeContent = view.findViewById(R.id.ad_shake_content)

        mShakeRoot = view.findViewById(R.id.ad_shake_root)
        mLottiePhone = view.findViewById(R.id.ad_shake_view)
        mShakeText = view.findViewById(R.id.ad_shake_text)

        mAlphaAnim = ObjectAnimator.ofFloat(mShakeRoot, View.ALPHA, 0f, 1f)
        mAlphaAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                mLottiePhone?.progress = 0f
                mLottiePhone?.pauseAnimation()
            }
        })
        mAlphaAnim?.duration = 300

        mShakeRoot?.visibility = View.VISIBLE
        // An empty creativeTitle falls back to a built-in default prompt.
        mShakeText?.text = if (TextUtils.isEmpty(this.mGuideText)) "摇一摇进入详情页面" else this.mGuideText

        mLottiePhone?.run {
            imageAssetsFolder = "images"
            // Splash ads use a different phone animation asset from the other ad types.
            setAnimation(if (mAdType == AD_TYPE_SPLASH) "lottie/guide_shake.json" else "lottie/guide_shake_new.json")
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugLog.d(TAG, "onAnimationEnd $mAdType")

                    this@run.setProgress(0f)
                    this@run.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    mLottiePhone?.progress = 0f
                }

                override fun onAnimationStart(animation: Animator?) {
                    mIsShowing = true
                }
            })
            repeatCount = LottieDrawable.INFINITE
            this.visibility = View.VISIBLE
            playAnimation()
        }

    }

    /**
     * Unlike the phone view, the arrow is never left playing. checkUI's playAnimation triggers its
     * start listener, which pauses it at frame 0 straight away, so updateTwistArrow can drive it
     * as a progress meter through its progress value.
     */
    private fun initTwistView(view: View, guideType: Int) {
        DebugLog.d(TAG, "initTwistView")

        if (mAdType != AD_TYPE_SPLASH) {
            view.setOnClickListener {
                mShakeCallback?.onClick()
            }
        }

        if (mAdType == AD_TYPE_SPLASH)
            mShakeContent = view.findViewById(R.id.ad_twist_content)

        mShakeRoot = view.findViewById(R.id.ad_twist_root)
        mLottieArrow = view.findViewById(R.id.ad_twist_arrow)
        mLottiePhone = view.findViewById(R.id.ad_twist_view)
        mShakeText = view.findViewById(R.id.ad_twist_text)

        mAlphaAnim = ObjectAnimator.ofFloat(mShakeRoot, View.ALPHA, 0f, 1f)
        mAlphaAnim?.duration = 300

        mShakeRoot?.visibility = View.VISIBLE
        mShakeText?.text = this.mGuideText

        mLottieArrow?.run {
            imageAssetsFolder = "images"
            // Any guide type other than TWIST_L gets the right-hand assets.
            setAnimation(if (guideType == GUIDE_TYPE_TWIST_L) "lottie/guide_arrow_l.json" else "lottie/guide_arrow_r.json")
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@run.progress = 0f
                    this@run.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@run.progress = 0f
                }

                override fun onAnimationStart(animation: Animator?) {
                    mIsShowing = true

                    this@run.pauseAnimation()
                    this@run.progress = 0f
                    this@run.visibility = View.VISIBLE
                }
            })
            visibility = View.VISIBLE
        }

        mLottiePhone?.run {
            imageAssetsFolder = "images"
            setAnimation(if (mGuideType == GUIDE_TYPE_TWIST_L) "lottie/guide_twist_phone_l.json" else "lottie/guide_twist_phone_r.json")
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@run.progress = 0f
                    this@run.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@run.progress = 0f
                }

                override fun onAnimationStart(animation: Animator?) {
                    mIsShowing = true
                }
            })
            // The phone animation loops but is not started here; checkUI starts it when the title
            // window opens.
            repeatCount = LottieDrawable.INFINITE
            this.visibility = View.VISIBLE
        }
    }

    /**
     * For example, with a title window of 3 to 8, showed=2 hides the container and clears
     * mIsShowed. Values 3 through 7 reveal it once. Any value from 8 upward dismisses it if it is
     * still visible.
     */
    private fun checkUI(showed: Int) {
        if (showed < mShakeTitleTime) {
            DebugLog.d(TAG, "checkUI gone $showed")
            mRootView?.visibility = View.GONE
            mIsShowed = false
            return
        }

        if (mShakeTitleTime <= showed && mShakeTitleEndTime > showed) {
            if (mIsShowed) return
            mIsShowed = true

            mRootView?.visibility = View.VISIBLE
            // Order matters here: starting the fade rewinds the phone animation, and then both
            // animations are played.
            mAlphaAnim?.start()
            mLottieArrow?.playAnimation()
            mLottiePhone?.playAnimation()

            DebugLog.d(TAG, "checkUI show $showed")
        } else if (showed >= mShakeTitleEndTime) {
            // The extra visibility check limits dismiss to the first tick past the window; after
            // that, both conditions are false.
            if (isShowed() || mRootView?.visibility == View.VISIBLE) {
                DebugLog.d(TAG, "checkUI dismiss $showed")
                dismiss()
            }
        }
    }

    /**
     * For example, with an interaction window of 2 to 10, showed=1 unregisters, values 2 through
     * 10 register once, and 11 or more unregisters. If the weak context has been collected,
     * nothing registers and the next tick tries again.
     */
    private fun checkAct(showed: Int) {
        if (showed < mShakeInteractTime) {
            unregisterListener()
            return
        }

        if (mShakeInteractTime <= showed && mShakeInteractEndTime >= showed) {
            if (mIsRegistered) return

            mWkContext?.get()?.run {
                registerListener(this)
            }
        } else if (showed > mShakeInteractEndTime) {
            unregisterListener()
        }
    }

    /**
     * The vibrator and sensor manager are looked up once and reused across registrations. The
     * accelerometer is sampled at SENSOR_DELAY_NORMAL.
     */
    private fun registerListener(context: Context) {
        DebugLog.d(TAG, "checkAct registerListener $mIsRegistered")
        mIsRegistered = true

        mVibrator = mVibrator ?: context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mSensorManager = mSensorManager ?: context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        mSensorManager?.run {
            registerListener(mSensorEventListener, getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        } ?: run {
            DebugLog.e(TAG, "Cannot Register Listener")
        }
    }

    private fun unregisterListener() {
        DebugLog.d(TAG, "checkAct unregisterListener $mIsRegistered")
        mIsRegistered = false
        mAnchor = Int.MAX_VALUE
        mSensorManager?.unregisterListener(mSensorEventListener)
        mIsShaking = false
    }

    inner class ShakeListener : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

        /**
         * Events are ignored while paused and after a gesture has already fired.
         */
        override fun onSensorChanged(event: SensorEvent) {
            if (mIsPaused || mIsShaking) {
                DebugLog.e(TAG, "---- $mIsPaused $mIsShaking")
                return
            }

            when (mGuideType) {
                GUIDE_TYPE_SHAKE -> if (isShaking(event)) {
                    mIsShaking = true

                    mVibrator?.run { vibrate(100) }
                    mShakeCallback?.onShake()

                    DebugLog.d(TAG, "is shaking")
                }
                GUIDE_TYPE_TWIST_L, GUIDE_TYPE_TWIST_R -> {
                    val degree = getTwistDegree(event)
                    // getTwistDegree returns -1 when the tilt reading is unreliable, and 0 is
                    // skipped as well.
                    if (degree <= 0) return

                    // Values 1 to 179 become 361 to 539, so the usable scale runs from 180 to 539
                    // without a gap at 0/360. For example, 10 becomes 370 while 350 stays 350, so
                    // a move from 350 to 10 reads as +20 rather than -340.
                    val orientation =
                        if (degree < 180) {
                            degree + 360
                        } else {
                            degree
                        }

                    // The anchor is updated before the arrow is drawn, so progress is always
                    // measured against the latest baseline.
                    updateAnchor(orientation)
                    updateTwistArrow(orientation)

                    // A completed twist fills the arrow, vibrates for 100 ms and delivers onShake
                    // 100 ms later.
                    if (isTwist(orientation)) {
                        mIsShaking = true
                        mLottieArrow?.progress = 1f
                        mVibrator?.run { vibrate(100) }
                        mUIHandler?.postDelayed({
                            mShakeCallback?.onShake()
                        }, 100)

                        DebugLog.d(TAG, "is twisting")
                    }
                }
            }
        }

        /**
         * Fires when any single axis exceeds 12 m/s². Gravity alone is about 9.8, so a device at
         * rest does not trigger it.
         */
        private fun isShaking(event: SensorEvent): Boolean {
            val mySensor = event.sensor
            if (mySensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                val value = 12.0
                if (Math.abs(x) > value || Math.abs(y) > value || Math.abs(z) > value) {
                    return true
                }
            }
            return false
        }

        /**
         * For example, with an anchor of 400 and an angle of 45, TWIST_L fires at 355 or lower.
         * With an anchor of 300, TWIST_R fires only above 345; the left bound is inclusive and the
         * right bound is strict.
         */
        private fun isTwist(orientation: Int): Boolean {
            return when (mGuideType) {
                GUIDE_TYPE_TWIST_L ->
                    orientation <= mAnchor - mRotateAngle

                GUIDE_TYPE_TWIST_R -> orientation > mAnchor + mRotateAngle

                else -> false
            }
        }

        /**
         * The axes are negated and the tilt angle in the screen plane comes from atan2, converted
         * to degrees. A reading is rejected (-1) when x²+y² is below z²/4, meaning the device is
         * too close to flat. For example, x=1, y=1, z=9 gives 8 < 81, so the result is -1.
         */
        private fun getTwistDegree(event: SensorEvent): Int {
            var orientation = -1
            val x = -event.values[0]
            val y = -event.values[1]
            val z = -event.values[2]
            val magnitude = x * x + y * y
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                val oneEightyOverPi = 57.29577957855f
                val angle = Math.atan2((-y).toDouble(), x.toDouble()).toFloat() * oneEightyOverPi
                orientation = 90 - a_2.a(angle)
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360
                }
                while (orientation < 0) {
                    orientation += 360
                }
            }
            return orientation
        }

        /**
         * TWIST_L keeps the highest orientation seen and TWIST_R the lowest. A user who first
         * leans the wrong way therefore shifts the baseline instead of losing ground. For example,
         * TWIST_L readings of 400 then 410 set the anchor to 410, so the twist then needs 365 or
         * lower.
         */
        private fun updateAnchor(orientation: Int) {
            if (mAnchor == Int.MAX_VALUE) mAnchor = orientation

            when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> if (orientation > mAnchor) mAnchor = orientation

                GUIDE_TYPE_TWIST_R -> if (orientation < mAnchor) mAnchor = orientation
            }
        }

        /**
         * Progress is the fraction of mRotateAngle covered from the anchor, clamped to 1 beyond it
         * and 0 on the wrong side. For example, with a TWIST_L anchor of 410, an angle of 45 and
         * an orientation of 380, progress is 30/45 ≈ 0.67.
         */
        private fun updateTwistArrow(orientation: Int) {
            val guideType = mGuideType
            if (!mIsShowing) return

            when (guideType) {
                GUIDE_TYPE_TWIST_L -> {
                    val progress: Float =
                        if (mAnchor - mRotateAngle <= orientation && mAnchor >= orientation) {
                            ((mAnchor - orientation).toFloat()) / mRotateAngle
                        } else if (orientation <= mAnchor && orientation < mAnchor - mRotateAngle) {
                            1f
                        } else {
                            0f
                        }
                    if (progress >= 0) mLottieArrow?.progress = progress
                }
                GUIDE_TYPE_TWIST_R -> {
                    val progress: Float = if (mAnchor <= orientation && mAnchor + mRotateAngle >= orientation) {
                        ((orientation - mAnchor).toFloat()) / mRotateAngle
                    } else if (orientation > mAnchor && orientation > mAnchor + mRotateAngle) {
                        1f
                    } else {
                        0f
                    }
                    if (progress >= 0) mLottieArrow?.progress = progress
                }
            }
        }
    }

}
