/*
 * Fills ColorMode with a four-color card set in which each suit has its own tint; the resource
 * names mark diamonds green and clubs blue. All arrays and ids are set in the constructor, so a
 * mode is complete as soon as it exists. Each suit array and the rank array has 13 entries ordered
 * two through ace, the same order as the picker's rank views. The picker's size check in
 * changeValues (13 ≤ 13) therefore passes, and index i lines up with the same rank.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import com.quararix.android.apps.pokercalculator.R;

public class FourColorMode extends ColorMode {

    /**
     * The three calls set separate fields, so their order has no effect.
     */
    public FourColorMode() {
        setResources();
        setSuits();
        setNoneResource(R.drawable.ic_none);
    }

    /**
     * Array index is the rank position: 0 is two, 8 is ten, 9 jack, 10 queen, 11 king and 12 ace;
     * getCardResource indexes these arrays by the rank's code.
     */
    private void setResources() {
        setSpadesResources(new int[] {
                R.drawable.ic_sb2,
                R.drawable.ic_sb3,
                R.drawable.ic_sb4,
                R.drawable.ic_sb5,
                R.drawable.ic_sb6,
                R.drawable.ic_sb7,
                R.drawable.ic_sb8,
                R.drawable.ic_sb9,
                R.drawable.ic_sb10,
                R.drawable.ic_sbj,
                R.drawable.ic_sbq,
                R.drawable.ic_sbk,
                R.drawable.ic_sba,
        });

        setHeartsResources(new int[] {
                R.drawable.ic_hr2,
                R.drawable.ic_hr3,
                R.drawable.ic_hr4,
                R.drawable.ic_hr5,
                R.drawable.ic_hr6,
                R.drawable.ic_hr7,
                R.drawable.ic_hr8,
                R.drawable.ic_hr9,
                R.drawable.ic_hr10,
                R.drawable.ic_hrj,
                R.drawable.ic_hrq,
                R.drawable.ic_hrk,
                R.drawable.ic_hra,
        });

        setDiamondsResources(new int[] {
                R.drawable.ic_dg2,
                R.drawable.ic_dg3,
                R.drawable.ic_dg4,
                R.drawable.ic_dg5,
                R.drawable.ic_dg6,
                R.drawable.ic_dg7,
                R.drawable.ic_dg8,
                R.drawable.ic_dg9,
                R.drawable.ic_dg10,
                R.drawable.ic_dgj,
                R.drawable.ic_dgq,
                R.drawable.ic_dgk,
                R.drawable.ic_dga,
        });

        setClubsResources(new int[] {
                R.drawable.ic_cb2,
                R.drawable.ic_cb3,
                R.drawable.ic_cb4,
                R.drawable.ic_cb5,
                R.drawable.ic_cb6,
                R.drawable.ic_cb7,
                R.drawable.ic_cb8,
                R.drawable.ic_cb9,
                R.drawable.ic_cb10,
                R.drawable.ic_cbj,
                R.drawable.ic_cbq,
                R.drawable.ic_cbk,
                R.drawable.ic_cba,
        });

        // Rank-only images for the picker's first step, with no suit attached.
        setValuesResources(new int[] {
                R.drawable.ic_v2,
                R.drawable.ic_v3,
                R.drawable.ic_v4,
                R.drawable.ic_v5,
                R.drawable.ic_v6,
                R.drawable.ic_v7,
                R.drawable.ic_v8,
                R.drawable.ic_v9,
                R.drawable.ic_v10,
                R.drawable.ic_vj,
                R.drawable.ic_vq,
                R.drawable.ic_vk,
                R.drawable.ic_va,
        });
    }

    /**
     * Suit icons for the picker's second step.
     */
    private void setSuits() {
        setSpadesSuit(R.drawable.ic_spades);
        setHeartsSuit(R.drawable.ic_hearts);
        setDiamondsSuit(R.drawable.ic_diamonds_green);
        setClubsSuit(R.drawable.ic_clubs_blue);
    }

}
