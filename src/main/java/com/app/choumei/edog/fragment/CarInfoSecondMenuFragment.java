/*
 * Inflates the same layout as CarInfoMenuFragment and binds a new MangerCarInfoExpandableAdapter
 * to its expandable list, while also keeping a reference to the loadingRl view. onCreateView
 * inflates, initView finds the views and sets the adapter, then addListener runs once the views
 * exist.
 */
package com.app.choumei.edog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.MangerCarInfoExpandableAdapter;

public class CarInfoSecondMenuFragment extends Fragment {

	ExpandableListView mExpandableListView;
	RelativeLayout loadingRl;
	MangerCarInfoExpandableAdapter mExpandableListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root's XML layout params are ignored; the framework adds the
		// returned view to the container.
		View rootView = inflater.inflate(
				R.layout.manager_carinfo_select_first_layout, null);
		initView(rootView);
		addListener();
		return rootView;
	}

	/**
	 * 初始化布局
	 */
	private void initView(View rootView) {
		// Only stored here; the view keeps whatever visibility the layout gives it.
		loadingRl = (RelativeLayout) rootView.findViewById(R.id.loadingRl);

		mExpandableListView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView);
		mExpandableListAdapter = new MangerCarInfoExpandableAdapter();
		mExpandableListView.setAdapter(mExpandableListAdapter);
	}

	private void addListener() {

	}

}
