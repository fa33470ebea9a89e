/*
 * Lists the messages of one category from the MessagesManager singleton and refreshes when the
 * manager notifies its observers. init must run first: it stores the category and registers the
 * fragment as an observer. onViewCreated then builds the adapter and a ListenerMessageList that
 * handles taps, long presses and pull-to-refresh. Each update reloads the category's messages,
 * ends the pull-to-refresh and stops the shared progress bar that showProgress starts.
 */
package com.dornemex.iberia.spring.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.adapters.AdapterMessages;
import com.dornemex.iberia.spring.listeners.ListenerMessageList;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.Observable;
import java.util.Observer;

public class MessageListFragment extends HomeFragment implements Observer {
	private MessagesManager manager;
	private AdapterMessages adapter;
	private PullToRefreshListView list;
	private ViewGroup rootView;
	/**
	 * Passed to getMessagesByCategory and to the list listener to pick which messages appear.
	 */
	private int category;

	@Override
	public void update(Observable observable, Object data) {

		// Registration happens in init, before any view exists, so update can arrive while adapter
		// and list are still null.
		if (adapter != null)
			adapter.changeData(manager.getMessagesByCategory(category));
		if(list != null){
			list.onRefreshComplete();
			list.invalidateViews();
			list.scrollBy(0,0);
		}
        homeController.stopProgressBar();

	}

    public void showProgress()
    {
        // Shows a progress message through the home controller; update stops it.
        String message = getActivity().getString(R.string.updatingInBox);
        homeController.addProgressBar(message);
    }

	/**
	 * Must be called before the view is created: onViewCreated reads manager and category.
	 * The registration with the observer is undone in onDestroy.
	 */
	public void init(int category, HomeController homeController) {
		manager = MessagesManager.getInstance();
		this.category = category;
		manager.addObserver(this);
        setHomeController(homeController);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches addObserver in init, so the manager does not keep this fragment or update it
		// after it is gone.
		manager.deleteObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.message_list_fragment, container, false);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

        list = (PullToRefreshListView) view.findViewById(R.id.listMessages);
        ListenerMessageList listenerList=new ListenerMessageList(manager, list, this,category);

        list.setOnItemLongClickListener(listenerList);
		list.setOnItemClickListener(listenerList);
        list.setOnRefreshListener(listenerList);

        // Built with the application context rather than the activity.
        adapter = new AdapterMessages(manager.getMessagesByCategory(category), getActivity().getApplicationContext());
		list.setAdapter(adapter);

        // Hide the pull-to-refresh header if it is visible after layout
        list.post(new Runnable() {
            @Override
            public void run() {

                // Runs after layout, when the measured sizes are known. If the refresh header is
                // visible, the list is shortened by the header's height and scrolled down by the
                // same amount, hiding it. Example: measured height 800 and header 60 give a list
                // 740 tall, scrolled by 60.
                if(list.isHeaderShown(rootView.getBottom()))
                {
                    final int height=list.getMeasuredHeight();
                    final int headerheight=list.getHeaderHeight();
                    final int totalHeight=height-headerheight;
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,totalHeight);
                    list.setLayoutParams(params);
                    list.scrollBy(0,headerheight);
                }
            }
        });
	}
}
