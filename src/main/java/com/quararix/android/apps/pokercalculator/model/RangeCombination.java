/*
 * Maps each two-card starting-hand class to an int code in 0..168 and back. getCode computes the
 * code with arithmetic on the type and the two CardValue codes. getCombinationForCode reverses
 * this: it splits 168 - code into a row and a column of 13, chooses the type from how row and
 * column compare, rebuilds the two CardValues, and then scans values() for the constant whose
 * fields match. The two methods invert each other only for constants whose cards follow the
 * ordering given in the enum comment.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.card.CardValue;

/**
 * One constant per two-card combination: 13 PAIR, 78 EQUAL and 78 DIFFERENT, 169 in all, one per
 * cell of the 13 x 13 code grid. For EQUAL and DIFFERENT, firstCard must have the larger CardValue
 * code. Otherwise getCode lands on the other type's cell, and getCombinationForCode returns a
 * different constant or null.
 */
public enum RangeCombination {
	/**
	 * Constants are grouped by rank. For each rank come the DIFFERENT entries that have it as
	 * secondCard, then its PAIR, then the EQUAL entries that have it as firstCard. This matches
	 * the layout of one grid row, where DIFFERENT, the diagonal PAIR and EQUAL sit in turn.
	 * getCombinationForCode searches by fields, so reordering these lines does not change any
	 * code.
	 */
	P_AA(CombinationType.PAIR, CardValue.ACE, CardValue.ACE),
	E_AK(CombinationType.EQUAL, CardValue.ACE, CardValue.KING),
	E_AQ(CombinationType.EQUAL, CardValue.ACE, CardValue.QUEEN),
	E_AJ(CombinationType.EQUAL, CardValue.ACE, CardValue.JACK),
	E_AT(CombinationType.EQUAL, CardValue.ACE, CardValue.N10),
	E_A9(CombinationType.EQUAL, CardValue.ACE, CardValue.N9),
	E_A8(CombinationType.EQUAL, CardValue.ACE, CardValue.N8),
	E_A7(CombinationType.EQUAL, CardValue.ACE, CardValue.N7),
	E_A6(CombinationType.EQUAL, CardValue.ACE, CardValue.N6),
	E_A5(CombinationType.EQUAL, CardValue.ACE, CardValue.N5),
	E_A4(CombinationType.EQUAL, CardValue.ACE, CardValue.N4),
	E_A3(CombinationType.EQUAL, CardValue.ACE, CardValue.N3),
	E_A2(CombinationType.EQUAL, CardValue.ACE, CardValue.N2),
	
	D_AK(CombinationType.DIFFERENT, CardValue.ACE, CardValue.KING),

	P_KK(CombinationType.PAIR, CardValue.KING, CardValue.KING),
	E_KQ(CombinationType.EQUAL, CardValue.KING, CardValue.QUEEN),
	E_KJ(CombinationType.EQUAL, CardValue.KING, CardValue.JACK),
	E_KT(CombinationType.EQUAL, CardValue.KING, CardValue.N10),
	E_K9(CombinationType.EQUAL, CardValue.KING, CardValue.N9),
	E_K8(CombinationType.EQUAL, CardValue.KING, CardValue.N8),
	E_K7(CombinationType.EQUAL, CardValue.KING, CardValue.N7),
	E_K6(CombinationType.EQUAL, CardValue.KING, CardValue.N6),
	E_K5(CombinationType.EQUAL, CardValue.KING, CardValue.N5),
	E_K4(CombinationType.EQUAL, CardValue.KING, CardValue.N4),
	E_K3(CombinationType.EQUAL, CardValue.KING, CardValue.N3),
	E_K2(CombinationType.EQUAL, CardValue.KING, CardValue.N2),

	D_AQ(CombinationType.DIFFERENT, CardValue.ACE, CardValue.QUEEN),
	D_KQ(CombinationType.DIFFERENT, CardValue.KING, CardValue.QUEEN),

	P_QQ(CombinationType.PAIR, CardValue.QUEEN, CardValue.QUEEN),
	E_QJ(CombinationType.EQUAL, CardValue.QUEEN, CardValue.JACK),
	E_QT(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N10),
	E_Q9(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N9),
	E_Q8(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N8),
	E_Q7(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N7),
	E_Q6(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N6),
	E_Q5(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N5),
	E_Q4(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N4),
	E_Q3(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N3),
	E_Q2(CombinationType.EQUAL, CardValue.QUEEN, CardValue.N2),

	D_AJ(CombinationType.DIFFERENT, CardValue.ACE, CardValue.JACK),
	D_KJ(CombinationType.DIFFERENT, CardValue.KING, CardValue.JACK),
	D_QJ(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.JACK),

