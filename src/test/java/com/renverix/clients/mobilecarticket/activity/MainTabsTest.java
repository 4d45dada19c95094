package com.renverix.clients.mobilecarticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renverix.clients.mobilecarticket.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void returningUserReachesTheHomeTabWithItsQueryScreen() throws Exception {
		TestApp.servers();
		MainTabActivity main = TestApp.startMainTabs();
		assertEquals(5, main.tabHost.getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeTabGroup);
		assertEquals("QueryActivity", BaseGroupActivity.activityStack.peek());
	}
}
