package com.ie.dpsystems.OtherDetails;

import java.util.ArrayList;

/**
 * The photos of the other-details screen, shared with ImagePreview by index.
 */
public class PhotoListClass {
	/**
	 * OtherDetails replaces the list, rather than clearing it, before each preview.
	 */
	public static ArrayList<byte[]> mPhotoList = new ArrayList<byte[]>();
}
