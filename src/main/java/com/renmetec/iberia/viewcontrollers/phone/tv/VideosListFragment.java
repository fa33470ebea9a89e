/*
 * Lists the videos of one section inside a SlidingMenuActivity, using the list view and adapter
 * fields of SearchListFragment. onViewCreated reads the section ID from the host intent and loads
 * the section and its videos from the application's Manager. It then sets the title and adapter,
 * and a click on an item opens a new SlidingMenuActivity that shows VideoDetailFragment for that
 * item. onStart reports a screen view named after the section loaded in onViewCreated.
 */
package com.renmetec.iberia.viewcontrollers.phone.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;
import com.renmetec.iberia.model.adapters.VideosAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class VideosListFragment extends SearchListFragment {

    /**
     * Key for the intent extra holding the ID of the section to list.
     */
    public static final String VIDEOS_SECTION_ARG_ID = "videosSectionArgID";
    private Sections videosSection;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing extra yields -1L.
        Long sectionId = getSherlockActivity().getIntent().getLongExtra(VIDEOS_SECTION_ARG_ID, -1L);
        Manager manager = ((MyApplication)getActivity().getApplication()).manager;
        videosSection = manager.getSectionWithID(sectionId);
        ((SlidingMenuActivity) getSherlockActivity()).titleTextView.setText(videosSection.getName().toUpperCase(Locale.getDefault()));
        // adapter and lv are fields inherited from SearchListFragment, so the base class works
        // with the adapter assigned here.
        adapter = new VideosAdapter(getSherlockActivity(), manager.getVideosInSectionWithID(sectionId));
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
                intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, VideoDetailFragment.class.getName());
                // The item's ID from the adapter becomes the video ID. The kids extra is never
                // set, so the detail screen opens in regular mode.
                intent.putExtra(VideoDetailFragment.VIDEO_ARG_ID, adapter.getItemIdAtPosition(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.activityStart(getActivity());
        // Same tracking pattern as the detail screen, with the section name as document title and
        // fixed values for dimensions 1 and 3.
        easyTracker.set("&cd", "Lista Vídeos");
        easyTracker.set("&dt", videosSection.nombre);
        easyTracker.set(Fields.customDimension(1), "no_logado");
    	if (Locale.getDefault().getLanguage().equals("es")) easyTracker.set(Fields.customDimension(3), "ES");
    	else easyTracker.set(Fields.customDimension(3), "EN");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }
}
