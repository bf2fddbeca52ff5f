/*
 * Pairs a title and its id with a selection flag.
 */
package com.norvitix.liveradiology.model;

public class InterestModel {
	 String casetitle = null;
	 String titleid = null;
	 /**
	  * The flag is a boxed Boolean, so setSelected(null) is accepted, and unboxing the null that
	  * getSelected then returns throws a NullPointerException.
	  */
	 Boolean selected = false;

	 public InterestModel(String casetitle, String titleid,
	   Boolean selected) {
	  super();
	  this.casetitle = casetitle;
	  this.titleid = titleid;
	  this.selected = selected;
	 }
	 
	 public String getCasetitle() {
	  return casetitle;
	 }
	 public Boolean getSelected() {
	  return selected;
	 }
	 public String getTitleid() {
		  return titleid;
	}
	 
	public void setCasetitle(String casetitle) {
	  this.casetitle = casetitle;
	 }
	 public void setSelected(Boolean selected) {
	  this.selected = selected;
	 }
	 public void setTitleid(String titleid) {
		 this.titleid = titleid;
	}
}
