/*
 * Shows a checklist of strings passed in the launching Intent and returns the checked ones in the
 * "items" result extra. onCreate reads the extras and fills an inner PickerAdapter, which owns one
 * PickerItem per row, optionally preceded by a SELECT ALL row. Row taps go through selectItem,
 * which flips flags on the adapter's items and keeps _allSelected in step, and then the list is
 * redrawn. Confirm, cancel and the back key all end in close(), which gathers the checked names,
 * sets the result code and finishes.
 */
package com.zenlano.android.ui.android.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlano.android.ui.android.R;
import com.zenlano.interfaces.structs.PickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic activity for picking items from a list.  It reads the following intent extras:
 * "title" - a string heading to identify the meaning of the list,
 * "description" - a text shown above the list,
 * "items" - a string array representing the items to pick from,
 * "include_select_all" - whether a "SELECT ALL" row is shown first (default true).
 * The selected items are returned in the "items" extra of the result intent.
 */
public class PickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public static final String ITEMS_TAG = "items";
	private static final String SELECT_ALL = "SELECT ALL";

	private TextView _description;
	private ListView _listView;
	private PickerAdapter _adapter;
	private Button  _confirm;
	private Button _cancel;
	private LayoutInflater _inflater;
	/**
	 * True after the SELECT ALL row has switched every row on, and cleared when any single row is
	 * tapped.
	 */
	private boolean _allSelected = false;
	private boolean _includeSelectAll = true;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_layout);
		_inflater = this.getLayoutInflater();


		Intent callingIntent = this.getIntent();
		String[] items = callingIntent.getStringArrayExtra("items");
		String title = callingIntent.getStringExtra("title");
		String description = callingIntent.getStringExtra("description");
		// Read before the adapter is built, because the PickerAdapter constructor sizes its array
		// from this flag.
		_includeSelectAll = callingIntent.getBooleanExtra("include_select_all", true);
		this.setTitle(title);
		_description = (TextView)findViewById(R.id.picker_description);
		_description.setText(description);
		// The items extra must be present, since the adapter reads its length.
		_adapter = new PickerAdapter(items);
		_listView = (ListView)findViewById(R.id.picker_list);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);

		_confirm = (Button)findViewById(R.id.picker_select);
		_cancel = (Button)findViewById(R.id.picker_cancel);

		_confirm.setOnClickListener(this);
		_cancel.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectItem(position);
		// flipSelected does not redraw, so the list is refreshed here after every tap.
		_adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancelling still returns the currently checked items in the result extra.
			close(RESULT_CANCELED);
		}
		// Every key except MENU is reported as handled.
		return (keyCode != KeyEvent.KEYCODE_MENU);
	}

	/**
	 * Row 0 is the SELECT ALL entry when _includeSelectAll is set, so items {"a","b"} give three
	 * rows: SELECT ALL, a, b.
	 */
	private class PickerAdapter extends BaseAdapter {
		private PickerItem[] _items;
		public PickerAdapter(String[] items) {
			int length = items.length;
			if (_includeSelectAll) {
				_items = new PickerItem[length+1];
			}
			else {
				_items = new PickerItem[length];
			}
			int index = 0;
			if (_includeSelectAll) {
				_items[index] = new PickerItem(SELECT_ALL, false);
				index++;
			}
			for (int i = 0; i < items.length; i++) {
				_items[index] = new PickerItem(items[i]);
				index++;
			}			
		}
		/*
		 * Selects all items in the picker list 
		 */
		public void selectAll() {
			for (PickerItem item : _items) {
				item.Selected = true;
			}
			_adapter.notifyDataSetChanged();
		}
		/*
		 * De-selects all items in the list 
		 */
		public void selectNone() {
			for (PickerItem item : _items) {
				item.Selected = false;
			}
			_adapter.notifyDataSetChanged();
		}
		/*
		 * Toggles selection of a single item
		 */
		public void flipSelected(int index) {
			_items[index].Selected = !_items[index].Selected;
		}
		
		@Override
		public int getCount() {
			return _items.length;
		}

		@Override
		public Object getItem(int position) {
			return _items[position].Name;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PickerItem item = _items[position];
			View row;
			// Recycled rows keep their old text, typeface and padding, so each branch below resets
			// all of them.
			if (convertView == null) {
				row = _inflater.inflate(R.layout.picker_row_layout, parent, false);
			}
			else {
				row = convertView;
			}
			
			ImageView checkBox = (ImageView)row.findViewById(R.id.picker_row_selected);
			if (item.Selected) {
				checkBox.setImageResource(R.drawable.checkbox_checked);
			}
			else {
				checkBox.setImageResource(R.drawable.checkbox_empty);
			}

			TextView text;
			text = (TextView)row.findViewById(R.id.picker_row_name);
			text.setText(item.Name);
			if (_includeSelectAll && position == 0) {
				text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				text.setPadding(0, 20, 0, 20);
				checkBox.setPadding(0, 20, 0, 20);
			}
			else {
				text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				text.setPadding(0, 0, 0, 0);
				checkBox.setPadding(0, 0, 0, 0);
			}
			return row;
		}
		
		public PickerItem[] getSelectedItems() {
			List<PickerItem >list = new ArrayList<PickerItem>();
			for (PickerItem item : _items) {
				// Filtering by name drops the SELECT ALL row, and would also drop a caller item
				// whose text is exactly SELECT ALL.
				if (!item.Name.equals(SELECT_ALL) && item.Selected) {
					list.add(item);
				}
			}
			PickerItem[] returnItems = new PickerItem[list.size()];
			list.toArray(returnItems);
			return returnItems;
		}
		
	}

	@Override
	public void onClick(View view) {
		if (view == _confirm) {
			close(RESULT_OK);
		}
		else if (view == _cancel) {
			close(RESULT_CANCELED);
		}
	}
	
	private void close(int result) {
		Intent data = new Intent();
		PickerItem[] selectedItems = _adapter.getSelectedItems();
		String[] items = new String[selectedItems.length];
		int i = 0;
		// Only selected items that are not SELECT ALL reach here, so the array is filled to its
		// full length, and each entry is the text of PickerItem.toString().
		for (PickerItem item : selectedItems) {
			if (!item.Name.equals(SELECT_ALL)) {
				items[i] = item.toString();
				i++;
			}
		}
		data.putExtra(ITEMS_TAG, items);
		setResult(result, data);
		finish();
	}
	
	private void selectItem(int position) {
		// Worked example with SELECT ALL shown: tapping row 0 checks every row including row 0,
		// and tapping row 2 next clears _allSelected, unchecks row 0 and unchecks row 2, leaving
		// the rest checked.
		if (_includeSelectAll && position == 0) {
			if (_allSelected) {
				_adapter.selectNone();
				_allSelected = false;
			}
			else {
				_adapter.selectAll();
				_allSelected = true;
			}
		}
		else {
			if (_allSelected) {
				_allSelected = false;
				// Row 0 is the SELECT ALL row here, since _allSelected can only become true when
				// that row exists.
				_adapter.flipSelected(0);
			}
			_adapter.flipSelected(position);
		}		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Same toggle as onItemClick, followed by a redraw.
		selectItem(position);
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
