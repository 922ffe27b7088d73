/*
 * Turns RangeCombination enum values into display text built from localized string resources, and
 * joins an array of them into one comma-separated line. convertCombinationsToStrings walks the
 * array and calls combinationToString for each entry. combinationToString maps each constant
 * through a switch to one or two getString lookups on the given Context. Constants with a P_
 * prefix yield a single resource, E_ ones append the s resource, and D_ ones append the o
 * resource, so the output language follows the Context's resources.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;

/**
 * Utility class for different operations with combinations
 * 
 */
public class CombinationsUtils {

	/**
	 * Private constructor: the class holds only static methods and is never instantiated.
	 */
	private CombinationsUtils() {
		// nothing
	}

	/**
	 * Converts combination name to human readable string
	 * 
	 * @param combination
	 * @param context
	 * @return
	 */
	private static String combinationToString(RangeCombination combination,
			Context context) {

		// Switching on a null enum reference throws NullPointerException, so every array entry
		// must be non-null. Cases run in groups, one per rank from A down to 2. Each group lists
		// first the D_ constants whose second rank is that rank, then its P_ pair, then the E_
		// constants it leads. K's group, for example, is D_AK, P_KK, then E_KQ through E_K2.
		switch (combination) {
		// Pair constants return one resource with no suffix appended, so P_AA gives just
		// getString(R.string.AA).
		case P_AA:
			return context.getString(R.string.AA);
		// Worked case: E_AK concatenates getString(R.string.AK) and getString(R.string.s) with
		// nothing between them, so the suffix resource must carry any separator it needs.
		case E_AK:
			return context.getString(R.string.AK) + context.getString(R.string.s);
		case E_AQ:
			return context.getString(R.string.AQ) + context.getString(R.string.s);
		case E_AJ:
			return context.getString(R.string.AJ) + context.getString(R.string.s);
		// Constants spelled with T map to resources spelled with 10, so E_AT reads R.string.A10
		// and E_KT reads R.string.K10.
		case E_AT:
			return context.getString(R.string.A10) + context.getString(R.string.s);
		case E_A9:
			return context.getString(R.string.A9) + context.getString(R.string.s);
		case E_A8:
			return context.getString(R.string.A8) + context.getString(R.string.s);
		case E_A7:
			return context.getString(R.string.A7) + context.getString(R.string.s);
		case E_A6:
			return context.getString(R.string.A6) + context.getString(R.string.s);
		case E_A5:
			return context.getString(R.string.A5) + context.getString(R.string.s);
		case E_A4:
			return context.getString(R.string.A4) + context.getString(R.string.s);
		case E_A3:
			return context.getString(R.string.A3) + context.getString(R.string.s);
		case E_A2:
			return context.getString(R.string.A2) + context.getString(R.string.s);
		// The D_ constant with the same ranks as an E_ one reuses the same base resource and only
		// swaps the suffix: D_AK is AK plus o, where E_AK is AK plus s.
		case D_AK:
			return context.getString(R.string.AK) + context.getString(R.string.o);
		case P_KK:
			return context.getString(R.string.KK);
		case E_KQ:
			return context.getString(R.string.KQ) + context.getString(R.string.s);
		case E_KJ:
			return context.getString(R.string.KJ) + context.getString(R.string.s);
		case E_KT:
			return context.getString(R.string.K10) + context.getString(R.string.s);
		case E_K9:
			return context.getString(R.string.K9) + context.getString(R.string.s);
		case E_K8:
			return context.getString(R.string.K8) + context.getString(R.string.s);
		case E_K7:
			return context.getString(R.string.K7) + context.getString(R.string.s);
		case E_K6:
			return context.getString(R.string.K6) + context.getString(R.string.s);
		case E_K5:
			return context.getString(R.string.K5) + context.getString(R.string.s);
		case E_K4:
			return context.getString(R.string.K4) + context.getString(R.string.s);
		case E_K3:
			return context.getString(R.string.K3) + context.getString(R.string.s);
		case E_K2:
			return context.getString(R.string.K2) + context.getString(R.string.s);
		case D_AQ:
			return context.getString(R.string.AQ) + context.getString(R.string.o);
		case D_KQ:
			return context.getString(R.string.KQ) + context.getString(R.string.o);
		case P_QQ:
			return context.getString(R.string.QQ);
		case E_QJ:
			return context.getString(R.string.QJ) + context.getString(R.string.s);
		case E_QT:
			return context.getString(R.string.Q10) + context.getString(R.string.s);
		case E_Q9:
			return context.getString(R.string.Q9) + context.getString(R.string.s);
		case E_Q8:
			return context.getString(R.string.Q8) + context.getString(R.string.s);
		case E_Q7:
			return context.getString(R.string.Q7) + context.getString(R.string.s);
		case E_Q6:
			return context.getString(R.string.Q6) + context.getString(R.string.s);
		case E_Q5:
			return context.getString(R.string.Q5) + context.getString(R.string.s);
		case E_Q4:
			return context.getString(R.string.Q4) + context.getString(R.string.s);
		case E_Q3:
			return context.getString(R.string.Q3) + context.getString(R.string.s);
		case E_Q2:
			return context.getString(R.string.Q2) + context.getString(R.string.s);
		case D_AJ:
			return context.getString(R.string.AJ) + context.getString(R.string.o);
		case D_KJ:
			return context.getString(R.string.KJ) + context.getString(R.string.o);
		case D_QJ:
			return context.getString(R.string.QJ) + context.getString(R.string.o);
		case P_JJ:
			return context.getString(R.string.JJ);
		case E_JT:
			return context.getString(R.string.J10) + context.getString(R.string.s);
		case E_J9:
			return context.getString(R.string.J9) + context.getString(R.string.s);
		case E_J8:
			return context.getString(R.string.J8) + context.getString(R.string.s);
		case E_J7:
			return context.getString(R.string.J7) + context.getString(R.string.s);
		case E_J6:
			return context.getString(R.string.J6) + context.getString(R.string.s);
		case E_J5:
			return context.getString(R.string.J5) + context.getString(R.string.s);
		case E_J4:
			return context.getString(R.string.J4) + context.getString(R.string.s);
		case E_J3:
			return context.getString(R.string.J3) + context.getString(R.string.s);
		case E_J2:
			return context.getString(R.string.J2) + context.getString(R.string.s);
		case D_AT:
			return context.getString(R.string.A10) + context.getString(R.string.o);
		case D_KT:
			return context.getString(R.string.K10) + context.getString(R.string.o);
		case D_QT:
			return context.getString(R.string.Q10) + context.getString(R.string.o);
		case D_JT:
			return context.getString(R.string.J10) + context.getString(R.string.o);
		// From T down, resource names spell the leading rank as a word (ten, nine, eight and so
		// on), because a Java identifier such as an R.string field cannot begin with a digit. So
		// P_TT reads ten10 rather than a digit-led name.
		case P_TT:
			return context.getString(R.string.ten10);
		case E_T9:
			return context.getString(R.string.ten9) + context.getString(R.string.s);
		case E_T8:
			return context.getString(R.string.ten8) + context.getString(R.string.s);
		case E_T7:
			return context.getString(R.string.ten7) + context.getString(R.string.s);
		case E_T6:
			return context.getString(R.string.ten6) + context.getString(R.string.s);
		case E_T5:
			return context.getString(R.string.ten5) + context.getString(R.string.s);
		case E_T4:
			return context.getString(R.string.ten4) + context.getString(R.string.s);
		case E_T3:
			return context.getString(R.string.ten3) + context.getString(R.string.s);
		case E_T2:
			return context.getString(R.string.ten2) + context.getString(R.string.s);
		// The 9 group opens with five D_ constants, one for each higher rank A, K, Q, J and T,
		// each ending with the o resource.
		case D_A9:
			return context.getString(R.string.A9) + context.getString(R.string.o);
		case D_K9:
			return context.getString(R.string.K9) + context.getString(R.string.o);
		case D_Q9:
			return context.getString(R.string.Q9) + context.getString(R.string.o);
		case D_J9:
			return context.getString(R.string.J9) + context.getString(R.string.o);
		case D_T9:
			return context.getString(R.string.ten9) + context.getString(R.string.o);
		// P_99 reads R.string.nine9 and E_98 reads nine8 plus s, following the same word-led
		// naming as the T group.
		case P_99:
			return context.getString(R.string.nine9);
		case E_98:
			return context.getString(R.string.nine8) + context.getString(R.string.s);
		case E_97:
			return context.getString(R.string.nine7) + context.getString(R.string.s);
		case E_96:
			return context.getString(R.string.nine6) + context.getString(R.string.s);
		case E_95:
			return context.getString(R.string.nine5) + context.getString(R.string.s);
		case E_94:
			return context.getString(R.string.nine4) + context.getString(R.string.s);
		case E_93:
			return context.getString(R.string.nine3) + context.getString(R.string.s);
		case E_92:
			return context.getString(R.string.nine2) + context.getString(R.string.s);
		case D_A8:
			return context.getString(R.string.A8) + context.getString(R.string.o);
		case D_K8:
			return context.getString(R.string.K8) + context.getString(R.string.o);
		case D_Q8:
			return context.getString(R.string.Q8) + context.getString(R.string.o);
		case D_J8:
			return context.getString(R.string.J8) + context.getString(R.string.o);
		case D_T8:
			return context.getString(R.string.ten8) + context.getString(R.string.o);
		case D_98:
			return context.getString(R.string.nine8) + context.getString(R.string.o);
		case P_88:
			return context.getString(R.string.eight8);
		case E_87:
			return context.getString(R.string.eight7) + context.getString(R.string.s);
		case E_86:
			return context.getString(R.string.eight6) + context.getString(R.string.s);
		case E_85:
			return context.getString(R.string.eight5) + context.getString(R.string.s);
		case E_84:
			return context.getString(R.string.eight4) + context.getString(R.string.s);
		case E_83:
			return context.getString(R.string.eight3) + context.getString(R.string.s);
		case E_82:
			return context.getString(R.string.eight2) + context.getString(R.string.s);
		case D_A7:
			return context.getString(R.string.A7) + context.getString(R.string.o);
		case D_K7:
			return context.getString(R.string.K7) + context.getString(R.string.o);
		case D_Q7:
			return context.getString(R.string.Q7) + context.getString(R.string.o);
		case D_J7:
			return context.getString(R.string.J7) + context.getString(R.string.o);
		case D_T7:
			return context.getString(R.string.ten7) + context.getString(R.string.o);
		case D_97:
			return context.getString(R.string.nine7) + context.getString(R.string.o);
		case D_87:
			return context.getString(R.string.eight7) + context.getString(R.string.o);
		case P_77:
			return context.getString(R.string.seven7);
		case E_76:
			return context.getString(R.string.seven6) + context.getString(R.string.s);
		case E_75:
			return context.getString(R.string.seven5) + context.getString(R.string.s);
		case E_74:
			return context.getString(R.string.seven4) + context.getString(R.string.s);
		case E_73:
			return context.getString(R.string.seven3) + context.getString(R.string.s);
		case E_72:
			return context.getString(R.string.seven2) + context.getString(R.string.s);
		case D_A6:
			return context.getString(R.string.A6) + context.getString(R.string.o);
		case D_K6:
			return context.getString(R.string.K6) + context.getString(R.string.o);
		case D_Q6:
			return context.getString(R.string.Q6) + context.getString(R.string.o);
		case D_J6:
			return context.getString(R.string.J6) + context.getString(R.string.o);
		case D_T6:
			return context.getString(R.string.ten6) + context.getString(R.string.o);
		case D_96:
			return context.getString(R.string.nine6) + context.getString(R.string.o);
		case D_86:
			return context.getString(R.string.eight6) + context.getString(R.string.o);
		case D_76:
			return context.getString(R.string.seven6) + context.getString(R.string.o);
		case P_66:
			return context.getString(R.string.six6);
		case E_65:
			return context.getString(R.string.six5) + context.getString(R.string.s);
		case E_64:
			return context.getString(R.string.six4) + context.getString(R.string.s);
		case E_63:
			return context.getString(R.string.six3) + context.getString(R.string.s);
		case E_62:
			return context.getString(R.string.six2) + context.getString(R.string.s);
		case D_A5:
			return context.getString(R.string.A5) + context.getString(R.string.o);
		case D_K5:
			return context.getString(R.string.K5) + context.getString(R.string.o);
		case D_Q5:
			return context.getString(R.string.Q5) + context.getString(R.string.o);
		case D_J5:
			return context.getString(R.string.J5) + context.getString(R.string.o);
		case D_T5:
			return context.getString(R.string.ten5) + context.getString(R.string.o);
		case D_95:
			return context.getString(R.string.nine5) + context.getString(R.string.o);
		case D_85:
			return context.getString(R.string.eight5) + context.getString(R.string.o);
		case D_75:
			return context.getString(R.string.seven5) + context.getString(R.string.o);
		case D_65:
			return context.getString(R.string.six5) + context.getString(R.string.o);
		case P_55:
			return context.getString(R.string.five5);
		case E_54:
			return context.getString(R.string.five4) + context.getString(R.string.s);
		case E_53:
			return context.getString(R.string.five3) + context.getString(R.string.s);
		case E_52:
			return context.getString(R.string.five2) + context.getString(R.string.s);
		case D_A4:
			return context.getString(R.string.A4) + context.getString(R.string.o);
		case D_K4:
			return context.getString(R.string.K4) + context.getString(R.string.o);
		case D_Q4:
			return context.getString(R.string.Q4) + context.getString(R.string.o);
		case D_J4:
			return context.getString(R.string.J4) + context.getString(R.string.o);
		case D_T4:
			return context.getString(R.string.ten4) + context.getString(R.string.o);
		case D_94:
			return context.getString(R.string.nine4) + context.getString(R.string.o);
		case D_84:
			return context.getString(R.string.eight4) + context.getString(R.string.o);
		case D_74:
			return context.getString(R.string.seven4) + context.getString(R.string.o);
		case D_64:
			return context.getString(R.string.six4) + context.getString(R.string.o);
		case D_54:
			return context.getString(R.string.five4) + context.getString(R.string.o);
		case P_44:
			return context.getString(R.string.four4);
		case E_43:
			return context.getString(R.string.four3) + context.getString(R.string.s);
		case E_42:
			return context.getString(R.string.four2) + context.getString(R.string.s);
		case D_A3:
			return context.getString(R.string.A3) + context.getString(R.string.o);
		case D_K3:
			return context.getString(R.string.K3) + context.getString(R.string.o);
		case D_Q3:
			return context.getString(R.string.Q3) + context.getString(R.string.o);
		case D_J3:
			return context.getString(R.string.J3) + context.getString(R.string.o);
		case D_T3:
			return context.getString(R.string.ten3) + context.getString(R.string.o);
		case D_93:
			return context.getString(R.string.nine3) + context.getString(R.string.o);
		case D_83:
			return context.getString(R.string.eight3) + context.getString(R.string.o);
		case D_73:
			return context.getString(R.string.seven3) + context.getString(R.string.o);
		case D_63:
			return context.getString(R.string.six3) + context.getString(R.string.o);
		case D_53:
			return context.getString(R.string.five3) + context.getString(R.string.o);
		case D_43:
			return context.getString(R.string.four3) + context.getString(R.string.o);
		case P_33:
			return context.getString(R.string.three3);
		case E_32:
			return context.getString(R.string.three2) + context.getString(R.string.s);
		// The 2 group has the longest run of D_ constants, twelve, since every other rank is
		// higher than 2.
		case D_A2:
			return context.getString(R.string.A2) + context.getString(R.string.o);
		case D_K2:
			return context.getString(R.string.K2) + context.getString(R.string.o);
		case D_Q2:
			return context.getString(R.string.Q2) + context.getString(R.string.o);
		case D_J2:
			return context.getString(R.string.J2) + context.getString(R.string.o);
		case D_T2:
			return context.getString(R.string.ten2) + context.getString(R.string.o);
		case D_92:
			return context.getString(R.string.nine2) + context.getString(R.string.o);
		case D_82:
			return context.getString(R.string.eight2) + context.getString(R.string.o);
		case D_72:
			return context.getString(R.string.seven2) + context.getString(R.string.o);
		case D_62:
			return context.getString(R.string.six2) + context.getString(R.string.o);
		case D_52:
			return context.getString(R.string.five2) + context.getString(R.string.o);
		case D_42:
			return context.getString(R.string.four2) + context.getString(R.string.o);
		case D_32:
			return context.getString(R.string.three2) + context.getString(R.string.o);
		// P_22 closes the last group, which has no E_ constants because no rank is lower than 2.
		// The switch covers 169 cases in all: 13 pairs plus 78 each of E_ and D_.
		case P_22:
			return context.getString(R.string.two2);
		// Any constant not matched above maps to an empty string rather than failing, and the
		// caller still joins it into the output.
		default:
			return "";
		}
	}

	/**
	 * Converts array of combinations into string
	 * 
	 * @param range
	 * @param context
	 * @return
	 */
	public static String convertCombinationsToStrings(RangeCombination[] range,
			Context context) {
		// One StringBuilder collects all entries, so both a null array and an empty array give an
		// empty string.
		StringBuilder s = new StringBuilder();
		// A null array skips the loop and returns an empty string without throwing. Null entries
		// inside a non-null array still reach the switch.
		if (range != null) {
			for (RangeCombination combination : range) {
				// The separator goes before each entry except while nothing has been appended yet.
				// Because the test reads the builder's length, a first entry whose text is empty
				// also suppresses the separator before the second entry. Example: [P_AA, E_AK]
				// gives the AA text, then ", ", then the AK text followed by the s text.
				if (s.length() > 0) {
					s.append(", ");
				}
				// Text is looked up again on every call with no caching between calls, so a change
				// in the Context's locale shows on the next call.
				s.append(combinationToString(combination, context));

			}
		}
		return s.toString();
	}

}
