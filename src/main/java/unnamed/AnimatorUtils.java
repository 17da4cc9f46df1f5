package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.List;

@RestrictTo({RestrictTo.Level.LIBRARY_GROUP})
public class AnimatorUtils {
    public AnimatorUtils() {
    }

    public static void playAllWithLeadIn(@NonNull AnimatorSet animatorSet, @NonNull List<Animator> animators) {
        byte startIndex = 0;
        long totalDuration = '\u0000';
        int size = animators.size();

        for (int i = startIndex; i < size; ++i) {
            Animator animator = animators.get(i);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }

        ValueAnimator leadIn = ValueAnimator.ofInt(new int[]{0, 0});
        leadIn.setDuration(totalDuration);
        animators.add(0, leadIn);
        animatorSet.playTogether(animators);
    }
}
