package com.norvitix.liveradiology.model;

/**
 * Each new entry starts unselected, with sdcardPath null until assigned.
 */
public class CustomGallery {

	// file path of image 
	public String sdcardPath;
	
	// boolean to identify when image is selected or not
	public boolean isSeleted = false;
}
