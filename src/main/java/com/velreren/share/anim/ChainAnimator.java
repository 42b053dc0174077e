/*
 * Animates the children of a share container into place on a chain of springs, and provides a
 * debug dialog to tune the animation. start() hides the children and posts animateRunnable. The
 * runnable attaches one spring per child, parks all springs at an offset derived from the first
 * child's height, and sends the first spring to 0 so the others follow. Each spring update moves
 * its child and begins a one-time fade-in. The tuning values are static, so dialog edits reach
 * every instance at its next start().
 */
package com.velreren.share.anim;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.share.R;
import com.velreren.share.util.ShareUtils;

import java.util.List;

import org.velreren.basecore.widget.ToastUtils;

/**
 * 分享弹窗中各元素弹性动画，帮助类
 */
public class ChainAnimator {
    //以下变量可通过调试页面做调整
    private static double bounceFactor = 0.4;//弹簧起始位置相对第一个子View高度的比例
    /**
     * These four are passed to SpringChain.create in this order: main tension, main friction,
     * attachment tension, attachment friction.
     */
    private static int tension = 120;//弹簧链参数-主弹簧张力
    private static int friction = 5;//弹簧链参数-主弹簧摩擦
    private static int mass = 100;//弹簧链参数-跟随弹簧张力
    private static int damping = 10;//弹簧链参数-跟随弹簧摩擦
    private static long duration = 200;//子View渐显的alpha动画时长

    private ViewGroup container;//分享界面的容器
    private SpringChain springChain;
    /**
     * Only start() posts this, and only after creating springChain, so the chain is never null
     * here.
     */
    private Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a first child there is no height to derive the start offset from.
            if (container == null || container.getChildAt(0) == null) {
                return;
            }

            // 所有弹簧的初始位置坐标
            final double threshold = container.getChildAt(0).getMeasuredHeight() * bounceFactor;

            // Springs are added in child index order, so spring i moves child i, and spring 0,
            // which later becomes the control spring, belongs to the first child.
            for (int i = 0, size = container.getChildCount(); i < size; i++) {
                //遍历容器中要跳动的子view
                final View child = container.getChildAt(i);
                springChain.addSpring(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        double value = spring.getCurrentValue();
                        //子View仍透明且弹簧已离开起点时，开始渐显
                        if (FloatUtils.isEqual(child.getAlpha(), 0f) && value < threshold - 5) {
                            // Raising alpha just above 0 makes the check fail on later updates, so
                            // each child's fade starts only once. Example: the first child is 200
                            // px tall and bounceFactor is 0.4, so threshold is 80 and the fade
                            // starts when the value drops below 75.
                            child.setAlpha(0.01f);
                            child.animate().setDuration(duration)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .alpha(1f);
                        }
                        child.setTranslationY((float) value);
                    }
                });
            }


            // setCurrentValue notifies the listeners, so each child jumps to the offset at once.
            // The value equals threshold, which is not below threshold - 5, so no fade starts yet.
            for (Spring spring : springChain.getAllSprings()) {
                spring.setCurrentValue(threshold);
            }

            // 以第一个弹簧为控制弹簧，带动整条链回到0
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
        }
    };

    public ChainAnimator(ViewGroup container) {
        this.container = container;
    }

    /**
     * A new chain is built on every call from the current statics. If the app is not in the
     * foreground, the children are neither hidden nor animated.
     */
    public void start() {
        springChain = SpringChain.create(tension, friction, mass, damping);
        if (ShareUtils.isAppForeground()) {
            for (int i = 0, size = container.getChildCount(); i < size; i++) {
                container.getChildAt(i).setAlpha(0f);
            }
            container.postDelayed(animateRunnable, 100);
        }
    }

    //移除待执行的动画及弹簧监听
    public void stop() {
        // This cancels a run that is still pending. If the run already happened, detaching the
        // listeners below stops further moves and fade starts.
        container.removeCallbacks(animateRunnable);
        if (springChain != null) {
            List<Spring> springs = springChain.getAllSprings();
            for (Spring spring : springs) {
                spring.removeAllListeners();
            }
        }
    }

    /**
     * A click closes the given dialog first, then opens the settings dialog for this activity.
     */
    public void bindDebugTrigger(final Activity activity, final Dialog dialog, View trigger) {
        //前提是trigger是个TextView，不然对控件强转的时候报异常
        if (trigger instanceof TextView) {
            ((TextView) trigger).setText("点此调试动画参数");
            ((TextView) trigger).setTextColor(0xffff0000);//红色文字
            ((TextView) trigger).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSettingsDialog(activity);
                }
            });
        }
    }

    /**
     * Static because it edits only the shared static values; the fields open showing their current
     * values.
     */
    public static void showSettingsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);

        View contentView =
                LayoutInflater.from(activity).inflate(R.layout.phone_chainanim_setting, null);
        final EditText etBounce = (EditText) contentView.findViewById(R.id.et__1);
        final EditText etTension = (EditText) contentView.findViewById(R.id.et__2);
        final EditText etFriction = (EditText) contentView.findViewById(R.id.et__3);
        final EditText etMass = (EditText) contentView.findViewById(R.id.et__4);
        final EditText etDamping = (EditText) contentView.findViewById(R.id.et__5);
        final EditText etDuration = (EditText) contentView.findViewById(R.id.et__6);

        etBounce.setText(String.valueOf(bounceFactor));
        etTension.setText(String.valueOf(tension));
        etFriction.setText(String.valueOf(friction));
        etMass.setText(String.valueOf(mass));
        etDamping.setText(String.valueOf(damping));
        etDuration.setText(String.valueOf(duration));

        contentView.findViewById(R.id.bt_chainanim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are parsed in order. Values are applied only when every field parses.
                double newBounce;
                int newTension, newFriction, newMass, newDamping;
                long newDuration;
                // Empty or non-numeric text throws NumberFormatException, and so does a decimal in
                // an integer field, such as 1.5 for tension. Only the format is checked, so any
                // number that parses is kept.
                try {
                    newBounce = Double.parseDouble(etBounce.getText().toString());
                    newTension = Integer.parseInt(etTension.getText().toString());
                    newFriction = Integer.parseInt(etFriction.getText().toString());
                    newMass = Integer.parseInt(etMass.getText().toString());
                    newDamping = Integer.parseInt(etDamping.getText().toString());
                    newDuration = Long.parseLong(etDuration.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.defaultToast(activity, "参数格式错误");
                    return;
                }
                bounceFactor = newBounce;
                tension = newTension;
                friction = newFriction;
                mass = newMass;
                damping = newDamping;
                duration = newDuration;
                ToastUtils.defaultToast(activity, "设置成功");
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.bt_fuwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset applies these values to the statics at once, without the confirm button,
                // and shows them in the fields; the dialog stays open.
                bounceFactor = 1.00;
                tension = 55;
                friction = 6;
                mass = 85;
                damping = 9;
                duration = 250;

                etBounce.setText(String.valueOf(bounceFactor));
                etTension.setText(String.valueOf(tension));
                etFriction.setText(String.valueOf(friction));
                etMass.setText(String.valueOf(mass));
                etDamping.setText(String.valueOf(damping));
                etDuration.setText(String.valueOf(duration));
            }
        });
        dialog.setTitle(null);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
