/*
 * Holds the drawable resource ids for one card color scheme: a full card image for each suit and
 * rank, a row of rank-only images, one icon per suit and an image for no card. Subclasses fill the
 * fields through the protected setters, normally from their constructor. The getters hand out the
 * stored arrays themselves, not copies. getCardResource turns a CardCode into the drawable to
 * show.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;

public abstract class ColorMode {

    private int[] spadesResources;
    private int[] heartsResources;
    private int[] diamondsResources;
    private int[] clubsResources;
    private int noneResource;
    private int[] valuesResources;

    private int spadesSuit;
    private int heartsSuit;
    private int diamondsSuit;
    private int clubsSuit;

    /**
     * Null and NONE both map to the no-card image. Any other card indexes its suit's array with
     * the rank's code, so codes must match the order the subclass used, such as two at index 0 and
     * ace at 12 in FourColorMode.
     */
    public int getCardResource(CardCode cardCode) {
        if (cardCode == null || cardCode == CardCode.NONE) {
            return getNoneResource();
        } else {
            int[] resources = getSuitResources(cardCode.getSuit());
            return resources[cardCode.getValue().getCode()];
        }
    }

    public int[] getClubsResources() {
        return clubsResources;
    }

    public int getClubsSuits() {
        return clubsSuit;
    }

    public int getDiamondSuits() {
        return diamondsSuit;
    }

    public int[] getDiamondsResources() {
        return diamondsResources;
    }

    public int[] getHeartsResources() {
        return heartsResources;
    }

    public int getHeartsSuits() {
        return heartsSuit;
    }

    public int getNoneResource() {
        return noneResource;
    }

    public int[] getSpadesResources() {
        return spadesResources;
    }

    public int getSpadesSuits() {
        return spadesSuit;
    }

    /**
     * An unmatched suit yields an empty array, so getCardResource throws an index exception for it
     * instead of returning an id.
     */
    public int[] getSuitResources(CardSuit suit) {
        switch (suit) {
            case SPADES:
                return getSpadesResources();
            case HEARTS:
                return getHeartsResources();
            case DIAMONDS:
                return getDiamondsResources();
            case CLUBS:
                return getClubsResources();
            default:
                break;
        }

        return new int[0];
    }

    /**
     * One image per rank in the picker's order; CardChooseWrapperFirstValue uses it only when it
     * has at least as many entries as its thirteen rank views.
     */
    public int[] getValuesResources() {
        return valuesResources;
    }

    protected void setClubsResources(int[] clubsResources) {
        this.clubsResources = clubsResources;
    }

    protected void setClubsSuit(int clubsSuit) {
        this.clubsSuit = clubsSuit;
    }

    protected void setDiamondsResources(int[] diamondsResources) {
        this.diamondsResources = diamondsResources;
    }

    protected void setDiamondsSuit(int diamondsSuit) {
        this.diamondsSuit = diamondsSuit;
    }

    protected void setHeartsResources(int[] heartsResources) {
        this.heartsResources = heartsResources;
    }

    protected void setHeartsSuit(int heartsSuit) {
        this.heartsSuit = heartsSuit;
    }

    protected void setNoneResource(int noneResource) {
        this.noneResource = noneResource;
    }

    protected void setSpadesResources(int[] spadesResources) {
        this.spadesResources = spadesResources;
    }

    protected void setSpadesSuit(int spadesSuit) {
        this.spadesSuit = spadesSuit;
    }

    protected void setValuesResources(int[] valuesResources) {
        this.valuesResources = valuesResources;
    }

}
