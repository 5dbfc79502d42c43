package com.ie.dpsystems.dockets;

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

	public static Docket GetDocket(int actionId)
	{
		throw new UnsupportedOperationException("gap");
	}
}
