/*
 * Process-wide holder of the user's invitations: a main list, a hidden list, the current
 * invitation and the user's own one. Positions are found by matching qj_id in the main list.
 * ClearInvitationInfo swaps in a fresh instance.
 */
package com.brivobex.base;

import com.brivobex.entity.InvitationDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的请柬列表
 */
public class InvitationInfo {
	private static InvitationInfo instance;

	/**
	 * The setter keeps the caller's list itself, not a copy, and both getters return the live
	 * lists.
	 */
	private List<InvitationDetail> invitationDetails = new ArrayList<InvitationDetail>();
	private List<InvitationDetail> hideInvitationDetails = new ArrayList<InvitationDetail>();
	private InvitationDetail currentInvitation;
	private InvitationDetail myOwnInvitation;
	private boolean hasMyOwnIn;

	public static InvitationInfo getInstance() {
		if (instance == null) {
			instance = new InvitationInfo();
		}
		return instance;
	}

	public List<InvitationDetail> getInvitationDetails() {
		return invitationDetails;
	}

	public void setInvitationDetails(List<InvitationDetail> invitationDetails) {
		this.invitationDetails = invitationDetails;
	}

	public List<InvitationDetail> getHideInvitationDetails() {
		return hideInvitationDetails;
	}

	public InvitationDetail getCurrentInvitation() {
		return currentInvitation;
	}

	public void setCurrentInvitation(InvitationDetail currentInvitation) {
		this.currentInvitation = currentInvitation;
	}

	public InvitationDetail getMyOwnInvitation() {
		return myOwnInvitation;
	}

	public void setMyOwnInvitation(InvitationDetail myOwnInvitation) {
		this.myOwnInvitation = myOwnInvitation;
	}

	public boolean getHasMyOwnIn() {
		return hasMyOwnIn;
	}

	public void setHasMyOwnIn(boolean hasMyOwnIn) {
		this.hasMyOwnIn = hasMyOwnIn;
	}

	/** 请柬在列表中的位置（按qj_id），没有时为-1 */
	public int GetStation(InvitationDetail detail) {
		// Linear search by qj_id. Entries with a null id never match, and a detail whose own id is
		// null gives -1. Example: ids ["5", "8"] and a detail with id "8" return 1.
		if (detail == null) {
			return -1;
		}
		for (int i = 0; i < invitationDetails.size(); i++) {
			String id = invitationDetails.get(i).getQj_id();
			if (id != null && id.equals(detail.getQj_id())) {
				return i;
			}
		}
		return -1;
	}

	/** 当前请柬在列表中的位置 */
	public int GetCurrentStation() {
		// Gives -1 when no current invitation is set.
		return GetStation(currentInvitation);
	}

	public boolean Contains(InvitationDetail detail) {
		return GetStation(detail) != -1;
	}

	/** 退出登录时清空 */
	public void ClearInvitationInfo() {
		// References fetched before this call still point at the old data; call getInstance again
		// afterwards.
		instance = new InvitationInfo();
	}
}
