/*
 * Replaces the cached company record inside one DBTX run by DB.UseTX: it deletes every CompanyV2
 * row, then inserts one row built by CompanyRowInsert. The delete comes first so the table ends up
 * holding just the new row, which CompanyInfo and ConfigModel read back.
 */
package com.ie.dpsystems.company;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;

class CompanyUpdateTransaction extends DBTX
{
	private final CompanyDTO company;
	private final boolean eFormsEnabled;
	private final String companyConfig;

	CompanyUpdateTransaction(CompanyDTO company, boolean eFormsEnabled, String companyConfig)
	{
		super();
		this.company = company;
		this.eFormsEnabled = eFormsEnabled;
		this.companyConfig = companyConfig;
	}

	@Override
	public void Execute(SQLiteDatabase db)
	{
		// Remove the previous records
		DB.ExecTX(db, "delete from CompanyV2");

		// Insert the new record
		DB.WriteTX(db, "CompanyV2", new CompanyRowInsert(
				this, company, eFormsEnabled, companyConfig));
	}
}
