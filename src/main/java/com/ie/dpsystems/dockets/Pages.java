package com.ie.dpsystems.dockets;

import com.ie.dpsystems.products.addedit.ProductEntryLine;

import java.util.ArrayList;

/**
 * The text page of a docket being printed: lines placed by row and column, and the helpers that
 * lay out its columns.
 */
public class Pages
{
	// The page's lines, sent to the printer by BtPrinter.Print
	public static ArrayList<String> Paper = new ArrayList<String>();
	// Page width in characters
	public static int W;

	public static boolean GV_dont_print_CallIdNumber = false;
	public static boolean GV_use_Product_Batch_Numbers = false;
	public static boolean GV_print_stock_code = false;

	// Puts text at row (from 1) and column
	public static void Print(int row, int col, String text)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Center(String text)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String AsString(String label, String value)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String WrapText(String text, int width)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Cols2Line(String product, String qty, String price, String excl, String inc)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Cols2Line()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Cols2Line(ProductEntryLine line)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Cols2Line2()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Cols2Line2(String left, String right)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static double getPriceVal(String priceText)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String getPriceText(double price)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String Spaces(int n)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static int NumberOfLinesPrinted()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void PrintLogToFile()
	{
		throw new UnsupportedOperationException("gap");
	}

	// The page's lines joined by "\n"
	public static String Print2String()
	{
		throw new UnsupportedOperationException("gap");
	}
}
