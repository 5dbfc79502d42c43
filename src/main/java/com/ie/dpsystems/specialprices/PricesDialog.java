/*
 * Shows a dialog where the user either picks a price from a list or types one in, then hands the
 * chosen PriceEntryLine to OnPriceSelected, which each subclass implements. Init builds the
 * dialog, fills the text box with the current price, wires the OK button, then calls SetList to
 * bind the list before showing. SetList uses _pricesListView and _dialog, which only Init assigns,
 * so Init must run first. Both paths cancel the dialog before calling OnPriceSelected.
 */
package com.ie.dpsystems.specialprices;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.products.addproduct.PriceEntryLine;

import java.util.List;
import java.util.Locale;

public abstract class PricesDialog {
    private Activity _app;
    private List<PriceEntryLine> _prices;
    private double _price;
    private String _dialogDescription;
    private Dialog _dialog;
    private ListView _pricesListView;
    private EditText _priceEditTextView;

    public PricesDialog(Activity app, List<PriceEntryLine> prices, double currentPrice, String dialogDescription)
    {
        _app = app;
        _prices = prices;
        _price = currentPrice;
        _dialogDescription = dialogDescription;
    }

    public void Init()
    {
        final Dialog dialog = new Dialog(_app);
        _dialog = dialog;
        dialog.setContentView(R.layout.product_price_selection);
        _pricesListView = (ListView) dialog.findViewById(R.id.product_pricesListView);

        _priceEditTextView = (EditText) dialog.findViewById(R.id.price_selection_text);
        // Locale.US forces a dot as the decimal separator, so Double.parseDouble can read the text
        // back unchanged; for example 12.5 is shown as "12.50".
        _priceEditTextView.setText(String.format(Locale.US,"%.2f", _price));

        final Button button = (Button) dialog.findViewById(R.id.manual_price_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing happens before the dialog is cancelled, so an empty or non-numeric entry
                // returns here and the dialog stays open.
                double price;
                try {
                    price = Double.parseDouble(_priceEditTextView.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                dialog.cancel();
                // A typed price becomes a new line with a null description and the parsed value.
                PriceEntryLine priceLine = new PriceEntryLine();
                priceLine.set_description(null);
                priceLine.set_price(price);
                OnPriceSelected(priceLine);
            }
        });

        dialog.setTitle(_dialogDescription);
        SetList();
        dialog.show();
    }

    public void SetList()
    {
        //// set the adapter.
        final ArrayAdapter<PriceEntryLine> myAdapter = new ArrayAdapter<PriceEntryLine>(_app, R.layout.price_row_layout,_prices);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _pricesListView.setAdapter(myAdapter);
        _pricesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the PriceEntryLine at that index of the adapter's list, so the
                // subclass receives an element of _prices rather than a new line.
                PriceEntryLine item = (PriceEntryLine)parent.getItemAtPosition(position);
                _dialog.cancel();
                OnPriceSelected(item);
            }
        });
    }



    /**
     * Called once per selection, on whichever path the user took, after the dialog has been
     * cancelled.
     */
    public abstract void OnPriceSelected(PriceEntryLine priceEntry);


}
