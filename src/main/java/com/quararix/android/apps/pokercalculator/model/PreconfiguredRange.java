/*
 * Records, for five hand groups (pairs, aces, broadway, suited and offsuited connectors), a Status
 * that is either a plain on/off flag or a before/after transition. Each group has a Status setter
 * that stores TRUE or FALSE and a Change setter that compares two booleans through
 * getChangeStatus. The three isXxx queries then ask whether any group holds a given transition.
 * Fields stay null until a setter runs, so the getters can return null and the queries treat an
 * unset group as a non-match.
 */
package com.quararix.android.apps.pokercalculator.model;

public class PreconfiguredRange {

	private Status pairs;
	private Status aces;
	private Status broadway;
	private Status suitedConnectors;
	private Status offsuitedConnectors;

	/**
	 * Maps the pair to one of four transition states whose isCheck always equals after: false then
	 * true gives CHANGE_TO_TRUE, and true then true gives NOT_CHANGED_TRUE.
	 */
	private static Status getChangeStatus(boolean before, boolean after) {
		if (before == after) {
			return after ? Status.NOT_CHANGED_TRUE : Status.NOT_CHANGED_FALSE;
		} else {
			return after ? Status.CHANGE_TO_TRUE : Status.CHANGE_TO_FALSE;
		}
	}
	
	private static Status getStatus(boolean status) {
		return status ? Status.TRUE : Status.FALSE;
	}
	
	public Status getAces() {
		return aces;
	}

	public Status getBroadway() {
		return broadway;
	}

	public Status getOffsuitedConnectors() {
		return offsuitedConnectors;
	}

	public Status getPairs() {
		return pairs;
	}

	public Status getSuitedConnectors() {
		return suitedConnectors;
	}

	/**
	 * True if at least one group went from true to false; a group set through a Status setter
	 * holds TRUE or FALSE and never matches here.
	 */
	public boolean isChangeToFalse() {
		return pairs == Status.CHANGE_TO_FALSE ||
				aces == Status.CHANGE_TO_FALSE ||
				broadway == Status.CHANGE_TO_FALSE ||
				suitedConnectors == Status.CHANGE_TO_FALSE ||
				offsuitedConnectors == Status.CHANGE_TO_FALSE;
	}

	public boolean isChangeToTrue() {
		return pairs == Status.CHANGE_TO_TRUE ||
				aces == Status.CHANGE_TO_TRUE ||
				broadway == Status.CHANGE_TO_TRUE ||
				suitedConnectors == Status.CHANGE_TO_TRUE ||
				offsuitedConnectors == Status.CHANGE_TO_TRUE;
	}

	/**
	 * Matches only groups that were on both before and after; a group that stayed off
	 * (NOT_CHANGED_FALSE) does not count.
	 */
	public boolean isNotChangedTrue() {
		return pairs == Status.NOT_CHANGED_TRUE ||
				aces == Status.NOT_CHANGED_TRUE ||
				broadway == Status.NOT_CHANGED_TRUE ||
				suitedConnectors == Status.NOT_CHANGED_TRUE ||
				offsuitedConnectors == Status.NOT_CHANGED_TRUE;
	}

	public void setAcesChange(boolean before, boolean after) {
		aces = getChangeStatus(before, after);
	}
	
	public void setAcesStatus(boolean status) {
		aces = getStatus(status);
	}

	public void setBroadwayChange(boolean before, boolean after) {
		broadway = getChangeStatus(before, after);
	}
	
	public void setBroadwayStatus(boolean status) {
		broadway = getStatus(status);
	}

	public void setOffsuitedConnectorsChange(boolean before, boolean after) {
		offsuitedConnectors = getChangeStatus(before, after);
	}
	
	public void setOffsuitedConnectorsStatus(boolean status) {
		offsuitedConnectors = getStatus(status);
	}

	public void setPairsChange(boolean before, boolean after) {
		pairs = getChangeStatus(before, after);
	}
	
	public void setPairsStatus(boolean status) {
		pairs = getStatus(status);
	}

	public void setSuitedConnectorsChange(boolean before, boolean after) {
		suitedConnectors = getChangeStatus(before, after);
	}
	
	public void setSuitedConnectorsStatus(boolean status) {
		suitedConnectors = getStatus(status);
	}

	/**
	 * Each state carries check, the value the group ends on, so TRUE, CHANGE_TO_TRUE and
	 * NOT_CHANGED_TRUE all report isCheck true, and the other three report false.
	 */
	public enum Status {
		TRUE(true),
		FALSE(false),
		CHANGE_TO_TRUE(true),
		CHANGE_TO_FALSE(false),
		NOT_CHANGED_TRUE(true),
		NOT_CHANGED_FALSE(false);
		
		private boolean check;
		
		private Status (boolean check) {
			this.check = check;
		}
		
		/**
		 * Only CHANGE_TO_FALSE returns true; FALSE and NOT_CHANGED_FALSE, though also unchecked,
		 * return false.
		 */
		public boolean isChangeToFalse() {
			return this == CHANGE_TO_FALSE;
		}
		
		public boolean isCheck() {
			return check;
		}
	}
}
