/*
 * Supplies the home screen for app ID "56". It applies the app theme before the base activity is
 * created, places a MyHomeFragment in the container, and fills the action bar with login and
 * messages buttons. View clicks start SlidingMenuActivity, with an extra naming the section
 * fragment class to show, or start InfoActivity.
 */
package com.renmetec.iberia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.dornemex.iberia.spring.activities.HomeActivity;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.both.KidsSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MoviesSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MusicSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.TvSectionFragment;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsSectionTabletFragment;

import java.util.Observable;

public class MyHomeActivity extends HomeActivity {

    private static final String APPID = "56";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that any views the base class inflates during
        // creation already use it.
        setTheme(R.style.Theme_MyAppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getAppID() {
        return APPID;
    }

    /**
     * Here we set the fragment that will be the view of our home
     */
    @Override
    public void init(Bundle savedInstanceState) {

        MyHomeFragment fr = new MyHomeFragment();
        // The fragment keeps this activity as its home controller and calls changeActionBarTitle
        // on it when a version is shown.
        fr.setHomeController(this);

        FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
        // The tag is the fragment class's canonical name, so the fragment manager can look the
        // fragment up later under that string.
        String tag = fr.getClass().getCanonicalName();
        ft.add(getContainerLayoutID(), fr, tag);
        ft.commit();
    }

    /**
     * Here you can put some actions that will be executed before going home
     */
    @Override
    public void beforeGoHome() {
    }

    /**
     * Setup your menu buttons here.
     */
    @Override
    public void setupMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.sboard_menu_without_tutorial, menu);
        // Both buttons are action views, so their clicks are handled by listeners on the view
        // returned by getActionView.
        menu.findItem(R.id.ab_login_button).getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                decisionLogin();
            }
        });
        menu.findItem(R.id.ab_messages_button).getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openMessages();
            }
        });
        // Passes true exactly when IBP_LoginModel.getInstance() returns a non-null instance.
        updateLoginIcon(IBP_LoginModel.getInstance() != null);
        updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
    }

    @Override
    public void updateObservable(Observable observable, Object data) {
    }

    @Override
    public boolean isFusion() {
        return false;
    }

    public void onClickButtons(View view) {
        Intent intent = new Intent(this, SlidingMenuActivity.class);

        // The view's tag must hold an integer string: a non-numeric tag throws
        // NumberFormatException and a null tag throws NullPointerException. For example, tag "2"
        // selects TvSectionFragment, while "0", "4" or any other integer falls through to the kids
        // section.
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
            // The kids section uses the tablet fragment when MyApplication.isTablet is set, and
            // the phone fragment otherwise.
            intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, (MyApplication.isTablet ? KidsSectionTabletFragment.class : KidsSectionFragment.class).getName());
            break;
        }

        startActivity(intent);
    }

    public void infoButtonClicked(View view) {
        startActivity(new Intent(this, InfoActivity.class));
    }

}
