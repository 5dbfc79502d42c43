package com.ie.dpsystems.OtherDetails;

import java.util.ArrayList;

/**
 * The signature images of the other-details screen, shared with the signature screen by index.
 */
public class SignatureListClass {
	/**
	 * Static, so the list lives as long as the process does.
	 */
	public static ArrayList<byte[]> mSignaturePhoto = new ArrayList<byte[]>();
}
