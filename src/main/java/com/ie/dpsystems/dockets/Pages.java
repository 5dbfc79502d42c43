package com.ie.dpsystems.dockets;

import android.text.TextUtils;

import com.ie.dpsystems.products.addedit.ProductEntryLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The text page of a docket being printed: lines placed by row and column, and the helpers that
 * lay out its columns.
 */
public class Pages
{
	// The page's lines, sent to the printer by BtPrinter.Print
	public static ArrayList<String> Paper = new ArrayList<String>();
	// Page width in characters: the docket's text starts at column 5 of a 48-column printer line
	public static int W = 44;

	public static boolean GV_dont_print_CallIdNumber = false;
	public static boolean GV_use_Product_Batch_Numbers = false;
	public static boolean GV_print_stock_code = false;

	// Puts text at row (from 1) and column
	public static void Print(int row, int col, String text)
	{
		// Missing rows up to row are added as empty lines. Row must be at least 1.
		while (Paper.size() < row)
			Paper.add("");
		// The whole row is replaced, so text printed earlier on the same row is lost.
		Paper.set(row - 1, Spaces(col - 1) + text);
	}

	public static String Center(String text)
	{
		String t = text.trim();
		// For example, with W 44 and a 10-character text, 17 spaces go before it. A text longer
		// than W gets no spaces, because Repeat adds nothing for a negative count.
		return Spaces((W - t.length()) / 2) + t;
	}

	public static String AsString(String label, String value)
	{
		return label + (value == null ? "" : value);
	}

	// Breaks each line of the text between words so that no line is longer than width
	public static String WrapText(String text, int width)
	{
		StringBuilder out = new StringBuilder();
		// The -1 keeps trailing empty lines, so "a\n" stays two lines.
		for (String paragraph : text.split("\n", -1))
		{
			if (out.length() > 0)
				out.append("\n");
			String line = "";
			for (String word : paragraph.split(" "))
			{
				// The first word of a line is always taken whole, so a word longer than width is
				// left uncut on its own line.
				if (line.length() == 0)
					line = word;
				else if (line.length() + 1 + word.length() <= width)
					line = line + " " + word;
				else
				{
					out.append(line).append("\n");
					line = word;
				}
			}
			out.append(line);
		}
		return out.toString();
	}

	// Product, Qty, Price, Excl. and Inc. in columns across the page
	public static String Cols2Line(String product, String qty, String price, String excl, String inc)
	{
		// The columns are 15, 5, 8, 8 and 8 wide, which adds up to W (44). The product name is cut
		// to 15 characters, while a longer number pushes the rest of the line right.
		return Left(product, W - 29) + Right(qty, 5) + Right(price, 8) + Right(excl, 8) + Right(inc, 8);
	}

	public static String Cols2Line()
	{
		return Repeat('-', W);
	}

	public static String Cols2Line(ProductEntryLine line)
	{
		String name = line.get_name();
		// With stock codes on, the name becomes "code, name". The code is looked up through the
		// line's ASMCallsProducts row.
		if (GV_print_stock_code)
			name = DocketHistory.SqlGetString("SELECT p.ProductCode FROM ASMCallsProducts c JOIN Products p ON p.UniqueID = c.ProductID WHERE c.UniqueID = ?",
					"ProductCode", "" + line.GetUniqueId()) + ", " + name;
		return Cols2Line(name, line.getQtyText(), line.getPriceText(), line.getGrossPriceText(), line.getNETPriceText());
	}

	public static String Cols2Line2()
	{
		return Repeat('=', W);
	}

	// left at the start of the line and right at its end
	public static String Cols2Line2(String left, String right)
	{
		// A left text longer than W gets the right text straight after it, with no spaces.
		return left + Right(right, W - left.length());
	}

	public static double getPriceVal(String priceText)
	{
		return Double.parseDouble(priceText.trim());
	}

	public static String getPriceText(double price)
	{
		// Locale.US keeps the decimal point a dot, so getPriceVal can parse the text back.
		return String.format(Locale.US, "%.2f", price);
	}

	public static String Spaces(int n)
	{
		return Repeat(' ', n);
	}

	public static int NumberOfLinesPrinted()
	{
		return Paper.size();
	}

	// Adds the page, with the time, to page_log.txt in Downloads
	public static void PrintLogToFile()
	{
		DocketMast.fileput_append("page_log.txt", new Date().toString() + "\n" + Print2String() + "\n");
	}

	// The page's lines joined by "\n"
	public static String Print2String()
	{
		return TextUtils.join("\n", Paper);
	}

	private static String Repeat(char c, int n)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(c);
		return s.toString();
	}

	// The text cut or padded with spaces to width
	private static String Left(String text, int width)
	{
		return text.length() > width ? text.substring(0, width) : text + Spaces(width - text.length());
	}

	// The text after spaces that make it width long; a longer text (a number) is left whole
	private static String Right(String text, int width)
	{
		return Spaces(width - text.length()) + text;
	}
}
