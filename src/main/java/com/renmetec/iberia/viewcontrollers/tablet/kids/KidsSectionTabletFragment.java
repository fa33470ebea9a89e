/*
 * Runs the kids section on tablets as a master list and a detail area. KidsSectionFragment sits in
 * masterFrame, and detailFrame, inherited from SectionTabletFragment, holds one coverflow at a
 * time. onViewCreated installs the master with a callback and shows the movies coverflow first;
 * clicks in the master then swap the detail content.
 */
package com.renmetec.iberia.viewcontrollers.tablet.kids;

import android.os.Bundle;
import android.view.View;

import com.renmetec.iberia.R;
import com.renmetec.iberia.viewcontrollers.abstracts.ListViewCallback;
import com.renmetec.iberia.viewcontrollers.abstracts.SectionTabletFragment;
import com.renmetec.iberia.viewcontrollers.both.KidsSectionFragment;

public class KidsSectionTabletFragment extends SectionTabletFragment {

    /**
     * Position 0 shows movies, 1 series and 2 music, and any other position leaves the detail area
     * unchanged. Each case clears detailFrame first, so only one coverflow is ever shown.
     */
    private final ListViewCallback callback = new ListViewCallback() {

        @Override
        public void onMasterListItemClicked(Object object, int position) {

            switch (position) {
                case 0:
                    detailFrame.removeAllViews();
                    detailFrame.addView(new KidsMoviesCoverflow(getSherlockActivity(), KidsSectionTabletFragment.this));
                    break;

                case 1:
                    detailFrame.removeAllViews();
                    detailFrame.addView(new KidsSeriesCoverflow(getSherlockActivity(), KidsSectionTabletFragment.this));
                    break;

                case 2:
                    detailFrame.removeAllViews();
                    detailFrame.addView(new KidsMusicCoverflow(getSherlockActivity(), KidsSectionTabletFragment.this));
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KidsSectionFragment master = new KidsSectionFragment();
        // The callback is assigned before the transaction is committed, so the master already
        // holds it when it is attached.
        master.callback = callback;
        getSherlockActivity().getSupportFragmentManager().beginTransaction().replace(R.id.masterFrame, master).commit();

        // Movies are shown by default, matching position 0, before any item is clicked.
        detailFrame.addView(new KidsMoviesCoverflow(getSherlockActivity(), this));
    }
}
