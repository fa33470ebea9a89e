/*
 * Shows the signed-in account screen: a header with the user's name, ID and points, a list of
 * section rows, an inline web view for the partners page, and a logout button. onViewCreated wires
 * the views and calls refreshData, which registers this fragment as a listener on the
 * IBP_LoginModel singleton and asks it to refresh. The model reports back through the
 * LoginListener callbacks, and onUrlsRefreshFinished rebuilds the header and rows. The step value
 * kept on LoginActivity is shared with the row and link handlers: 1 means the partners page is
 * showing inline, 2 means a link from it was opened in its own fragment.
 */
package com.dornemex.iberia.spring.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.activities.LoginActivity;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.listeners.LoginListener;
import com.dornemex.iberia.spring.models.LoginCardElement;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class IBPUserLoggedFragment extends HomeFragment implements LoginListener {

    /**
     * Kept from onCreateView so that fillNiib can find the header TextViews later.
     */
    private View rootView;

    /**
     * Holds the section rows; it is emptied and refilled on every URL refresh.
     */
    private LinearLayout ibp_contents;
    private TextView ibp_login_title;
    private ProgressBar progressBar;

    private WebView web;
    private ScrollView scroll;

    /**
     * Formatted points text set by fillNiib and passed to CurrencyFragment; it is null until the
     * first URL refresh finishes.
     */
    private String totalAvios;
    /**
     * URL of the row whose name contains "Partners"; it stays null if no such row exists.
     */
    private String urlPartners;

    /**
     * Set in onAttach; setSections uses it to get the layout inflater.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ibp_user_logged, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ibp_contents = (LinearLayout) view.findViewById(R.id.ibp_contents);
        ibp_login_title = (TextView) view.findViewById(R.id.ibp_login_title);
        ibp_login_title.setText(IBP_LoginModel.getInstance().getName() + " " + IBP_LoginModel.getInstance().getSurname());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        web = (WebView) view.findViewById(R.id.webViewPartner);
        // JavaScript is enabled for the partners page, which is why the class suppresses the
        // SetJavaScriptEnabled lint warning.
        web.getSettings().setJavaScriptEnabled(true);
        // Every link tapped inside the partners page opens in a new WebViewFragment, and the step
        // moves to 2. Returning true keeps the embedded view from loading the same URL too.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewFragment webfr = new WebViewFragment();
                webfr.setURL(url);
                homeController.replaceContent(webfr, true, "webView");
                webfr.setHomeController(homeController);
                ((LoginActivity) homeController).setStep(2);
                return true;
            }
        });
        scroll = (ScrollView) view.findViewById(R.id.scroll_contents);
        Button logout = (Button) view.findViewById(R.id.disconnectButton);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloseConfirmation();
            }
        });

        // The rows and header values fill in later, when the model calls onUrlsRefreshFinished.
        refreshData(getActivity());

        homeController.changeActionBarTitle(getString(R.string.iberia_plus_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops model callbacks from reaching this fragment while it is paused.
        IBP_LoginModel instance = IBP_LoginModel.getInstance();
        if (instance != null)
            instance.removeListeners();
    }

    private void refreshData(Context ctx) {
        // The bar stays visible until onUrlsRefreshFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        IBP_LoginModel.getInstance().addListener(this);
        IBP_LoginModel.getInstance().refreshData(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Step 1 means the partners page was showing, so it is loaded again and the list stays
        // hidden. With any other step, visibility is left as it is.
        if (((LoginActivity) homeController).getStep() == 1) {
            web.loadUrl(urlPartners);
            web.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Appends rows without clearing existing ones: first two fixed rows (wallet and movements),
     * then one row per element. Callers must clear first, as onUrlsRefreshFinished does, or the
     * rows would repeat.
     */
    public void setSections(List<LoginCardElement> elements) {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        {
            View view = inflater.inflate(R.layout.ibp_login_text, null);
            TextView txt = (TextView) view.findViewById(R.id.sectionName);
            txt.setText(R.string.walletIBP);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        // Both branches detach the model's listeners and pass the model as the
                        // "userIB" extra, so it must be Serializable or Parcelable. The fusion
                        // branch loads the activity class by name; the other branch starts it
                        // through an implicit action.
                        if (((LoginActivity) homeController).isFusion()) {
                            String strclass = "com.dornemex.iberia.boardingpass.activities.IberiaCardActivity";
                            Class<?> activityClass = Class.forName(strclass);
                            Intent i = new Intent(getActivity(), activityClass);
                            IBP_LoginModel.getInstance().removeListeners();
                            i.putExtra("userIB", IBP_LoginModel.getInstance());
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.none, R.anim.none);
                        } else {
                            Intent i = new Intent();
                            i.setAction("com.dornemex.daltator.action.IberiaCardWallet");
                            IBP_LoginModel.getInstance().removeListeners();
                            i.putExtra("userIB", IBP_LoginModel.getInstance());
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.none, R.anim.none);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        AlertFragmentDialog dialog = new NoFusionDialog();


                        dialog.show(getFragmentManager(), "error");
                    }
                }
            });
            ibp_contents.addView(view);
        }
        {
            View view = inflater.inflate(R.layout.ibp_login_text, null);
            TextView txt = (TextView) view.findViewById(R.id.sectionName);
            txt.setText(R.string.aviosMovements);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrencyFragment fr = new CurrencyFragment();
                    Bundle b = new Bundle();
                    // Rows exist only after fillNiib has run in onUrlsRefreshFinished, so
                    // totalAvios is already set when this is tapped.
                    b.putString("totalAvios", totalAvios);
                    fr.setArguments(b);
                    fr.setHomeController(homeController);
                    homeController.replaceContent(fr, true, "points");
                }
            });
            ibp_contents.addView(view);
        }


        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                final LoginCardElement element = elements.get(i);
                View view = inflater.inflate(R.layout.ibp_login_text, null);
                TextView txt = (TextView) view.findViewById(R.id.sectionName);
                txt.setText(element.name);

                // A matching row opens its page inline instead of in a new fragment. All matching
                // rows read the same field, so if two names contain "Partners", both open the URL
                // of the last one.
                if (element.name.contains("Partners")) {
                    urlPartners = element.url;

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((LoginActivity) homeController).setStep(1);
                            // The step is set first so that onResume can reload this page if the
                            // fragment resumes.
                            web.loadUrl(urlPartners);
                            web.setVisibility(View.VISIBLE);
                            scroll.setVisibility(View.GONE);

                        }
                    });
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The action bar takes the row's name before its page opens in a
                            // WebViewFragment.
                            homeController.changeActionBarTitle(element.name);
                            WebViewFragment webfr = new WebViewFragment();
                            webfr.setURL(element.url);
                            webfr.setHomeController(homeController);
                            homeController.replaceContent(webfr, true, "webView");
                        }
                    });
                }
                ibp_contents.addView(view);
            }
        }


    }

    public void deleteAllSections() {
        // Also removes the two fixed rows, which setSections adds back.
        ibp_contents.removeAllViews();
    }

    /**
     * Asks for confirmation; "yes" clears the cookies and the model's static data, returns home
     * and erases the stored auto-login values.
     */
    private void openCloseConfirmation() {
        AlertFragmentDialog alert = new AlertFragmentDialog() {

            @Override
            public void OnPositiveButton() {

                // borramos cookies
                AsyncClient.cleanCookies(getActivity());
                // borramos datos estaticos
                IBP_LoginModel.deleteData();

                // Borramos datos almacenados de autologin
                homeController.returnToHome();
                SharedPreferences preferences = getActivity().getSharedPreferences("Preferences_Iberia", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Putting null removes the key, so both stored values disappear; commit writes
                // them synchronously.
                editor.putString("urs_preference", null);
                editor.putString("crd_preference", null);
                editor.commit();

            }

            @Override
            public void OnNegativeButton() {
            }

            @Override
            public Bundle init() {
                final Bundle b = new Bundle();

                b.putString(
                        AlertFragmentDialog.INTENT_MESSAGE,
                        getString(R.string.LogoutText)
                );

                b.putString(AlertFragmentDialog.INTENT_BUTTON_NEGATIVE,
                        getString(R.string.no));
                b.putString(
                        AlertFragmentDialog.INTENT_BUTTON_POSITIVE,
                        getString(R.string.yes));
                return b;
            }
        };

        alert.show(getFragmentManager(), "alert_logout");
    }

    /**
     * Does nothing: only the URL refresh updates this screen.
     */
    @Override
    public void onCreditCardsRefreshFinished() {
    }

    @Override
    public void onBeneficiariesRefreshFinished() {
    }

    @Override
    public void onUrlsRefreshFinished() {
        // Order is clear, header, then rows. If getUrls returns null, the list stays empty,
        // without even the two fixed rows, but the progress bar is still hidden.
        deleteAllSections();
        fillNiib();
        if (IBP_LoginModel.getInstance().getUrls() != null) {
            setSections(IBP_LoginModel.getInstance().getUrls());
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the user ID and the points, formatted by Utils.setMathIndicators, into the header,
     * and keeps the formatted text for the movements row.
     */
    private void fillNiib() {
        ((TextView) rootView.findViewById(R.id.fqtv_ib)).setText(IBP_LoginModel.getInstance().getUserID());
        totalAvios = Utils.setMathIndicators(IBP_LoginModel.getInstance().getPoints());
        ((TextView) rootView.findViewById(R.id.ibp_avios)).setText(totalAvios);
    }

    /**
     * The error shown when the wallet cannot be opened; a named class, so the fragment manager can
     * create it again after a rotation.
     */
    public static class NoFusionDialog extends AlertFragmentDialog {

        @Override
        public void OnPositiveButton() {
        }

        @Override
        public void OnNegativeButton() {
        }

        @Override
        public Bundle init() {
            final Bundle b = new Bundle();
            b.putString(AlertFragmentDialog.INTENT_MESSAGE, getString(R.string.no_fusion));
            b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, getString(R.string.accept));
            return b;
        }
    }

    /**
     * Reverses the partners row click by hiding the web view and showing the row list again; the
     * step on LoginActivity is left unchanged.
     */
    public void restoreScroll() {
        web.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
    }

}
