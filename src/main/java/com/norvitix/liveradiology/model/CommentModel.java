/*
 * Holds one comment as strings, with public fields that the getters and setters only read and
 * write.
 */
package com.norvitix.liveradiology.model;

public class CommentModel {
	 /**
	  * Every field starts as an empty string, so an object built with the no-argument constructor
	  * returns "" rather than null from its getters until a setter runs.
	  */
	 public String commentid = "";
	 public String caseid = "";
	 public String memberid = "";
	 public String comment = "";
	 public String datetime = "";
	 public String likecount = "";
	 public String correct = "";
	 public String likebyuser = "";

	 public CommentModel() {
		 
	 }
	 /**
	  * Overwrites all eight defaults, so passing null here replaces the empty string with null.
	  * The counts stay text such as "3" and must be parsed before any arithmetic.
	  */
	 public CommentModel(String commentid, String caseid, String memberid,
				String comment, String datetime, String likecount, String correct, String likebyuser) {
			super();
			this.commentid = commentid;
			this.caseid = caseid;
			this.memberid = memberid;
			this.comment = comment;
			this.datetime = datetime;
			this.likecount = likecount;
			this.correct = correct;
			this.likebyuser = likebyuser;
		}
	public String getLikebyuser() {
		return likebyuser;
	}

	public void setLikebyuser(String likebyuser) {
		this.likebyuser = likebyuser;
	}

	public String getCaseid() {
		return caseid;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentid() {
		return commentid;
	}

	public String getCorrect() {
		return correct;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getLikecount() {
		return likecount;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setCaseid(String caseid) {
		this.caseid = caseid;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
}
