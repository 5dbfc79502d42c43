package com.ie.dpsystems.OtherDetails;

/**
 * The photo slot ImagePreview last changed and its new bytes (null when the photo was deleted).
 */
public class OtherDetailsClassVariables {
	public static int mPhotoListTag;
	public static byte[] mReplacePhotoValue;
}
