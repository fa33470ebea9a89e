/*
 * Shows the user's movements: the "totalAvios" argument fills the points header, the action bar
 * title is set, and a progress bar stays up while a request to Constants.URL_MOVEMENTS is sent
 * from a runnable posted to the list. On success, the response's movements go into the adapter. On
 * either outcome the progress bar stops and changeLayout shows the list or the warning, and a
 * failure with goHome also returns to home.
 */
package com.dornemex.iberia.spring.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.adapters.AdapterMovements;
import com.dornemex.iberia.spring.models.MovementList;

public class CurrencyFragment extends HomeFragment {
	private ListView movementsList;
	private LinearLayout movementWarning;
	private AdapterMovements adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View fragment = inflater.inflate(R.layout.fragment_movements, container, false);
		movementWarning = (LinearLayout) fragment.findViewById(R.id.movementWarning);
		movementsList = (ListView) fragment.findViewById(R.id.movementList);

		// The arguments bundle must be set. A missing "totalAvios" key gives null, which is shown
		// as the text "null" before the unit.
		String points = getArguments().getString("totalAvios");
		TextView t = (TextView) fragment.findViewById(R.id.currentPoints);
		t.setText(points + " " + getString(R.string.avios));
		homeController.changeActionBarTitle(getString(R.string.movements));
		adapter = new AdapterMovements(getActivity());
		movementsList.setAdapter(adapter);
		movementsList.post(new Runnable() {

			@Override
			public void run() {
				GSonHttpResponseHandlerV3 callback = new GSonHttpResponseHandlerV3(MovementList.class, getFragmentManager()) {
					@Override
					public void onSuccess(Object entity) {
						MovementList lista = (MovementList) entity;
						adapter.setData(lista.getResponse().getMovements());
						homeController.stopProgressBar();
						changeLayout();
					}

					@Override
					public void onFailure(int statusCode, int errorCode, boolean goHome) {
						homeController.stopProgressBar();
						changeLayout();
						if (goHome) {
							homeController.returnToHome();
						}
					}

				};
				Network.sendRequest(Constants.URL_MOVEMENTS, new Object(), getActivity(), callback);

			}
		});

		// This runs before the posted request, so the bar is already showing when either callback
		// stops it.
		homeController.addProgressBar(getString(R.string.updatingMovements));

		return fragment;
	}

	private void changeLayout() {

		// The adapter is empty until setData runs, so a failed request always ends on the warning
		// view.
		if (adapter.getCount() > 0) {
			movementsList.setVisibility(View.VISIBLE);
			movementWarning.setVisibility(View.GONE);
		} else {
			movementsList.setVisibility(View.GONE);
			movementWarning.setVisibility(View.VISIBLE);
		}
	}
}