	P_JJ(CombinationType.PAIR, CardValue.JACK, CardValue.JACK),
	E_JT(CombinationType.EQUAL, CardValue.JACK, CardValue.N10),
	E_J9(CombinationType.EQUAL, CardValue.JACK, CardValue.N9),
	E_J8(CombinationType.EQUAL, CardValue.JACK, CardValue.N8),
	E_J7(CombinationType.EQUAL, CardValue.JACK, CardValue.N7),
	E_J6(CombinationType.EQUAL, CardValue.JACK, CardValue.N6),
	E_J5(CombinationType.EQUAL, CardValue.JACK, CardValue.N5),
	E_J4(CombinationType.EQUAL, CardValue.JACK, CardValue.N4),
	E_J3(CombinationType.EQUAL, CardValue.JACK, CardValue.N3),
	E_J2(CombinationType.EQUAL, CardValue.JACK, CardValue.N2),

	D_AT(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N10),
	D_KT(CombinationType.DIFFERENT, CardValue.KING, CardValue.N10),
	D_QT(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N10),
	D_JT(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N10),

	P_TT(CombinationType.PAIR, CardValue.N10, CardValue.N10),
	E_T9(CombinationType.EQUAL, CardValue.N10, CardValue.N9),
	E_T8(CombinationType.EQUAL, CardValue.N10, CardValue.N8),
	E_T7(CombinationType.EQUAL, CardValue.N10, CardValue.N7),
	E_T6(CombinationType.EQUAL, CardValue.N10, CardValue.N6),
	E_T5(CombinationType.EQUAL, CardValue.N10, CardValue.N5),
	E_T4(CombinationType.EQUAL, CardValue.N10, CardValue.N4),
	E_T3(CombinationType.EQUAL, CardValue.N10, CardValue.N3),
	E_T2(CombinationType.EQUAL, CardValue.N10, CardValue.N2),

	D_A9(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N9),
	D_K9(CombinationType.DIFFERENT, CardValue.KING, CardValue.N9),
	D_Q9(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N9),
	D_J9(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N9),
	D_T9(CombinationType.DIFFERENT, CardValue.N10, CardValue.N9),

	P_99(CombinationType.PAIR, CardValue.N9, CardValue.N9),
	E_98(CombinationType.EQUAL, CardValue.N9, CardValue.N8),
	E_97(CombinationType.EQUAL, CardValue.N9, CardValue.N7),
	E_96(CombinationType.EQUAL, CardValue.N9, CardValue.N6),
	E_95(CombinationType.EQUAL, CardValue.N9, CardValue.N5),
	E_94(CombinationType.EQUAL, CardValue.N9, CardValue.N4),
	E_93(CombinationType.EQUAL, CardValue.N9, CardValue.N3),
	E_92(CombinationType.EQUAL, CardValue.N9, CardValue.N2),

	D_A8(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N8),
	D_K8(CombinationType.DIFFERENT, CardValue.KING, CardValue.N8),
	D_Q8(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N8),
	D_J8(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N8),
	D_T8(CombinationType.DIFFERENT, CardValue.N10, CardValue.N8),
	D_98(CombinationType.DIFFERENT, CardValue.N9, CardValue.N8),

	P_88(CombinationType.PAIR, CardValue.N8, CardValue.N8),
	E_87(CombinationType.EQUAL, CardValue.N8, CardValue.N7),
	E_86(CombinationType.EQUAL, CardValue.N8, CardValue.N6),
	E_85(CombinationType.EQUAL, CardValue.N8, CardValue.N5),
	E_84(CombinationType.EQUAL, CardValue.N8, CardValue.N4),
	E_83(CombinationType.EQUAL, CardValue.N8, CardValue.N3),
	E_82(CombinationType.EQUAL, CardValue.N8, CardValue.N2),

	D_A7(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N7),
	D_K7(CombinationType.DIFFERENT, CardValue.KING, CardValue.N7),
	D_Q7(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N7),
	D_J7(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N7),
	D_T7(CombinationType.DIFFERENT, CardValue.N10, CardValue.N7),
	D_97(CombinationType.DIFFERENT, CardValue.N9, CardValue.N7),
	D_87(CombinationType.DIFFERENT, CardValue.N8, CardValue.N7),

	P_77(CombinationType.PAIR, CardValue.N7, CardValue.N7),
	E_76(CombinationType.EQUAL, CardValue.N7, CardValue.N6),
	E_75(CombinationType.EQUAL, CardValue.N7, CardValue.N5),
	E_74(CombinationType.EQUAL, CardValue.N7, CardValue.N4),
	E_73(CombinationType.EQUAL, CardValue.N7, CardValue.N3),
	E_72(CombinationType.EQUAL, CardValue.N7, CardValue.N2),

