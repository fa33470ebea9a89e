/*
 * Builds the home screen. It first shows the manager's cached version, as a background image and
 * an upper-case action bar title. On the first creation after launch, it asks the shared Manager
 * to reload data while a loading view covers the screen. The fragment registers itself as the
 * manager's callback, each callback posts its UI changes with runOnUiThread, and onDetach
 * unregisters it. A sliding drawer's arrow image follows the drawer's open state, and onStart and
 * onStop report the screen and the language to Google Analytics.
 */
package com.renmetec.iberia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Version;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.both.KidsSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MoviesSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MusicSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.TvSectionFragment;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsSectionTabletFragment;

import java.util.Locale;

public class MyHomeFragment extends HomeFragment implements Manager.ManagerCallback {
    public static String TAG = "HomeActivity";
    /**
     * Intent extra key. SplashActivity sets it to true, and an intent without it counts as not a
     * first load because getBooleanExtra defaults to false.
     */
    public static String LOAD_FLAG_KEY = "loadFlag";

    private FetchableImageView backgroundImage;
    private RelativeLayout loadingView;
    private ImageView infoButton;
    /**
     * Boxed copy of the launch flag, set back to false as soon as a first load is handled.
     */
    private Boolean firstLoad;
    /**
     * Taken from the MyApplication object, so it outlives this fragment and its views.
     */
    private Manager manager;
    /**
     * Version on screen, set from the cached version and replaced by managerVersionChecked when a
     * newer one is reported.
     */
    private Version version;

