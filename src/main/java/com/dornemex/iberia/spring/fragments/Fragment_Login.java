/*
 * Login dialog that sends the user id and PIN through launchLogin: the keyboard is hidden,
 * AsyncClient.saveCookies and then cleanCookies are called, a LoginDataModel is built from the
 * PIN, and the request goes to Constants.URL_LOGIN with the user id substituted. On success,
 * IBP_LoginModel is initialised, the user id and encrypted PIN are stored in preferences, the
 * dialog closes and the listener is told. On failure, only the progress bar stops and the listener
 * is told. setControllers must run before a login starts, because homeController is used without a
 * null check.
 */
package com.dornemex.iberia.spring.fragments;

import a.a.a.a.PinCipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.daltator.iberia.asyncconnection.AsyncClient;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.common.interfaces.LoginDialogListener;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.models.LoginDataModel;
import com.dornemex.iberia.spring.models.LoginResponse;

public class Fragment_Login extends SherlockDialogFragment {

	private LoginDialogListener listener;
	private HomeController homeController;
	private EditText tvLogin;
	private EditText tvPin;

	/**
	 * The listener may be null, since both callbacks check it. The controller may not be null.
	 */
	public void setControllers(LoginDialogListener listener, HomeController controller) {
		this.listener = listener;
		this.homeController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.ibp_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle b = getArguments();
		// The warning text is hidden only when arguments exist and "warningLogin" is false. With
		// no arguments it stays as laid out.
		if (b != null) {
			TextView t = (TextView) view.findViewById(R.id.textWarning);
			boolean warning = b.getBoolean("warningLogin", false);
			if (!warning) {
				t.setVisibility(View.GONE);
			}
		}

		tvLogin = (EditText) view.findViewById(R.id.ibp_user);
		tvPin = (EditText) view.findViewById(R.id.ibp_pin);
		Button loginButton = (Button) view.findViewById(R.id.ibp_login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchLogin();
				// Once a request is in flight, the back key and touches outside no longer close
				// the dialog. The cancel button still dismisses it.
				getDialog().setCancelable(false);

			}
		});
		Button cancelButton = (Button) view.findViewById(R.id.ibp_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getDialog().dismiss();

			}
		});

		// Window features must be requested before the dialog's content is set, and a dialog
		// fragment sets that content after onViewCreated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Open the keyboard automatically
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

	private void launchLogin() {
		final FragmentActivity activity = getActivity();

		// Undoes the forced keyboard opened in onViewCreated once the form is submitted.
		activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AsyncClient.saveCookies(activity); // Save session cookies
		AsyncClient.cleanCookies(activity);

		final String urs = tvLogin.getText().toString();
		final String credentials = tvPin.getText().toString();

		LoginDataModel ldm = new LoginDataModel(credentials, activity);

		// String.replace substitutes every "#" in the template with the typed user id.
		String urlIBP = Constants.URL_LOGIN.replace("#", urs);

		GSonHttpResponseHandlerV3 gsonListener = new GSonHttpResponseHandlerV3(LoginResponse.class, getFragmentManager()) {
			@Override
			public void onSuccess(Object entity) {

				// Login Success
				homeController.stopProgressBar();
				LoginResponse resp = (LoginResponse) entity;

				// Set IBP data
				IBP_LoginModel.initialize(resp.getResponse(), urs);

				// Save credentials
				SharedPreferences preferences = getActivity().getSharedPreferences("Preferences_Iberia", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("urs_preference", urs);
				try {
					// The stored PIN goes through PinCipher.encrypt first; if that throws, only the user
					// id is saved.
					String credential = PinCipher.encrypt(credentials);
					editor.putString("crd_preference", credential);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();

				// Notify to the listener
				dismiss();
				if (listener != null) {
					listener.onLoginSuccess();
				}
			}

			@Override
			public void onFailure(int statusCode, int errorCode, boolean goHome) {

				// Login Error
				homeController.stopProgressBar();
				// The dialog stays open and non-cancelable on failure, so the user can retry or
				// use cancel.
				if (listener != null) {
					listener.onLoginFail();
				}
			}
		};

		homeController.addProgressBar(getString(R.string.connecting));
		Network.sendRequest(urlIBP, ldm, activity, gsonListener);

	}

}