	D_A6(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N6),
	D_K6(CombinationType.DIFFERENT, CardValue.KING, CardValue.N6),
	D_Q6(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N6),
	D_J6(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N6),
	D_T6(CombinationType.DIFFERENT, CardValue.N10, CardValue.N6),
	D_96(CombinationType.DIFFERENT, CardValue.N9, CardValue.N6),
	D_86(CombinationType.DIFFERENT, CardValue.N8, CardValue.N6),
	D_76(CombinationType.DIFFERENT, CardValue.N7, CardValue.N6),

	P_66(CombinationType.PAIR, CardValue.N6, CardValue.N6),
	E_65(CombinationType.EQUAL, CardValue.N6, CardValue.N5),
	E_64(CombinationType.EQUAL, CardValue.N6, CardValue.N4),
	E_63(CombinationType.EQUAL, CardValue.N6, CardValue.N3),
	E_62(CombinationType.EQUAL, CardValue.N6, CardValue.N2),

	D_A5(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N5),
	D_K5(CombinationType.DIFFERENT, CardValue.KING, CardValue.N5),
	D_Q5(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N5),
	D_J5(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N5),
	D_T5(CombinationType.DIFFERENT, CardValue.N10, CardValue.N5),
	D_95(CombinationType.DIFFERENT, CardValue.N9, CardValue.N5),
	D_85(CombinationType.DIFFERENT, CardValue.N8, CardValue.N5),
	D_75(CombinationType.DIFFERENT, CardValue.N7, CardValue.N5),
	D_65(CombinationType.DIFFERENT, CardValue.N6, CardValue.N5),

	P_55(CombinationType.PAIR, CardValue.N5, CardValue.N5),
	E_54(CombinationType.EQUAL, CardValue.N5, CardValue.N4),
	E_53(CombinationType.EQUAL, CardValue.N5, CardValue.N3),
	E_52(CombinationType.EQUAL, CardValue.N5, CardValue.N2),

	D_A4(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N4),
	D_K4(CombinationType.DIFFERENT, CardValue.KING, CardValue.N4),
	D_Q4(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N4),
	D_J4(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N4),
	D_T4(CombinationType.DIFFERENT, CardValue.N10, CardValue.N4),
	D_94(CombinationType.DIFFERENT, CardValue.N9, CardValue.N4),
	D_84(CombinationType.DIFFERENT, CardValue.N8, CardValue.N4),
	D_74(CombinationType.DIFFERENT, CardValue.N7, CardValue.N4),
	D_64(CombinationType.DIFFERENT, CardValue.N6, CardValue.N4),
	D_54(CombinationType.DIFFERENT, CardValue.N5, CardValue.N4),

	P_44(CombinationType.PAIR, CardValue.N4, CardValue.N4),
	E_43(CombinationType.EQUAL, CardValue.N4, CardValue.N3),
	E_42(CombinationType.EQUAL, CardValue.N4, CardValue.N2),

	D_A3(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N3),
	D_K3(CombinationType.DIFFERENT, CardValue.KING, CardValue.N3),
	D_Q3(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N3),
	D_J3(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N3),
	D_T3(CombinationType.DIFFERENT, CardValue.N10, CardValue.N3),
	D_93(CombinationType.DIFFERENT, CardValue.N9, CardValue.N3),
	D_83(CombinationType.DIFFERENT, CardValue.N8, CardValue.N3),
	D_73(CombinationType.DIFFERENT, CardValue.N7, CardValue.N3),
	D_63(CombinationType.DIFFERENT, CardValue.N6, CardValue.N3),
	D_53(CombinationType.DIFFERENT, CardValue.N5, CardValue.N3),
	D_43(CombinationType.DIFFERENT, CardValue.N4, CardValue.N3),

	P_33(CombinationType.PAIR, CardValue.N3, CardValue.N3),
	E_32(CombinationType.EQUAL, CardValue.N3, CardValue.N2),

	D_A2(CombinationType.DIFFERENT, CardValue.ACE, CardValue.N2),
	D_K2(CombinationType.DIFFERENT, CardValue.KING, CardValue.N2),
	D_Q2(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N2),
	D_J2(CombinationType.DIFFERENT, CardValue.JACK, CardValue.N2),
	D_T2(CombinationType.DIFFERENT, CardValue.N10, CardValue.N2),
	D_92(CombinationType.DIFFERENT, CardValue.N9, CardValue.N2),
	D_82(CombinationType.DIFFERENT, CardValue.N8, CardValue.N2),
	D_72(CombinationType.DIFFERENT, CardValue.N7, CardValue.N2),
	D_62(CombinationType.DIFFERENT, CardValue.N6, CardValue.N2),
	D_52(CombinationType.DIFFERENT, CardValue.N5, CardValue.N2),
	D_42(CombinationType.DIFFERENT, CardValue.N4, CardValue.N2),
	D_32(CombinationType.DIFFERENT, CardValue.N3, CardValue.N2),

