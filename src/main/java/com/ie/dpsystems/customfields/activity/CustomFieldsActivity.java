/*
 * Lists each custom field of a table together with one element's value, and lets the user edit it.
 * StartCustomFieldActivity passes tableId, title and deviceUniqueId as extras; onCreate reads
 * them, and BindList fills the list from GetValues. A tap opens the editor dialog for the field's
 * type, whose listener calls Save; Save stores the text through SaveValue and rebinds the list
 * from the database. Every value is kept as text: an int's digits, a Double's toString, epoch
 * milliseconds or the typed text.
 */
package com.ie.dpsystems.customfields.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DateDialog;
import com.ie.dpsystems.common.DecimalDialog;
import com.ie.dpsystems.common.MemoDialog;
import com.ie.dpsystems.common.NumberDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edits the custom fields of one element (tableId 4: a tag): the table's fields from CustomFields in
 * the server's order, each element's value in ElementsCustomFields (saved unsynced, so the next sync
 * sends it). The field types (DynamicFieldTypeId) are read as 2 a whole number, 3 a decimal, 4 a
 * date (stored as epoch ms) and any other a text.
 */
public class CustomFieldsActivity extends Activity {
	private static final int NUMBER_TYPE = 2;
	private static final int DECIMAL_TYPE = 3;
	private static final int DATE_TYPE = 4;

	/**
	 * Set once in onCreate from the extras; BindList and Save both read them.
	 */
	private int _tableId;
	private int _deviceUniqueId;
	private ListView _fieldsListView;

	public static void StartCustomFieldActivity(Activity activity, int tableId, String title, int deviceUniqueId)
	{
		Intent intent = new Intent(activity, CustomFieldsActivity.class);
		intent.putExtra("tableId", tableId);
		intent.putExtra("title", title);
		intent.putExtra("deviceUniqueId", deviceUniqueId);
		activity.startActivity(intent);
	}

	/**
	 * A field of the table with the element's value (null when it has none).
	 */
	static class CustomFieldValue {
		int CustomFieldId;
		int DynamicFieldTypeId;
		String Description;
		String SerializedValue;

		String GetValueText() {
			// Null and non-date values are shown as stored; a date's epoch ms text is formatted as
			// a day in the device's time zone.
			if (SerializedValue == null || DynamicFieldTypeId != DATE_TYPE) return SerializedValue;
			return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Long.valueOf(SerializedValue));
		}
	}

	static List<CustomFieldValue> GetValues(int tableId, int deviceUniqueId) {
		List<CustomFieldValue> values = new ArrayList<>();
		// The left join keeps fields the element has no value for, with a null value. The element
		// filter sits in the join rather than the where, so other elements' rows cannot remove
		// fields. The arguments follow the order of the ? marks: element first, then table.
		Cursor c = DB.Open().rawQuery("select f.UniqueID, f.DynamicFieldTypeId, f.Description, e.SerializedValue from CustomFields f" +
				" left join ElementsCustomFields e on e.CustomFieldId=f.UniqueID and e.DeviceUniqueId=?" +
				" where f.TableId=? order by f.ServerListOrderId", new String[] { String.valueOf(deviceUniqueId), String.valueOf(tableId) });
		try {
			while (c.moveToNext()) {
				CustomFieldValue value = new CustomFieldValue();
				value.CustomFieldId = c.getInt(0);
				value.DynamicFieldTypeId = c.getInt(1);
				value.Description = c.getString(2);
				value.SerializedValue = c.getString(3);
				values.add(value);
			}
		} finally {
			c.close();
		}
		return values;
	}

	/**
	 * Keeps the element's value of the field, marked to be synced.
	 */
	static void SaveValue(int deviceUniqueId, int customFieldId, String serializedValue) {
		ContentValues cv = new ContentValues();
		cv.put("SerializedValue", serializedValue);
		cv.put("IsSynced", 0);
		String[] key = { String.valueOf(deviceUniqueId), String.valueOf(customFieldId) };
		// The update runs first; when no row for this element and field exists yet, the key
		// columns are added and the row is inserted.
		if (DB.Open().update("ElementsCustomFields", cv, "DeviceUniqueId=? and CustomFieldId=?", key) == 0) {
			cv.put("DeviceUniqueId", deviceUniqueId);
			cv.put("CustomFieldId", customFieldId);
			DB.Open().insertOrThrow("ElementsCustomFields", null, cv);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_fields);
		Bundle extras = getIntent().getExtras();
		// An absent tableId or deviceUniqueId reads as 0.
		_tableId = extras.getInt("tableId");
		_deviceUniqueId = extras.getInt("deviceUniqueId");
		((TextView) findViewById(R.id.custom_fields_title)).setText(extras.getString("title"));
		ImageView backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_fieldsListView = (ListView) findViewById(R.id.custom_fields_listview);
		_fieldsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Edit((CustomFieldValue) parent.getItemAtPosition(position));
			}
		});
		BindList();
	}

	private void BindList() {
		// A new adapter over a fresh query is built each time, so a saved value shows at once.
		_fieldsListView.setAdapter(new ArrayAdapter<CustomFieldValue>(this, R.layout.listview_custom_field, GetValues(_tableId, _deviceUniqueId)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row view is reused; otherwise one is inflated.
				View rowView = convertView != null ? convertView
						: ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_custom_field, parent, false);
				CustomFieldValue value = getItem(position);
				((TextView) rowView.findViewById(R.id.custom_field_description)).setText(value.Description);
				((TextView) rowView.findViewById(R.id.custom_field_value)).setText(value.GetValueText());
				return rowView;
			}
		});
	}

	// Opens the field's editor; its value is saved and the list shown again
	private void Edit(final CustomFieldValue field) {
		String value = field.SerializedValue;
		if (field.DynamicFieldTypeId == NUMBER_TYPE) {
			// The stored text is parsed as an int to seed the dialog; clearing the box saves null.
			NumberDialog.ShowDialog(getFragmentManager(), value == null ? null : Integer.valueOf(value), new NumberDialog.ResultListener() {
				@Override
				public void OnValueEntered(Integer number) {
					Save(field, number == null ? null : number.toString());
				}
			});
		} else if (field.DynamicFieldTypeId == DECIMAL_TYPE) {
			DecimalDialog.ShowDialog(getFragmentManager(), value == null ? null : Double.valueOf(value), new DecimalDialog.ResultListener() {
				@Override
				public void OnValueEntered(Double number) {
					// Double.toString stores 3 as "3.0" and 2.5 as "2.5"; the dialog shows 3.0
					// back as 3 by stripping trailing zeros.
					Save(field, number == null ? null : number.toString());
				}
			});
		} else if (field.DynamicFieldTypeId == DATE_TYPE) {
			DateDialog.Show(this, value == null ? null : Long.valueOf(value), new DateDialog.DateDialogListener() {
				@Override
				public void OnDateSet(long selectedDate) {
					// DateDialog returns the start of the chosen day, so any time of day in the
					// old value is dropped.
					Save(field, String.valueOf(selectedDate));
				}
			});
		} else {
			MemoDialog.ShowDialog(getFragmentManager(), value, new MemoDialog.MemoResultListener() {
				@Override
				public void OnMemoTextEntered(String memoText) {
					// The text is kept as entered; an emptied memo saves "" rather than null.
					Save(field, memoText);
				}
			});
		}
	}

	private void Save(CustomFieldValue field, String serializedValue) {
		// Saving before rebinding lets the new list read the value just written.
		SaveValue(_deviceUniqueId, field.CustomFieldId, serializedValue);
		BindList();
	}
}
