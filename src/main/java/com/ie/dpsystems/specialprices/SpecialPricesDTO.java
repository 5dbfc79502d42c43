/*
 * Carries the special-price tables as two arrays of rows with public fields, which
 * SpecialPricesSync copies column for column into the local tables. The boxed Integer and Double
 * fields can be null and are then written as null.
 */
package com.ie.dpsystems.specialprices;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Reply of GetSpecialPricesAndroid: the rows of PRICEHEADERS and PRICEDETAILS.
 */
public class SpecialPricesDTO extends ErrorResultServer {
    public PriceHeaderDTO[] PriceHeaders;
    public PriceDetailDTO[] PriceDetails;

    public static class PriceHeaderDTO {
        /**
         * TableNumber here and PriceID below are primitive ints, so unlike the other numeric
         * fields they always hold a number and are never null.
         */
        public int TableNumber;
        public String TableName;
        public String TableType;
        public String CustomerType;
        public String ProductType;
        public String LocationType;
        public Integer StartDate;
        public Integer EndDate;
        public Integer TaxIncluded;
        public Integer DiscountSpecials;
    }

    public static class PriceDetailDTO {
        public int PriceID;
        public Integer TableNumber;
        public Integer LineNumber;
        public String CustomerID;
        public String CustomerCategory;
        public Integer CustomerGroupNo;
        public Integer AllCustomers;
        public String ProductID;
        public String ProductCategory;
        public Integer ProductGroupNo;
        public Integer AllProducts;
        public Integer LocationNo;
        public Integer AllLocations;
        public Double Quantity;
        public Double Price;
        public Double Discount;
        public Integer UnitNumber;
        public Integer EquivalentsOK;
    }
}
