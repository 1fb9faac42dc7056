package com.belsaro.taxiblu.app.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

public class ViewUtil {

    /** Wake lock kept between calls so that it can be released later. */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Scales by the logical density (the density bucket over the 160 baseline), so 10 dp at
     * density 2 gives 20 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same density factor; at density 2, 25 px gives 12.5, which
     * Math.round turns into 13.
     */
    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }


    /**
     * Sets visibility first so the fade-in is shown, then sets it again when the animation ends,
     * so the final state matches the last call even if an earlier animation finishes later.
     */
    public static void showProgress(final boolean show, final View progressView, Activity activity) {
        int shortAnimTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Same fade logic as showProgress, applied to the opaque progress view.
     */
    public static void showProgressOpaque(final boolean show, final View progressViewOpaque, Activity activity) {
        int shortAnimTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
        progressViewOpaque.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Loads a drawable and tints it with the given color.
     *
     * @param context
     * @param drawableRes
     * @param colorRes
     * @return
     */
    public static Drawable getDrawableFromVector(Context context, int drawableRes, int colorRes) {

        // Throws if the resource cannot be loaded, because mutate receives the drawable without a
        // null check.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();

        // Mutated first, so the tint stays on this instance and other users of the same resource
        // keep their color.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));

        return drawable;
    }



    public static Spanned formatHtmlContent(String content) {

        Spanned result;
        // From Android N on, the one-argument fromHtml is deprecated; legacy mode keeps the old
        // block spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(content);
        }

        return result;
    }




    /**
     * Keeps the screen on for a limited time, or releases the lock.
     *
     * @param keepOn
     */
    public static void setKeepScreenOn(boolean keepOn, Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The lock is created once and reused, so a release call reaches the lock that an earlier
        // call acquired.
        if (wakeLock == null && pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TaxiMilano");
            // Not counted: however many keep-on calls came before, one release turns it off.
            wakeLock.setReferenceCounted(false);
        }

        PowerManager.WakeLock wl = wakeLock;

        if (wl != null) {
            if (keepOn) {    // 7 min = 420000
                // Each call re-acquires with a timeout of 420000 ms (seven minutes), after which
                // the system releases the lock itself.
                wl.acquire(420000);
            } else if (wl.isHeld()) {
                wl.release();
            }
        }
    }


}
