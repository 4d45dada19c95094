/*
 * Runs in the background at startup: it waits up to about four seconds for DeviceInfo.city to be
 * filled, maps that city to a site ID, and, if one is found, loads the ride sites and then the
 * reachable cities into CityCache. The first ride site also supplies the local station name and
 * code and QueryActivity's sale date bounds. When the work ends, whether it succeeded or not,
 * onPostExecute opens MainTabActivity and finishes the activity given through setActivity, which
 * must be set before execute.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.activity.MainTabActivity;
import com.renverix.clients.mobilecarticket.activity.QueryActivity;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.TrainRequests;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 城市数据加载
 * 
 */
public final class CityDataLoadTask extends AsyncTask {
	private Activity activity;
	/**
	 * Counts half-second waits; after 8 of them, about 4 seconds, the task goes on without a city.
	 */
	int retryCount = 0;

	/**
	 * Always returns null, and any exception is only printed, so a failed load still leads on to
	 * the main screen.
	 */
	private final Void loadCityData() {
		try {
			while (DeviceInfo.city == null && retryCount != 8) {
				Thread.sleep(500);
				retryCount++;
			}
			Integer localSiteId = 0;
			if (DeviceInfo.city != null) {
				HashMap<String, Integer> siteId = new HashMap<String, Integer>();
				siteId.put("福州市", 1);
				siteId.put("厦门市", 2);
				siteId.put("宁德市", 3);
				siteId.put("莆田市", 4);
				siteId.put("泉州市", 5);
				siteId.put("漳州市", 6);
				siteId.put("龙岩市", 7);
				siteId.put("三明市", 8);
				siteId.put("南平市", 9);
				// 根据城市名称获取站点ID
				// A city outside the nine keeps 0 (no station data).
				localSiteId = siteId.containsKey(DeviceInfo.city) ? siteId.get(DeviceInfo.city) : 0;
			}
			// Written before any network work, so DeviceInfo.localSiteId is 0 when the city never
			// arrived and no station data is requested.
			DeviceInfo.localSiteId = localSiteId;
			// 加载站点数据
			InputStream stream;
			if (DeviceInfo.localSiteId != 0) {
				stream = TrainRequests.fetchRidesites(DeviceInfo.localSiteId);
				if (stream != null) {
					XmlParser.parseSites(CityCache.rideSites, stream);
					if (CityCache.rideSites.size() != 0) {
						DeviceInfo.localStationName = CityCache.rideSites.get(0).getTrainName();
						DeviceInfo.localStationCode = CityCache.rideSites.get(0).getFromCity();
						QueryActivity.minSaleDate = CityCache.rideSites.get(0).getTravelDate();
						QueryActivity.maxSaleDate = CityCache.rideSites.get(0).getPassengerName();
						
						// This request uses the station code just read from the first ride site,
						// so it runs only after that list parsed non-empty.
						stream = TrainRequests.fetchProvinces(DeviceInfo.localSiteId, DeviceInfo.localStationCode);
						XmlParser.parseSites(CityCache.reachCities, stream);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadCityData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
