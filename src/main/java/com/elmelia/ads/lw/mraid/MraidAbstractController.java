/*
 * Holds the MraidView passed at construction and returns it through getView.
 */
package com.elmelia.ads.lw.mraid;

class MraidAbstractController {

    private final MraidView mView;

    MraidAbstractController(MraidView view) {
        mView = view;
    }

    public MraidView getView() {
        return mView;
    }

}
