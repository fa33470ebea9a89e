/*
 * Inflates a list with a search field and sends every text change to the adapter's Filter, so the
 * list narrows as the user types. The adapter field is read on each keystroke, so whichever
 * adapter is assigned at that moment receives the text.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renmetec.iberia.R;

/**
 * Base fragment holding a list and a search box; the text typed filters the list's adapter
 * through its Filter. Subclasses set the adapter after super.onViewCreated.
 */
public abstract class SearchListFragment extends SherlockFragment {

	protected ListView lv;
	protected ArrayAdapter<?> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lv = (ListView) view.findViewById(R.id.SeLFlistView);

		EditText searchText = (EditText) view.findViewById(R.id.SeLFsearchText);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is null until a subclass assigns it. Text typed before then is not
				// applied later and takes effect only on the next change.
				if (adapter != null) {
					// ArrayAdapter filters off the main thread and refreshes the list when the
					// result is ready.
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
