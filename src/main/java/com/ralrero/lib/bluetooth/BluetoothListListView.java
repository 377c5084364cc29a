/*
 * Keeps device rows in a list that is locked on every access, and shows them through an inner
 * BaseAdapter that reads the same list, so the screen only reflects adds, removes and clears after
 * notifyDataSetChanged. Row taps go to the hosting BluetoothConnectActivity, found by checking the
 * view's context; under any other context taps do nothing. The list type, set by
 * setTypeList_paired or setTypeList_searched, decides whether a long tap unpairs or pairs. The two
 * height methods switch between a height that fits every row and the layout's own height, which is
 * recorded the first time either of them runs.
 */
package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.lib.R;

import java.util.ArrayList;

/**
 * List of Bluetooth devices on the connect screen, either the paired devices or the devices found
 * by a search. A tap on a row asks the screen to connect to (or, in pairing mode, pair with) that
 * device; a long tap unpairs a paired device, or pairs a found one.
 */
public class BluetoothListListView extends ListView {
	/**
	 * Values of m_typeList; only the long-tap handler reads them, so switching type changes
	 * nothing but what a long tap does.
	 */
	private static final int TYPELIST_PAIRED = 0;
	private static final int TYPELIST_SEARCHED = 1;

	/**
	 * Locked on its own monitor in every access here; the adapter reaches it only through
	 * getDataCount and getItemAt, so the list and the adapter count the same rows.
	 */
	private final ArrayList<Data_bluetoothdevice> m_list = new ArrayList<Data_bluetoothdevice>();
	private DeviceAdapter m_adapter;
	private int m_typeList = TYPELIST_PAIRED;
	/**
	 * Only meaningful once m_bDefaultHeightSaved is true; saveDefaultHeight fills both on the
	 * first height call, so whatever params.height holds at that moment counts as the layout's
	 * height.
	 */
	private int m_defaultHeight;
	private boolean m_bDefaultHeightSaved = false;

	public BluetoothListListView(Context context) {
		super(context);
		init();
	}

	public BluetoothListListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BluetoothListListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		m_adapter = new DeviceAdapter();
		setAdapter(m_adapter);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is checked against the current size, so a tap on a row that went
				// away after a clear gets null and is ignored.
				Data_bluetoothdevice data = getItemAt(position);
				BluetoothConnectActivity activity = getConnectActivity();
				if (data == null || activity == null) {
					return;
				}
				activity.onClick_btconnect(data.getBTDevice());
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Data_bluetoothdevice data = getItemAt(position);
				BluetoothConnectActivity activity = getConnectActivity();
				if (data == null || activity == null) {
					// Returning false leaves the long press unconsumed when there is no row or no
					// connect activity.
					return false;
				}
				// The paired list hands the whole row to unpair, while the search list passes only
				// the device to pair.
				if (m_typeList == TYPELIST_PAIRED) {
					activity.unpairBluetoothDevice(data);
				}
				else {
					activity.btpair(data.getBTDevice());
				}
				return true;
			}
		});
	}

	private BluetoothConnectActivity getConnectActivity() {
		Context context = getContext();
		// The view has to be inflated with the activity itself as context; any other context, a
		// wrapper included, fails this test and turns taps into no-ops.
		if (context instanceof BluetoothConnectActivity) {
			return (BluetoothConnectActivity) context;
		}
		return null;
	}

	private Data_bluetoothdevice getItemAt(int position) {
		synchronized (m_list) {
			if (position < 0 || position >= m_list.size()) {
				return null;
			}
			return m_list.get(position);
		}
	}

	public void setTypeList_paired() {
		m_typeList = TYPELIST_PAIRED;
	}

	public void setTypeList_searched() {
		m_typeList = TYPELIST_SEARCHED;
	}

	public int getDataCount() {
		synchronized (m_list) {
			return m_list.size();
		}
	}

	/**
	 * The listed device with this address, or null.
	 */
	public BluetoothDevice getDataBluetoothDevice(String address) {
		// A null address returns null at once instead of matching rows whose device, and so
		// address, is null.
		if (address == null) {
			return null;
		}
		synchronized (m_list) {
			for (Data_bluetoothdevice data : m_list) {
				if (address.equals(data.getAddress())) {
					return data.getBTDevice();
				}
			}
		}
		return null;
	}

	/**
	 * Adds the device unless one with the same address is listed. Call notifyDataSetChanged
	 * afterwards, on the UI thread.
	 */
	public void add(Data_bluetoothdevice data) {
		// Duplicates are found by address through getDataBluetoothDevice; a row whose device is
		// null has a null address, so it is never seen as a duplicate and is always added.
		if (data == null || getDataBluetoothDevice(data.getAddress()) != null) {
			return;
		}
		synchronized (m_list) {
			m_list.add(data);
		}
	}

	/**
	 * Removes the listed device with the same address as data.
	 */
	public void remove(Data_bluetoothdevice data) {
		if (data == null || data.getAddress() == null) {
			return;
		}
		synchronized (m_list) {
			// Walks backwards so that removing index i does not shift rows still to be checked;
			// every row with that address is removed, not only the first.
			for (int i = m_list.size() - 1; i >= 0; i--) {
				if (data.getAddress().equals(m_list.get(i).getAddress())) {
					m_list.remove(i);
				}
			}
		}
	}

	public void clear() {
		synchronized (m_list) {
			m_list.clear();
		}
	}

	public void notifyDataSetChanged() {
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Makes the list exactly as tall as all its rows, for a list that sits in a scrolling parent
	 * (multi-window mode).
	 */
	public void setView2TotalHeightofListView() {
		ListAdapter adapter = getAdapter();
		ViewGroup.LayoutParams params = getLayoutParams();
		if (adapter == null || params == null) {
			return;
		}
		saveDefaultHeight(params);

		// Before the first layout getWidth() is 0, so the screen width is used as the measuring
		// bound.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, this);
			// AT_MOST width wraps row text as it would be on screen, and UNSPECIFIED height lets
			// each row report its full natural height.
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: three rows of 48 px with 1 px dividers give 144 + 2 =
		// 146 px, then the top and bottom padding are added.
		totalHeight += getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		params.height = totalHeight + getPaddingTop() + getPaddingBottom();
		setLayoutParams(params);
	}

	/**
	 * Gives the list back the height its layout set.
	 */
	public void setView2DefaultHeightofListView() {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			return;
		}
		// Saving here as well means that calling this first records the current height; if the
		// fit-all method ran first, the height saved is the one from before it changed params.
		saveDefaultHeight(params);
		// Only reassigns when the height differs, so a call that changes nothing does not set the
		// layout params again.
		if (params.height != m_defaultHeight) {
			params.height = m_defaultHeight;
			setLayoutParams(params);
		}
	}

	private void saveDefaultHeight(ViewGroup.LayoutParams params) {
		if (!m_bDefaultHeightSaved) {
			m_defaultHeight = params.height;
			m_bDefaultHeightSaved = true;
		}
	}

	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getDataCount();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			if (cell == null) {
				// Inflating with attachToRoot false leaves it to the ListView to add the cell.
				cell = LayoutInflater.from(getContext()).inflate(R.layout.view_bluetoothlist_generalcell, parent, false);
			}
			TextView tv = (TextView) cell.findViewById(R.id.tv_message_generalcell);
			Data_bluetoothdevice data = getItemAt(position);
			// A position past the end, which can happen if the list shrank before
			// notifyDataSetChanged, shows an empty row instead of failing.
			tv.setText(data == null ? "" : data.getConcateName());
			return cell;
		}
	}
}
