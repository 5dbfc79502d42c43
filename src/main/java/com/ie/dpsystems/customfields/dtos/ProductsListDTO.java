package com.ie.dpsystems.customfields.dtos;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Reply of GetAllABMProductsAndroid: the catalogue, one element per Products row.
 */
public class ProductsListDTO extends ErrorResultServer {

	public ProductDTO[] Products;

	public static class ProductDTO {
		public String UniqueID;
		public String ProductCode;
		public String ProductTitle;
		public String Barcode;
		public String Status;
		public String Price11;
		public String Price12;
		public String Price13;
		public String Price14;
		public String Price15;
		public String Price16;
		public String Price17;
		public String Price18;
		public String TaxName;
		public String SalesUnit1;
		public double RatioUnit1;
		public double TaxRate;
		public String PriceScaleNames;
		public double LocalPriceScale1ExcTax;
		public double LocalPriceScale2ExcTax;
		public double LocalPriceScale3ExcTax;
		public double LocalPriceScale4ExcTax;
		public double LocalPriceScale5ExcTax;
		public double LocalPriceScale6ExcTax;
		public double LocalPriceScale7ExcTax;
		public double LocalPriceScale8ExcTax;
		public String Notes;
		public Integer GroupNo;
		public String Category;
	}
}
