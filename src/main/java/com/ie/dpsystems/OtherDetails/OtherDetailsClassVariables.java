package com.ie.dpsystems.OtherDetails;

/**
 * The photo slot ImagePreview last changed (-1: none) and its new bytes (null when the photo was deleted).
 */
public class OtherDetailsClassVariables {
	/**
	 * OtherDetails resets this to -1 after applying the change.
	 */
	public static int mPhotoListTag = -1;
	public static byte[] mReplacePhotoValue;
}
