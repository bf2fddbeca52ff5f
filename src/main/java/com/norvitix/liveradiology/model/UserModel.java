/*
 * Holds one user's account and profile values as public string fields, read and written directly
 * or through getters and setters that only copy the value. No constructor is declared, so objects
 * come from the implicit no-argument one and are filled field by field.
 */
package com.norvitix.liveradiology.model;

public class UserModel {
	/**
	 * Every field starts as an empty string, so a fresh object returns "" rather than null from
	 * each getter. A setter given null replaces that default with null.
	 */
	public String userid = "";
	public String contactname = "";
	public String country = "";
	public String state = "";
	public String rank = "";
	/**
	 * followercount and casecount are text, so a value such as "12" must be parsed before any
	 * arithmetic, and the empty default makes Integer.parseInt throw.
	 */
	public String followercount = "";
	public String casecount = "";
	public String profilepic = "";
	public String hospitalname = "";
	public String aboutme = "";
	public String username = "";
	public String password = "";
	public String contactno = "";
	public String emailid = "";
	public String gcmregid = "";
	/**
	 * Stored as a string rather than a boolean, so the code that sets it decides which text marks
	 * a true value.
	 */
	public String loginwithfacebook = "";
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAboutme() {
		return aboutme;
	}
	public String getCasecount() {
		return casecount;
	}
	public String getContactname() {
		return contactname;
	}
	public String getContactno() {
		return contactno;
	}
	public String getCountry() {
		return country;
	}
	public String getEmailid() {
		return emailid;
	}
	public String getFollowercount() {
		return followercount;
	}
	public String getGcmregid() {
		return gcmregid;
	}
	public String getHospitalname() {
		return hospitalname;
	}
	public String getLoginwithfacebook() {
		return loginwithfacebook;
	}
	public String getPassword() {
		return password;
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
	public String getUsername() {
		return username;
	}
	public void setAboutme(String aboutme) {
		this.aboutme = aboutme;
	}
	public void setCasecount(String casecount) {
		this.casecount = casecount;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public void setContactno(String contactno) {
		this.contactno = contactno;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setEmailid(String emailid) {
		this.emailid = emailid;
	}
	public void setFollowercount(String followercount) {
		this.followercount = followercount;
	}
	public void setGcmregid(String gcmregid) {
		this.gcmregid = gcmregid;
	}
	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}
	public void setLoginwithfacebook(String loginwithfacebook) {
		this.loginwithfacebook = loginwithfacebook;
	}
	public void setPassword(String password) {
		this.password = password;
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
	public void setUsername(String username) {
		this.username = username;
	}
	
}
