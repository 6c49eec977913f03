package floatcallback;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import floatmode.SidePattern;

/**
 * Stands in for EasyFloat's com.lzf.easyfloat.interfaces.OnFloatAnimator (EasyFloat is not served
 * here): builds the enter and exit animators of a float; null means no animation.
 */
public interface FloatAnimator {
    Animator enterAnim(View view, ViewGroup parentView, SidePattern sidePattern);

    Animator exitAnim(View view, ViewGroup parentView, SidePattern sidePattern);
}
