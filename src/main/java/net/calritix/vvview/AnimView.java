/*
 * Stacks one full-size ImageView per drawable and loops a chained alpha fade across them for as
 * long as a shared flag stays set. initialize must run before animate, because animate reads the
 * image array. The AnimatorSet's listener reads the same flag at the end of each pass and restarts
 * the set while the flag is still true.
 */
package net.calritix.vvview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimView extends FrameLayout {

    /**
     * Shared by animate, which sets or clears it, and by AnimListener, which checks it after each
     * pass.
     */
    private AtomicBoolean animateFlag;
    private ImageView[] images;
    private AnimatorSet animatorSet;
    /**
     * Length of each single fade in milliseconds. A running set keeps the animators it was built
     * with, so setDuration only affects a set built by a later animate call.
     */
    private long duration = 120;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(int[] rids) {
        animateFlag = new AtomicBoolean(false);
        images = new ImageView[rids.length];
        for (int i = 0; i < rids.length; i++) {
            ImageView imv = new ImageView(getContext());
            imv.setBackgroundColor(Color.TRANSPARENT);
            imv.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imv.setImageResource(rids[i]);
            images[i] = imv;
            // Later images are added on top, so the last drawable covers the others while all are
            // opaque.
            addView(imv);
        }
    }

    /**
     * Stopping only clears the flag. The running pass finishes, and onAnimationEnd then declines
     * to restart it. Starting while already running is ignored; starting while a stopped pass is
     * still running sets the flag again, so that pass loops on.
     */
    public void animate(boolean start) {
        if (!start) {
            animateFlag.set(false);
            return;
        }
        if (start && animateFlag.get())
            return;

        animateFlag.set(true);
        if (animatorSet != null && animatorSet.isRunning())
            return;
        // Fade-ins are stored from the last image to the first, then fade-outs from the first to
        // the last. With 3 images the array is in2, in1, in0, out0, out1, out2.
        ObjectAnimator[] anims = new ObjectAnimator[images.length * 2];
        int i = 0;
        for (int j = images.length - 1; j >=0 ; j--) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(images[j], "alpha", 0.1f, 1.0f);
            anim.setDuration(duration);
            anims[i++] = anim;
        }
        for (int j = 0; j < images.length; j++) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(images[j], "alpha", 1.0f, 0.1f);
            anim.setDuration(duration);
            anims[i++] = anim;
        }
        animatorSet = new AnimatorSet();
        // Each step makes anims[j] play before anims[j-1] after a delay of one duration, so the
        // array runs from its end backwards. With 3 images and 120 ms that is out2, out1, out0,
        // in0, in1, in2, about 840 ms per pass including the first delay.
        for (int j = i - 1; j >= 1; j--) {
            animatorSet.play(anims[j]).before(anims[j - 1]).after(duration);
        }
        animatorSet.play(anims[0]);
        animatorSet.addListener(new AnimListener());
        animatorSet.start();
    }

    public boolean animateState() {
        return animateFlag.get();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private class AnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animateFlag.get())
                animation.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
