package com.ie.dpsystems.abmserviceforms;

/**
 * The staff signature and name for the current action (UniqueIDClass.UniqueID_).
 */
public class EngineerSignature extends CustomerSignature {

	/**
	 * Only the kind and title differ; everything else comes from CustomerSignature.
	 */
	@Override
	protected String Kind() {
		return "engineer";
	}

	@Override
	protected String Title() {
		return "Staff Signature";
	}
}
