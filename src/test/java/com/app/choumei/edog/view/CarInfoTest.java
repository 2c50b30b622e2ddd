/*
 * Follows the car-info logo row into the brand picker and checks the two brand lists it shows, one
 * in the sliding menu's content and one in its right menu. Both lists use the same view id, so
 * each is found within its own frame. The right list must be hidden until the secondary menu
 * opens, and one back press must end the screen.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Car info: the logo row opens the brand list, shown in the sliding menu's content and right menu. */
@RunWith(AppRunner.class)
public class CarInfoTest {

	@Test
	public void logoRowOpensTheBrandLists() {
		ManagerCarInfoActivity info = Robolectric.buildActivity(ManagerCarInfoActivity.class).setup().get();
		info.findViewById(R.id.manager_carinfo_logoRl).performClick();
		Intent select = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectCarLogoActivity.class.getName(), select.getComponent().getClassName());

		SelectCarLogoActivity logos = Robolectric.buildActivity(SelectCarLogoActivity.class, select).setup().get();
		assertEquals("添加车辆", ((TextView) logos.findViewById(R.id.common_topbar_titleTv)).getText().toString());
		// Both lists carry the expandableListView id, so findViewById is scoped to each frame to
		// get the right one.
		ExpandableListView brands = (ExpandableListView) logos.findViewById(R.id.content_frame).findViewById(R.id.expandableListView);
		ExpandableListView right = (ExpandableListView) logos.findViewById(R.id.menu_frame_two).findViewById(R.id.expandableListView);
		assertEquals(12, brands.getExpandableListAdapter().getGroupCount());
		assertEquals("A", brands.getExpandableListAdapter().getGroup(0));
		brands.expandGroup(1);
		// Flat positions count group headers: 0 is collapsed group A, 1 is group B's header, and 2
		// is B's first brand once it is expanded.
		assertEquals("宝马", brands.getItemAtPosition(2));
		assertEquals(12, right.getExpandableListAdapter().getGroupCount());
		// The right menu's loading overlay must be GONE once its list is filled.
		assertEquals(View.GONE, logos.findViewById(R.id.menu_frame_two).findViewById(R.id.loadingRl).getVisibility());

		assertEquals(false, right.isShown());
		logos.getSlidingMenu().showSecondaryMenu();
		assertEquals(true, right.isShown());
		// Even with the right menu open, one back press finishes the screen.
		logos.onBackPressed();
		assertTrue(logos.isFinishing());
	}
}
