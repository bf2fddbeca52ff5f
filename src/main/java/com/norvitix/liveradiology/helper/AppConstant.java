package com.norvitix.liveradiology.helper;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
	
	// GridView image padding
    public static final int GRID_PADDING = 8;

    /**
     * Lowercase extensions without a leading dot. Arrays.asList gives a fixed-size list, so add or
     * remove throws UnsupportedOperationException.
     */
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
            "png");
    
    //Number of columns of Grid View
    public static final int NUM_OF_COLUMNS = 3;
    
    // SD card image directory
    public static final String PHOTO_ALBUM = "LiveRadiologist";
}
