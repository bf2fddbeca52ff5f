/*
 * Holds one member profile as plain strings with public fields, so counts such as followercount
 * and casecount arrive as text and must be parsed by the caller. The getters and setters only read
 * and write those fields.
 */
package com.norvitix.liveradiology.model;

public class MemberModel {
	 
	 /**
	  * Fields have no initialiser, so they default to null rather than an empty string.
	  */
	 public String memberid;
	 public String name;
	 public String state;
	 public String country;
	 public String rank;
	 public String followercount;
	 public String casecount;
	 public String profilepic;
	 public String isfollowedby;
	 public String isfollowed;
	 public String hospitalname;
	 public String aboutme;
	 public String status;
	 public String profilepicupdate;
	 
	 /**
	  * Leaves every field null, so callers must set each value they later read, or its getter
	  * returns null.
	  */
	 public MemberModel() {
			
		}
	/**
	 * Parameter order is memberid, name, country, state, which swaps country and state relative to
	 * the field declarations. The body assigns each by name, so a call must pass the country third
	 * and the state fourth. The remaining ten arguments are copied in order, and any null argument
	 * is stored as is.
	 */
	public MemberModel(String memberid, String name, String country,
			String state, String rank, String followercount, String casecount,
			String profilepic, String isfollowedby, String isfollowed,
			String hospitalname, String aboutme, String status, String profilepicupdate) {
		super();
		this.memberid = memberid;
		this.name = name;
		this.state = state;
		this.country = country;
		this.rank = rank;
		this.followercount = followercount;
		this.casecount = casecount;
		this.profilepic = profilepic;
		this.isfollowedby = isfollowedby;
		this.isfollowed = isfollowed;
		this.hospitalname = hospitalname;
		this.aboutme = aboutme;
		this.status = status;
		this.profilepicupdate = profilepicupdate;
	}
	public String getProfilepicupdate() {
		return profilepicupdate;
	}
	public void setProfilepicupdate(String profilepicupdate) {
		this.profilepicupdate = profilepicupdate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getAboutme() {
		return aboutme;
	}
	public String getCasecount() {
		return casecount;
	}
	public String getCountry() {
		return country;
	}
	public String getFollowercount() {
		return followercount;
	}
	public String getHospitalname() {
		return hospitalname;
	}
	public String getIsfollowed() {
		return isfollowed;
	}
	public String getIsfollowedby() {
		return isfollowedby;
	}
	public String getName() {
		return name;
	}
	public String getProfilepic() {
		return profilepic;
	}
	public String getRank() {
		return rank;
	}
	public String getState() {
		return state;
	}
	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}
	public void setCasecount(String casecount) {
		this.casecount = casecount;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setFollowercount(String followercount) {
		this.followercount = followercount;
	}
	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}
	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}
	public void setIsfollowedby(String isfollowedby) {
		this.isfollowedby = isfollowedby;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProfilepic(String profilepic) {
		this.profilepic = profilepic;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setState(String state) {
		this.state = state;
	}
	 
	 
}
