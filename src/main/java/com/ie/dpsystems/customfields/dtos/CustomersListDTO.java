package com.ie.dpsystems.customfields.dtos;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Reply of GetAllABMCustomersAndroid: the customers and their groups.
 */
public class CustomersListDTO extends ErrorResultServer {

	public CustomerDTO[] Customers;
	public CustomerGroupDTO[] Groups;

	public CustomersListDTO(){

	}

	public static class CustomerDTO {
		public String UniqueId;
		public String CustomerCode;
		public String CustomerTitle;
		public String CustomerGroup;
		public String CompanyPhone;
		public String AccountsEmail;
		public String MailingAddress;
		public Double BalanceOpening;
		public Double BalanceNext;
		public Double BalanceCurrent;
		public Double BalanceAge1;
		public Double BalanceAge2;
		public Double BalanceAge3;
		public Double BalanceAge4;
		public Double TotalDue;
		public Double LastReceiptAmt;
		public Long LastReceiptDate;
		public Integer GroupNo;
		public String Category;
		public String TaxStatus;
		public Integer CurrencyCode;
		public String CustomerCurrencyName;
		public Double CustomerExchangeRate;
		public String ServiceNotes;
	}

	public static class CustomerGroupDTO {
		public Integer GroupNo;
		public String GroupTitle;
		public int PriceScale;
	}
}