    private SlidingDrawer sliding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_home_fragment, container, false);

        // Get data from intent
        firstLoad = getActivity().getIntent().getBooleanExtra(LOAD_FLAG_KEY, false);

        // Get UI references
        backgroundImage = (FetchableImageView) view.findViewById(R.id.HAbackgroundImage);
        loadingView = (RelativeLayout) view.findViewById(R.id.HAloadingView);
        infoButton = (ImageView) view.findViewById(R.id.HAinfoButton);

        // Get manager instance
        manager = ((MyApplication) getActivity().getApplication()).manager;

        sliding = (SlidingDrawer) view.findViewById(R.id.slidingDrawer1);
        
        ImageView arrow = (ImageView) view.findViewById(R.id.sliding_arrow);
        // The arrow is set once from the drawer's current state, because the listeners below fire
        // only on later open or close changes.
        if(sliding.isOpened())
        	arrow.setImageResource(R.drawable.sliding_menu_open);
        else
        	arrow.setImageResource(R.drawable.sliding_menu_closed);
        
        sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {			
			@Override
			public void onDrawerOpened() {
				// The arrow is looked up again through the captured final view.
				ImageView arrow = (ImageView) view.findViewById(R.id.sliding_arrow);
				arrow.setImageResource(R.drawable.sliding_menu_open);
			}
		});
        
        sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				ImageView arrow = (ImageView) view.findViewById(R.id.sliding_arrow);
				arrow.setImageResource(R.drawable.sliding_menu_closed);				
			}
		});

        
        // Set headline font
        ((TextView) view.findViewById(R.id.HAloadingLabel)).setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
        
        // When getCurrentVersion returns null, the background image and title keep their layout
        // defaults.
        version = manager.getCurrentVersion();
        if (version != null) {
            // Only spaces are encoded: an image path "home 1.jpg" becomes "home%201.jpg", appended
            // to BACKEND_HOME_URL, and all other characters pass through unchanged.
            backgroundImage.setImage(Manager.BACKEND_HOME_URL + version.homeImageUrl.replace(" ", "%20"));

            // Update title
            homeController.changeActionBarTitle(version.getName().toUpperCase(Locale.getDefault()));
        }

        // Update data from backend if neccevary
        if (firstLoad) {
            // The flag is taken out of the launching intent too, so a later view recreation does
            // not load again.
            firstLoad = false;
            getActivity().getIntent().removeExtra(LOAD_FLAG_KEY);
            // The callback is set only in this branch, so manager callbacks reach this fragment
            // only for a load started here.
            if (connectedToNetwork()) {
                // Setup manager callbacks
                manager.callback = this;

                // Hide controls while loading
                sliding.setVisibility(View.INVISIBLE);
                infoButton.setClickable(false);

                // Load info
                manager.loadData();
            } else {
                // Alert dialog
                new AlertDialog.Builder(getActivity()).setTitle("Aviso").setMessage("En estos momentos no se encuentra ninguna conexión disponible. Sin internet, no se podrán actualizar los datos").show();

                // Unload loading view
                managerAllInfoLoaded();
            }
        } else {
            // By default
            loadingView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Uses the same mapping as MyHomeActivity.onClickButtons: tag "1" opens movies, "2" TV, "3"
     * music, and any other integer the kids section. A non-integer tag throws
     * NumberFormatException.
     */
    public void onClickButtons(View view) {
        Intent intent = new Intent(getActivity(), SlidingMenuActivity.class);

        switch (Integer.parseInt(view.getTag().toString())) {

        case 1:
            intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MoviesSectionFragment.class.getName());
            break;
        case 2:
            intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, TvSectionFragment.class.getName());
            break;
        case 3:
            intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicSectionFragment.class.getName());
            break;
        default:
            intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, (MyApplication.isTablet ? KidsSectionTabletFragment.class : KidsSectionFragment.class).getName());
            break;
        }

        startActivity(intent);
    }

    public void infoButtonClicked(View view) {
        startActivity(new Intent(getActivity(), InfoActivity.class));
    }

    @Override
    public void managerVersionChecked(final Version v, boolean isNewVersion) {
        // A new version replaces only the stored version and the title; the background image
        // changes in managerVersionReaded.
        if (isNewVersion) {
            Log.d(TAG, "Hay una nueva versión, recargando datos");
            // Changes are posted with runOnUiThread, so the field and the views are touched only
            // on the UI thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    version = v;

                    // Update title
                    homeController.changeActionBarTitle(v.getName().toUpperCase(Locale.getDefault()));
                }
            });
        } else {
            Log.d(TAG, "No hay ninguna nueva versión");
        }
    }

    @Override
    public void managerVersionReaded(final Version version) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uses the version passed in and leaves the field version unchanged, with the same
                // space encoding as in onCreateView.
                backgroundImage.setImage(Manager.BACKEND_HOME_URL + version.homeImageUrl.replace(" ", "%20"));

                // Update title
                homeController.changeActionBarTitle(version.getName().toUpperCase(Locale.getDefault()));
                // The header shows a changed title only when the options menu is built again
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public void managerAllInfoLoaded() {
        // The loaded and error callbacks restore the same UI state, so a failed load still leaves
        // the screen usable with the data already shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.INVISIBLE);
                sliding.setVisibility(View.VISIBLE);
                infoButton.setClickable(true);
            }
        });
    }

    @Override
    public void managerErrorLoadingInfo() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingView.setVisibility(View.INVISIBLE);
                sliding.setVisibility(View.VISIBLE);
                infoButton.setClickable(true);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load still running stops calling back once the fragment has left its activity.
        if (manager != null && manager.callback == this)
            manager.callback = null;
    }

    private boolean connectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline,
        // just like a network that exists but is not connected.
        return ni != null && ni.isConnected();
    }

    @Override
    public void onStart() {
        super.onStart();

        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());

        // Modificarlo cuando lleve a una section
        easyTracker.activityStart(getActivity());

        // "&cd" is the Analytics screen name parameter, set here to "Home" for the hit sent below.
        easyTracker.set("&cd", "Home");

        // Custom dimension 1 is always "no_logado" here, whatever the login state.
        easyTracker.set(Fields.customDimension(1), "no_logado");

        // Esto se calcula según el idioma de la app
        if (Locale.getDefault().getLanguage().equals("es")) {
            easyTracker.set(Fields.customDimension(3), "ES");
        } else {
            easyTracker.set(Fields.customDimension(3), "EN");
        }

        // Sends one app view hit per onStart, carrying the fields set above.
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Modificarlo cuando lleve a una section
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

}
