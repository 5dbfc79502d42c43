package com.ie.dpsystems.OtherDetails;

/**
 * The signer's name shown with the stored signature.
 */
public class SignatureNameClass {
	/**
	 * Null until a name is set, because it is a static String.
	 */
	public static String signatureName;
}
