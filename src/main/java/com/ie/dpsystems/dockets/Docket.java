package com.ie.dpsystems.dockets;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.products.addedit.ProductEntryLine;

import java.util.ArrayList;
import java.util.List;

/**
 * What a call's printed docket holds: the receipt header lines, the call and customer fields, the
 * product lines and the custom fields.
 */
public class Docket
{
	public DocketMast Mast;
	public DocketHeader Header;
	public List<ProductEntryLine> Products = new ArrayList<ProductEntryLine>();
	public List<DocketCustomField> ActionCustomFields = new ArrayList<DocketCustomField>();

	public static class DocketHeader
	{
		public String DocID;
		public String TypeTitle;
		public String IDNumber;
		public String Details1;
		public String Details2;
		public String Reference;
		public String PONumber;
		public String ContactName;
		public String CustomerCode;
		public String CustomerTitle;
		// Lines separated by "\n"
		public String MailingAddress;
	}

	public static class DocketCustomField
	{
		public String TypeOfField;
		public String NameOfField;
		public String ValueOfField;
	}

	/**
	 * The docket of the action: the header lines from the "print_header" preference, the call's
	 * fields from ASMActions, its product lines (ASMCallsProducts) and its custom fields in their
	 * order.
	 */
	public static Docket GetDocket(int actionId)
	{
		Docket d = new Docket();
		String[] args = new String[] { "" + actionId };
		d.Mast = DocketMast.GetDocketMast();

		d.Header = new DocketHeader();
		d.Header.DocID = DocketHistory.GetDocketPdaCreatedID(actionId);
		Cursor c = DB.Open().rawQuery("SELECT * FROM ASMActions WHERE UniqueID = ?", args);
		try
		{
			if (c.moveToFirst())
			{
				d.Header.TypeTitle = c.getString(c.getColumnIndexOrThrow("TypeTitle"));
				d.Header.IDNumber = c.getString(c.getColumnIndexOrThrow("IDNumber"));
				d.Header.Details1 = c.getString(c.getColumnIndexOrThrow("Details1"));
				d.Header.Details2 = c.getString(c.getColumnIndexOrThrow("Details2"));
				d.Header.Reference = c.getString(c.getColumnIndexOrThrow("Reference"));
				d.Header.PONumber = c.getString(c.getColumnIndexOrThrow("PONumber"));
				d.Header.ContactName = c.getString(c.getColumnIndexOrThrow("ContactName"));
				d.Header.CustomerCode = c.getString(c.getColumnIndexOrThrow("CustomerCode"));
				d.Header.CustomerTitle = c.getString(c.getColumnIndexOrThrow("CustomerTitle"));
				d.Header.MailingAddress = c.getString(c.getColumnIndexOrThrow("CustomerMailingAddress"));
			}
		}
		finally
		{
			c.close();
		}

		// Gross is the line's LocalGross (excluding tax); NET adds its LocalTax
		c = DB.Open().rawQuery("SELECT c.UniqueID, IFNULL(p.ProductTitle, ''), IFNULL(c.DecimalQty, c.Quantity) AS Qty, c.Price, c.LocalGross, c.LocalTax, c.BatchNo"
				+ " FROM ASMCallsProducts c LEFT JOIN Products p ON p.UniqueID = c.ProductID WHERE c.IdAction = ? ORDER BY c.UniqueID", args);
		try
		{
			while (c.moveToNext())
			{
				ProductEntryLine line = new ProductEntryLine();
				line.set_uniqueId(c.getInt(0));
				line.set_name(c.getString(1));
				line.set_qty(c.getDouble(2));
				line.set_price(c.getDouble(3));
				line.set_grossPrice(c.getDouble(4));
				line.set_netPrice(c.getDouble(4) + c.getDouble(5));
				line.set_BatchNo(c.getString(6));
				d.Products.add(line);
			}
		}
		finally
		{
			c.close();
		}

		c = DB.Open().rawQuery("SELECT f.TypeOfField, f.NameOfField, IFNULL(o.ValueOfField, '') FROM ASMActionOtherDetails o"
				+ " JOIN ASMCustomFields f ON f.CustomFieldUID = o.CustomFieldUID WHERE o.IdAction = ? ORDER BY f.OrderBy", args);
		try
		{
			while (c.moveToNext())
			{
				DocketCustomField field = new DocketCustomField();
				field.TypeOfField = c.getString(0);
				field.NameOfField = c.getString(1);
				field.ValueOfField = c.getString(2);
				d.ActionCustomFields.add(field);
			}
		}
		finally
		{
			c.close();
		}
		return d;
	}
}
