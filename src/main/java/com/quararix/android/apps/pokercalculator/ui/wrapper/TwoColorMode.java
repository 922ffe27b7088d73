package com.quararix.android.apps.pokercalculator.ui.wrapper;

import com.quararix.android.apps.pokercalculator.R;

/**
 * Card set in two colours: black spades and clubs, red hearts and diamonds. Spades, hearts and the
 * rank buttons are those of FourColorMode; diamonds and clubs have their own cards and icons.
 */
public class TwoColorMode extends ColorMode {

    public TwoColorMode() {
        ColorMode fourColorMode = new FourColorMode();
        setSpadesResources(fourColorMode.getSpadesResources());
        setHeartsResources(fourColorMode.getHeartsResources());
        setValuesResources(fourColorMode.getValuesResources());
        setSpadesSuit(fourColorMode.getSpadesSuits());
        setHeartsSuit(fourColorMode.getHeartsSuits());
        setNoneResource(fourColorMode.getNoneResource());

        setDiamondsResources(new int[] {
                R.drawable.ic_dr2,
                R.drawable.ic_dr3,
                R.drawable.ic_dr4,
                R.drawable.ic_dr5,
                R.drawable.ic_dr6,
                R.drawable.ic_dr7,
                R.drawable.ic_dr8,
                R.drawable.ic_dr9,
                R.drawable.ic_dr10,
                R.drawable.ic_drj,
                R.drawable.ic_drq,
                R.drawable.ic_drk,
                R.drawable.ic_dra,
        });

        setClubsResources(new int[] {
                R.drawable.ic_ck2,
                R.drawable.ic_ck3,
                R.drawable.ic_ck4,
                R.drawable.ic_ck5,
                R.drawable.ic_ck6,
                R.drawable.ic_ck7,
                R.drawable.ic_ck8,
                R.drawable.ic_ck9,
                R.drawable.ic_ck10,
                R.drawable.ic_ckj,
                R.drawable.ic_ckq,
                R.drawable.ic_ckk,
                R.drawable.ic_cka,
        });
        setDiamondsSuit(R.drawable.ic_diamonds);
        setClubsSuit(R.drawable.ic_clubs);
    }
}
