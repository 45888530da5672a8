/*
 * Holds four groups of private string fields, start, kiss, marry and move, each group with its own
 * id, plus a separate boyId. Each of the sixteen fields has a plain getter and setter. Nothing
 * here checks a value, fills a default or links one group to another, so any field left unset
 * returns null.
 */
package com.brivobex.entity;

import java.io.Serializable;

/**
 * Implements Serializable directly instead of extending a base type, so a serialized instance
 * carries only the fields declared here.
 */
public class LoveStory implements Serializable {
	private String startId;
	private String startTime;
	private String startContent;
	/**
	 * startAdress is spelled this way in the field and in getStartAdress and setStartAdress, so
	 * renaming one means renaming all three.
	 */
	private String startAdress;

	private String kissId;
	private String kissTime;
	private String kissAddress;
	private String kissContent;

	private String marryId;
	private String marryAddress;
	private String marryContent;
	private String marryTime;

	/**
	 * The move group has an id and two text fields, moveMan and moveWom, but no time or address,
	 * unlike the other three groups.
	 */
	private String moveId;
	private String moveMan;
	private String moveWom;
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartContent() {
		return startContent;
	}

	public void setStartContent(String startContent) {
		this.startContent = startContent;
	}

	public String getStartAdress() {
		return startAdress;
	}

	public void setStartAdress(String startAdress) {
		this.startAdress = startAdress;
	}

	public String getKissTime() {
		return kissTime;
	}

	public void setKissTime(String kissTime) {
		this.kissTime = kissTime;
	}

	public String getKissAddress() {
		return kissAddress;
	}

	public void setKissAddress(String kissAddress) {
		this.kissAddress = kissAddress;
	}

	public String getKissContent() {
		return kissContent;
	}

	public void setKissContent(String kissContent) {
		this.kissContent = kissContent;
	}

	public String getMoveMan() {
		return moveMan;
	}

	public void setMoveMan(String moveMan) {
		this.moveMan = moveMan;
	}

	public String getMoveWom() {
		return moveWom;
	}

	public void setMoveWom(String moveWom) {
		this.moveWom = moveWom;
	}

	public String getMarryTime() {
		return marryTime;
	}

	public void setMarryTime(String marryTime) {
		this.marryTime = marryTime;
	}

	public String getMarryAddress() {
		return marryAddress;
	}

	public void setMarryAddress(String marryAddress) {
		this.marryAddress = marryAddress;
	}

	public String getMarryContent() {
		return marryContent;
	}

	public void setMarryContent(String marryContent) {
		this.marryContent = marryContent;
	}

	public String getMarryId() {
		return marryId;
	}

	public void setMarryId(String marryId) {
		this.marryId = marryId;
	}

	public String getMoveId() {
		return moveId;
	}

	public void setMoveId(String moveId) {
		this.moveId = moveId;
	}

	public String getKissId() {
		return kissId;
	}

	public void setKissId(String kissId) {
		this.kissId = kissId;
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * boyId is declared after the other accessors but behaves like every other field: it is null
	 * until its setter runs.
	 */
	private String boyId;

	public String getBoyId() {
		return boyId;
	}

	public void setBoyId(String boyId) {
		this.boyId = boyId;
	}

}
