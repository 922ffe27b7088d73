package com.quararix.android.apps.showcaseview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Overlay that dims the screen except a circle around its target, shows a title and a text, and
 * hides when tapped.
 */
public class ShowcaseView extends FrameLayout implements View.OnClickListener {
    private final View target;
    private final ShowcaseDrawer drawer;
    private final OnShowcaseEventListener listener;
    private Bitmap buffer;

    public ShowcaseView(Activity activity, View target, CharSequence title, CharSequence text,
                        OnShowcaseEventListener listener) {
        super(activity);
        this.target = target;
        this.listener = listener != null ? listener : OnShowcaseEventListener.NONE;
        drawer = new CircleShowcaseDrawer(getResources().getDisplayMetrics().density * 48);
        drawer.setBackgroundColour(0xCC000000);
        drawer.setShowcaseColour(Color.WHITE);
        setWillNotDraw(false);
        setOnClickListener(this);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(newText(title, 22));
        texts.addView(newText(text, 16));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.listener.onShowcaseViewShow(this);
    }

    public void hide() {
        listener.onShowcaseViewHide(this);
        ((ViewGroup) getParent()).removeView(this);
        listener.onShowcaseViewDidHide(this);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            int[] targetPosition = new int[2];
            int[] ownPosition = new int[2];
            target.getLocationInWindow(targetPosition);
            getLocationInWindow(ownPosition);
            drawer.erase(buffer);
            drawer.drawShowcase(buffer, targetPosition[0] - ownPosition[0] + target.getWidth() / 2f,
                    targetPosition[1] - ownPosition[1] + target.getHeight() / 2f, 1f);
            drawer.drawToCanvas(canvas, buffer);
        }
        super.dispatchDraw(canvas);
    }

    private TextView newText(CharSequence text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
