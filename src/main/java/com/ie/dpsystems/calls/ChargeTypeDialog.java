/*
 * Shows a dialog listing every charge type from ChargeTypeModel and reports the picked item's
 * ChargeTypeId to a listener. Init must run before SetList, because Init creates the dialog and
 * finds the list view that SetList fills. A click fires the listener and then cancels the dialog,
 * so each dialog reports at most one choice.
 */
package com.ie.dpsystems.calls;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ie.dpsystems.abmserviceforms.R;

import java.util.List;

public class ChargeTypeDialog
{
	private final Activity _app;
	private Dialog _dialog;
	private ListView _listView;

	private OnChargeTypeSelected _chargeTypeSelectedListener;

	public ChargeTypeDialog(Activity app)
	{
		_app= app;
	}

	/**
	 * Callback handed to Init; it receives only the chosen id, not the model object.
	 */
	public abstract static class OnChargeTypeSelected
	{
		public abstract void  OnChargeTypeSelectedEvent(int chargeTypeId);
	}

	public void Init(OnChargeTypeSelected chargeTypeSelectedListener)
	{
		_chargeTypeSelectedListener = chargeTypeSelectedListener;

		_dialog = new Dialog(_app);
		_dialog.setContentView(R.layout.call_charge_type_selection);
		_listView = (ListView)_dialog.findViewById(R.id.charge_type_list_view);

		_dialog.setTitle("Select Charge Type");

		SetList(ChargeTypeModel.GetAllChargeTypes());
		_dialog.show();
	}

	public void SetList(List<ChargeTypeModel> list)
	{
		ArrayAdapter<ChargeTypeModel> myAdapter = new ArrayAdapter<ChargeTypeModel>(_app, android.R.layout.simple_list_item_1, list);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_listView.setAdapter(myAdapter);

		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChargeTypeModel entry = (ChargeTypeModel)parent.getItemAtPosition(position);
				// The listener runs before cancel, so it is called while the dialog is still
				// showing.
				_chargeTypeSelectedListener.OnChargeTypeSelectedEvent(entry.ChargeTypeId);

				_dialog.cancel();
			}
		});
	}
}
