/*
 * Interpolates linearly between two integers and truncates toward zero: fraction 0.5 from 0 to 5
 * gives 2.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * 整数的估值器
 */
public class IntegerEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return (int) (startValue + fraction * (endValue - startValue));
    }
}
