/*
 * Supplies the column values for the single CompanyV2 row that CompanyUpdateTransaction writes. It
 * combines the server's CompanyDTO with the already resolved eFormsEnabled flag and the raw
 * configuration JSON.
 */
package com.ie.dpsystems.company;

import android.content.ContentValues;

import com.ie.dpsystems.common.DBInsert;

class CompanyRowInsert extends DBInsert
{
	final CompanyUpdateTransaction transaction;
	private final CompanyDTO company;
	private final boolean eFormsEnabled;
	private final String companyConfig;

	CompanyRowInsert(CompanyUpdateTransaction transaction, CompanyDTO company, boolean eFormsEnabled, String companyConfig) {
		super();
		this.transaction = transaction;
		this.company = company;
		this.eFormsEnabled = eFormsEnabled;
		this.companyConfig = companyConfig;
	}

	@Override
	public void FillContent(ContentValues cv)
	{
		cv.put("CompanyName", company.CompanyName);
		cv.put("CompanyId", company.CompanyId);
		cv.put("SerialNo", company.SerialNo);

		// Uses the primitive flag rather than company.eFormsEnabled, which may be null; Sync turns
		// null into false before this object is built.
		cv.put("eFormsEnabled", eFormsEnabled);
		cv.put("ABMMobileConfiguration", companyConfig);
	}
}
