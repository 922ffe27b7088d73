package com.quararix.android.apps.showcaseview;

/**
 * Callbacks for a ShowcaseView's lifecycle. onShowcaseViewHide fires before onShowcaseViewDidHide.
 */
public interface OnShowcaseEventListener {

    /**
     * A zero implementation of the OnShowcaseEventListener to allow you to only
     * implement those methods you want to.
     */
    public static OnShowcaseEventListener NONE = new OnShowcaseEventListener() {
        @Override public void onShowcaseViewHide(ShowcaseView showcaseView) {}
        @Override public void onShowcaseViewShow(ShowcaseView showcaseView) {}
        @Override public void onShowcaseViewDidHide(ShowcaseView showcaseView) {}
    };

    /**
     * Called when the showcaseview is about to disappear.
     */
    public void onShowcaseViewHide(ShowcaseView showcaseView);

    /**
     * Called when the showcaseview has completely disappeared.
     */
    public void onShowcaseViewDidHide(ShowcaseView showcaseView);

    /**
     * Called when the showcaseview has finished appearing.
     */
    public void onShowcaseViewShow(ShowcaseView showcaseView);
}
