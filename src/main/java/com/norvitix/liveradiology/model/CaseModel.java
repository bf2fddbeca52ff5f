/*
 * Holds one case record as plain strings, including its counts, flags and timestamps, with no
 * parsing or validation. Every field is public, so callers may read and write them directly or
 * through the matching getters and setters, which only copy the value.
 */
package com.norvitix.liveradiology.model;

public class CaseModel {
	
	/**
	 * All fields stay null until set. Number-like values such as likecount and commentcount are
	 * strings, so callers must parse them and handle null or non-numeric text.
	 */
	public String caseid,date,memberid,title,history,likecount,commentcount,postedmethod,repostedby,OriginalCaseId,likebyu,flag,newcaseflag,reposted,lastupdate;

	/**
	 * Leaves every field null, for callers that fill the record through setters one by one.
	 */
	public CaseModel() {
		super();
	}

	/**
	 * Parameter order differs from field order: memberid comes before date here, so a call such as
	 * new CaseModel(id, member, date, ...) must pass the member id second and the date third. The
	 * lowercase originalcaseid argument goes into the capitalised OriginalCaseId field, which
	 * getOriginalCaseId reads back.
	 */
	public CaseModel(String caseid, String memberid, String date,
			String title, String history, String likecount,
			String commentcount, String postedmethod, String repostedby,
			String originalcaseid, String likebyu, String flag, String newcaseflag, String reposted, String lastupdate) {
		super();
		this.caseid = caseid;
		this.date = date;
		this.memberid = memberid;
		this.title = title;
		this.history = history;
		this.likecount = likecount;
		this.commentcount = commentcount;
		this.postedmethod = postedmethod;
		this.repostedby = repostedby;
		this.OriginalCaseId = originalcaseid;
		this.likebyu = likebyu;
		this.flag = flag;
		this.newcaseflag = newcaseflag;
		this.reposted = reposted;
		this.lastupdate = lastupdate;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getReposted() {
		return reposted;
	}

	public void setReposted(String reposted) {
		this.reposted = reposted;
	}

	public String getNewcaseflag() {
		return newcaseflag;
	}

	public void setNewcaseflag(String newcaseflag) {
		this.newcaseflag = newcaseflag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLikebyu() {
		return likebyu;
	}

	public void setLikebyu(String likebyu) {
		this.likebyu = likebyu;
	}

	public String getOriginalCaseId() {
		return OriginalCaseId;
	}

	/**
	 * Needs no this prefix because the parameter name differs from the field only in case.
	 */
	public void setOriginalCaseId(String originalCaseId) {
		OriginalCaseId = originalCaseId;
	}

	public String getCaseid() {
		return caseid;
	}
	public String getDate() {
		return date;
	}
	public String getMemberid() {
		return memberid;
	}
	public String getTitle() {
		return title;
	}
	public String getHistory() {
		return history;
	}
	public String getPostedmethod() {
		return postedmethod;
	}
	
	public String getRepostedby() {
		return repostedby;
	}

	public void setPostedmethod(String postedmethod) {
		this.postedmethod = postedmethod;
	}
	public void setRepostedby(String repostedby) {
		this.repostedby = repostedby;
	}
	public void setHistory(String history) {
		this.history = history;
	}
	public void setCaseid(String caseid) {
		this.caseid = caseid;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public String getLikecount() {
		return likecount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}
}
