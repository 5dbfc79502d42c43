/*
 * Lists the phone's bonded Bluetooth devices by name in a grid, with an icon chosen from
 * substrings of each name, and lets the user pick as printer one whose name contains an accepted
 * substring. onCreate fills btArrayAdapter and its copy in text, and ImageAdapter reads both by
 * position to draw each cell. A click on an accepted name calls chosenDev, which walks the bonded
 * set again for addresses and takes the one at the same position, so both passes are expected to
 * list devices in the same order. The chosen address and name go to shared preferences and the
 * screen closes.
 */
package Zenrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;

import java.util.Set;

public class PairedDevices extends Activity {

	BluetoothDevice device;

	/**
	 * Holds device names in bonded-set order; grid positions index into it, and chosenDev pairs
	 * each name with the address at the same index.
	 */
	ArrayAdapter<String> btArrayAdapter;
	ArrayAdapter<String> macAddress;

	BluetoothAdapter localAdapter;

	ZenratoBlue go;

	Bundle b = null;
	Bundle tik = null;

	String[] text = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayview);

		b = new Bundle();
		// Resource id 0 is never used to inflate anything here; the adapter only serves as a
		// growable list of names.
		btArrayAdapter = new ArrayAdapter<String>(this, 0);

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		// With no bonded devices, text stays null and the adapter stays empty, so the grid count
		// is 0 and getView never reads text.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				String deviceBTName = device.getName();
				btArrayAdapter.add(deviceBTName);
			}
			// text copies the names in the same order, so text[i] and btArrayAdapter.getItem(i)
			// always match.
			text = new String[btArrayAdapter.getCount()];
			if (btArrayAdapter.getCount() > 0)
				for (int i = 0; i < btArrayAdapter.getCount(); i++)
					text[i] = btArrayAdapter.getItem(i);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Caution!");
			alert.setIcon(R.drawable.ic_dialog_alert);
			alert.setMessage("There are no paried devices, or Bluetooth is not enabled");
			alert.show();
		}

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this));

		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
									long id) {
				// Matching is case-sensitive, hence both "MtP" and "Mtp". A name such as "FP-200"
				// passes and is saved; a name with none of the six substrings only raises the
				// warning.
				if (btArrayAdapter.getItem(position).contains("ASL")
						|| btArrayAdapter.getItem(position).contains("FP")
						|| btArrayAdapter.getItem(position).contains("MtP")
						|| btArrayAdapter.getItem(position).contains("Mtp")
						|| btArrayAdapter.getItem(position).contains("FA")
						|| btArrayAdapter.getItem(position).contains("LCM")) {
					chosenDev(position);
				} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							PairedDevices.this);
					alert.setTitle("Caution!");
					alert.setIcon(R.drawable.ic_dialog_alert);
					alert.setMessage("Sorry I am not permitted to print to a none Zenrato device!");
					alert.show();
				}
			}
		});
	}

	public void chosenDev(int dev) {

		// Rebuilt on each pick, so the list holds exactly the current bonded addresses.
		macAddress = new ArrayAdapter<String>(this, 0);

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				String deviceBTAddress = device.getAddress();
				macAddress.add(deviceBTAddress);
			}
		}
		// Each call commits on its own, and each also sets have_set_printer to true.
		SavePreferences("address", macAddress.getItem(dev));
		SavePreferences("name", btArrayAdapter.getItem(dev));
		finish();
	}

	/**
	 * Writes one string under key, plus the have_set_printer flag, to the private "MY_SHARED_PREF"
	 * file; commit writes synchronously before returning.
	 */
	private void SavePreferences(String key, String value) {

		SharedPreferences sharedPreferences = getSharedPreferences(
				"MY_SHARED_PREF", MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key, value);
		editor.putBoolean("have_set_printer", true);

		editor.commit();
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		/**
		 * Tied to the name list, so the grid shows one cell per bonded device.
		 */
		public int getCount() {
			return btArrayAdapter.getCount();
		}

		/**
		 * Returns the position itself; the click handler and getView read names straight from
		 * btArrayAdapter instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v;
			if (convertView == null) {
				LayoutInflater li = PairedDevices.this.getLayoutInflater();

				v = li.inflate(R.layout.devices, null);
			} else {
				// A recycled view is refilled below for the new position.
				v = (View) convertView;
			}

			TextView tv = (TextView) v.findViewById(R.id.icon_text);
			ImageView imageview = (ImageView) v.findViewById(R.id.icon_image);

			// The icon tests repeat the substrings of the click filter. A name that fails all
			// of them is shown as not a Zenrato printer, and clicking it only raises the
			// warning.
			if (btArrayAdapter.getItem(position).contains("MtP")
					|| btArrayAdapter.getItem(position).contains("Mtp")) {
				imageview.setImageResource(R.drawable.mtp);
				// The branches are tried in order, so a name holding both "Mtp" and "FP" gets the
				// MtP icon and only its bare name; the other printer kinds get a label line above
				// the name.
				tv.setText(text[position]);
			} else if (btArrayAdapter.getItem(position).contains("FP")
					|| btArrayAdapter.getItem(position).contains("FA")) {
				imageview.setImageResource(R.drawable.fieldpro);
				tv.setText("Field Pro" + "\n" + text[position]);
			} else if (btArrayAdapter.getItem(position).contains("ASL")
					|| btArrayAdapter.getItem(position).contains("LCM")) {
				imageview.setImageResource(R.drawable.lcm);
				tv.setText("LCM" + "\n" + text[position]);
			} else {
				imageview.setImageResource(R.drawable.ic_menu_stop);
				tv.setText(text[position] + "\n" + "Not a Zenrato Printer");
			}

			return v;
		}
	}
}
