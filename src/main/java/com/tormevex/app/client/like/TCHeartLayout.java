package com.tormevex.app.client.like;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormevex.app.client.R;

/**
 * Hearts for likes: each one rises from the bottom centre to the top while it fades, then is
 * removed.
 */
public class TCHeartLayout extends RelativeLayout {

    private static final int[] HEARTS = {R.drawable.heart0, R.drawable.heart1, R.drawable.heart2};
    private static final long RISE_MS = 3000;

    public TCHeartLayout(Context context) {
        super(context);
    }

    /** index picks the heart image, wrapping round the images there are. */
    public void addFavor(int index) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[Math.abs(index % HEARTS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        heart.animate().translationY(-getHeight()).alpha(0).setDuration(RISE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        });
    }
}