	P_22(CombinationType.PAIR, CardValue.N2, CardValue.N2),
	;

	/**
	 * DIFFERENT and EQUAL both join two unequal values. The only difference is which side of the
	 * grid's diagonal their code falls on, and the switches in both methods rely on that split.
	 */
	public enum CombinationType {
		DIFFERENT, EQUAL, PAIR
	};

	/**
	 * getCombinationForCode compares these with == against the values that
	 * CardValue.getValueForCode returns, so a match depends on those being the same references.
	 */
	private CardValue firstCard;
	private CardValue secondCard;
	private CombinationType type;

	private RangeCombination(CombinationType type, CardValue firstCard,
			CardValue secondCard) {
		this.firstCard = firstCard;
		this.secondCard = secondCard;
		this.type = type;
	}

	/**
	 * Codes outside the 169 cells return null rather than throwing, so callers must check the
	 * result before using it.
	 */
	public static RangeCombination getCombinationForCode(int code) {
		if (code < 0 || code >= 169) {
			return null;
		}

		// Flipping the code sends code 0 to invCode 168, which is row 12, column 12. Low codes
		// therefore land on cards with high CardValue codes, and code 168 is the pair of code-0
		// cards.
		final int invCode = 168 - code;

		// Row and column are each a CardValue code in 0..12. For example, code 1 gives invCode
		// 167, so first is 167 / 13 = 12 and second is 167 % 13 = 11.
		int first = invCode / 13;
		int second = invCode % 13;

		CombinationType type;

		// The diagonal holds pairs, cells whose row is above the column are EQUAL, and the rest
		// are DIFFERENT. Code 1 (12, 11) is EQUAL; code 13 gives invCode 155, first 11, second 12,
		// so it is DIFFERENT.
		if (first == second) {
			type = CombinationType.PAIR;
		} else if (first > second) {
			type = CombinationType.EQUAL;
		} else {
			type = CombinationType.DIFFERENT;
		}

		CardValue firstCard = null;
		CardValue secondCard = null;
		switch (type) {
		case PAIR:
			firstCard = CardValue.getValueForCode(first);
			secondCard = CardValue.getValueForCode(second);
			break;
		// In a DIFFERENT cell the column holds the larger code, so row and column are swapped to
		// keep firstCard the larger card as the constants declare it. Code 13 thus yields
		// firstCard code 12 and secondCard code 11.
		case DIFFERENT:
			firstCard = CardValue.getValueForCode(second);
			secondCard = CardValue.getValueForCode(first);
			break;
		case EQUAL:
			firstCard = CardValue.getValueForCode(first);
			secondCard = CardValue.getValueForCode(second);
			break;
		}

		// This is a linear search over all constants on type and both cards, not an index by
		// ordinal, so it does not depend on declaration order. It costs up to 169 comparisons per
		// call.
		RangeCombination[] values = RangeCombination.values();
		for (int i = 0; i < values.length; i++) {
			RangeCombination r = values[i];
			if (r.type == type && r.firstCard == firstCard && r.secondCard == secondCard) {
				return r;
			}
		}

		// Reached when no constant has that type and card pair, for instance if getValueForCode
		// returns values that no constant holds.
		return null;
	}

	/**
	 * Inverse of getCombinationForCode. PAIR and EQUAL use firstCard's code as the row, while
	 * DIFFERENT uses secondCard's. For card codes 12 and 11, EQUAL gives 168 - 156 - 11 = 1 and
	 * DIFFERENT gives 168 - 143 - 12 = 13.
	 */
	public int getCode() {
		switch (type) {
		case PAIR:
			// Row is firstCard's code. With both codes equal to k this gives 168 - 14k, so code 0
			// for k = 12 and 168 for k = 0, the two ends of the diagonal.
			return (168 - firstCard.getCode() * 13) - secondCard.getCode();
		case DIFFERENT:
			// Uses the same formula as EQUAL with the cards swapped, which reverses the swap that
			// getCombinationForCode makes for this type.
			return (168 - secondCard.getCode() * 13) - firstCard.getCode();
		case EQUAL:
			return (168 - firstCard.getCode() * 13) - secondCard.getCode();
		}

		// Every declared constant has a non-null type that the switch covers, so this return is
		// not reached for them. Java still needs it because the switch has no default.
		return -1;
	}

	public CardValue getFirstCard() {
		return firstCard;
	}

	public CardValue getSecondCard() {
		return secondCard;
	}

	public CombinationType getType() {
		return type;
	}
}
