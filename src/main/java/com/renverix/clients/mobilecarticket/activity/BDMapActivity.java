/*
 * Map tab screen that ties the map view, one MKSearch and the location feed together. Location
 * fixes recentre the map and start a reverse geocode, whose city goes to DeviceInfo.city, the city
 * every place and transit search here uses. A place search replaces the place overlay and lists
 * the results. Closing that list taps the selected result on the map, and its popup can set the
 * place as start or end. A transit search between the chosen points fills the plan list, and
 * showRouteNode draws one plan and shows one of its steps in both the popup and the bottom bar.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.adapter.PoiAdapter;
import com.renverix.clients.mobilecarticket.adapter.TransitRouteAdapter;
import com.renverix.clients.mobilecarticket.dialogs.AppConfig;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.LoadingAnimation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地图页面（主页第4个tab）：我的位置和城市、按名称查找地点、选择起点终点、公交路线方案及其步骤。
 * A station name left in DeviceInfo.mapSearchKeyword by the pay screens is searched in DeviceInfo.city
 * when the tab comes up. Dialogs are built on the parent (the TabActivity) window.
 */
public class BDMapActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener, LocationListener, MKSearchListener {

	/** 定位得到的我的位置 */
	public static GeoPoint currentPoint;

	MapView mapView;
	MKSearch search;
	BDMapLocationOverlay locationOverlay;
	BDMapPoiOverlay poiOverlay;
	TransitPointOverlay routeOverlay;
	TransitRouteAdapter routeAdapter;

	/** the search box; it shows the result picked from the list */
	TextView keywordText;
	TextView cityText;
	TextView startText;
	TextView endText;
	/**
	 * Points picked from a map popup; the route button uses them only when the matching label no
	 * longer reads the my-location text.
	 */
	GeoPoint startPoint;
	GeoPoint endPoint;
	/** 1 while the start is being chosen, 2 while the end is */
	final TapState tapState = new TapState();

	/**
	 * Results of the last successful place search, listed by the result dialog and drawn by
	 * poiOverlay.
	 */
	ArrayList<MKPoiInfo> poiResults;
	/**
	 * Index into poiResults that onDismiss hands to the overlay; it is reset to 0 for each new
	 * result list, so the first place is shown unless something picks another.
	 */
	int selectedIndex;
	OverlayItem selectedItem;
	String selectedTitle;

	/** place popup on the map: title, set as start, set as end */
	View popView;
	TextView titleText;
	/** route step / hint popup on the map */
	View popupView;
	TextView popupTextView;

	/** the list of route plans */
	Dialog infoPopup;
	/** bar under the map with the step shown */
	View infoPanel;
	TextView infoText;

	/**
	 * A mutable holder, so the final field can be shared by reference while its state changes; the
	 * start and end labels set it to 1 or 2 before the chooser opens.
	 */
	static final class TapState {
		int state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdmap);
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.getController().setZoom(14);
		keywordText = (TextView) findViewById(R.id.map_keyword);
		cityText = (TextView) findViewById(R.id.map_city);
		startText = (TextView) findViewById(R.id.map_start);
		endText = (TextView) findViewById(R.id.map_end);
		popView = findViewById(R.id.map_pop);
		titleText = (TextView) findViewById(R.id.map_pop_title);
		popupView = findViewById(R.id.map_popup);
		popupTextView = (TextView) findViewById(R.id.map_popup_text);
		infoPanel = findViewById(R.id.map_info);
		infoText = (TextView) findViewById(R.id.map_info_text);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		findViewById(R.id.map_search).setOnClickListener(this);
		findViewById(R.id.map_route).setOnClickListener(this);
		findViewById(R.id.map_pop_start).setOnClickListener(this);
		findViewById(R.id.map_pop_end).setOnClickListener(this);
		findViewById(R.id.map_plans).setOnClickListener(this);

		locationOverlay = new BDMapLocationOverlay(this, this, mapView);
		mapView.getOverlays().add(locationOverlay);
		// Built on the parent tab activity's window, as the other dialogs here are, so this screen
		// has to run inside a tab.
		infoPopup = new Dialog(getParent());
		infoPopup.setTitle("公交方案");

		search = new MKSearch();
		// Results of every search started on this object come back to this activity's onGet
		// callbacks.
		search.init(BuyTicketApp.instance.mapManager, this);
		// Location fixes arrive in onLocationChanged.
		BuyTicketApp.instance.mapManager.getLocationManager().requestLocationUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The app-wide map manager and the location overlay run only while this tab is in front;
		// onPause stops them again in reverse order.
		BuyTicketApp.instance.mapManager.start();
		locationOverlay.enableMyLocation();
		// 从支付页面的车站链接跳转过来：查找该车站
		if (DeviceInfo.mapSearchKeyword != null) {
			keywordText.setText(DeviceInfo.mapSearchKeyword);
			search.poiSearchInCity(DeviceInfo.city, DeviceInfo.mapSearchKeyword);
			// Cleared after use so that returning to the tab does not repeat the search.
			DeviceInfo.mapSearchKeyword = null;
		}
	}

	@Override
	protected void onPause() {
		locationOverlay.disableMyLocation();
		BuyTicketApp.instance.mapManager.stop();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_search:
			search.poiSearchInCity(DeviceInfo.city, keywordText.getText().toString());
			break;
		case R.id.map_start:
			tapState.state = 1;
			showChooser(startText);
			break;
		case R.id.map_end:
			tapState.state = 2;
			showChooser(endText);
			break;
		case R.id.map_pop_start:
			startPoint = selectedItem.getPoint();
			startText.setText(selectedTitle);
			LoadingAnimation.hideMenuView(popView);
			break;
		case R.id.map_pop_end:
			endPoint = selectedItem.getPoint();
			endText.setText(selectedTitle);
			LoadingAnimation.hideMenuView(popView);
			break;
		case R.id.map_route:
			String myLocation = getString(R.string.local_my);
			MKPlanNode start = new MKPlanNode();
			// A label still reading the my-location string means the last fix in currentPoint;
			// anything else means the point picked from the map. Example: start left as my
			// location and end picked from a popup gives currentPoint to endPoint.
			start.pt = myLocation.equals(startText.getText().toString()) ? currentPoint : startPoint;
			MKPlanNode end = new MKPlanNode();
			end.pt = myLocation.equals(endText.getText().toString()) ? currentPoint : endPoint;
			// Either point may still be null, when there is no fix yet or no place was picked, and
			// then no search starts.
			if (start.pt == null || end.pt == null) {
				Toast.makeText(this, "请选择起点和终点", Toast.LENGTH_SHORT).show();
				break;
			}
			// The plan list appears in onGetTransitRouteResult.
			search.transitSearch(DeviceInfo.city, start, end);
			break;
		case R.id.map_plans:
			// Reopens the plan list built from the last transit result.
			infoPopup.show();
			break;
		}
	}

	/** 起点/终点选择：我的位置或地图上的点 */
	private void showChooser(TextView label) {
		int[] names = { R.string.local_my, R.string.local_map };
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Icons are paired with names by index, so AppConfig.mapIcons needs at least two
			// entries.
			item.put("icon", AppConfig.mapIcons[i]);
			item.put("name", getString(names[i]));
			items.add(item);
		}
		// The keys icon and name feed the platform row's icon and text1 views.
		SimpleAdapter adapter = new SimpleAdapter(this, items, android.R.layout.activity_list_item,
				new String[] { "icon", "name" }, new int[] { android.R.id.icon, android.R.id.text1 });
		// The same click listener class serves the place result list with 0 and keywordText; here
		// it gets 1 and the label being chosen.
		new AlertDialog.Builder(getParent()).setAdapter(adapter,
				new BDMapClickListener(this, 1, label)).show();
	}

	/** 清除地图上的查询结果、路线和弹出框 */
	public void clearSelection(View v) {
		// Removing the overlays from the map's list takes them off the map, and invalidate redraws
		// it at once; the View argument is never read.
		mapView.getOverlays().remove(poiOverlay);
		mapView.getOverlays().remove(routeOverlay);
		LoadingAnimation.hideMenuView(popView);
		LoadingAnimation.hideMenuView(popupView);
		infoPanel.setVisibility(View.GONE);
		mapView.invalidate();
	}

	/** 在地图上的点显示提示 */
	void showHint(GeoPoint point, int textId) {
		// Anchors the popup at the point by its bottom centre, so it sits just above the spot.
		mapView.updateViewLayout(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		popupTextView.setText(textId);
		LoadingAnimation.showMenuView(popupView);
	}

	/** 在地图上显示公交方案的一个步骤 */
	public void showRouteNode(MKTransitRoutePlan plan, int nodeIndex) {
		infoPopup.hide();
		// The old route overlay is removed first, so only one plan is drawn at a time.
		mapView.getOverlays().remove(routeOverlay);
		routeOverlay = new TransitPointOverlay(this);
		routeOverlay.setData(plan);
		mapView.getOverlays().add(routeOverlay);
		GeoPoint point = TransitRouteAdapter.getNodePoint(plan, nodeIndex);
		// Needs routeAdapter, which onGetTransitRouteResult sets; the same step text goes to both
		// the popup and the bottom bar.
		String step = routeAdapter.describeStep(plan, nodeIndex);
		mapView.getController().animateTo(point);
		mapView.updateViewLayout(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		popupTextView.setText(step);
		LoadingAnimation.showMenuView(popupView);
		infoText.setText(step);
		infoPanel.setVisibility(View.VISIBLE);
	}

	/** 结果列表关闭后在地图上显示所选的地点 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Calls the overlay's onTap with selectedIndex, which onGetPoiResult reset to 0 for this
		// list.
		poiOverlay.onTap(selectedIndex);
	}

	@Override
	public void onLocationChanged(Location location) {
		// GeoPoint takes microdegrees: a latitude of 31.2304 becomes 31230400, and the int cast
		// drops any digits beyond the sixth decimal.
		currentPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		mapView.getController().animateTo(currentPoint);
		// The address comes back in onGetAddrResult, which updates the search city.
		search.reverseGeocode(currentPoint);
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
		// Zero means success; on any other code the previous city and its label stay.
		if (iError == 0) {
			DeviceInfo.city = result.addressComponents.city;
			cityText.setText(DeviceInfo.city);
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		// On failure the earlier place overlay and results stay as they were.
		if (iError != 0 || result == null) {
			Toast.makeText(this, "没有找到相关地点", Toast.LENGTH_SHORT).show();
			return;
		}
		poiResults = result.getAllPoi();
		// Replaces the old overlay rather than adding to it, so the map shows only the latest
		// results.
		mapView.getOverlays().remove(poiOverlay);
		poiOverlay = new BDMapPoiOverlay(this, getParent(), mapView);
		poiOverlay.setData(poiResults);
		mapView.getOverlays().add(poiOverlay);
		selectedIndex = 0;
		new AlertDialog.Builder(getParent()).setTitle("查询结果")
				.setAdapter(new PoiAdapter(this, poiResults), new BDMapClickListener(this, 0, keywordText))
				.setOnDismissListener(this).show();
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		if (iError != 0 || result == null) {
			Toast.makeText(this, "没有找到公交方案", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each result gets a fresh adapter and list view, which replace the dialog's content;
		// showRouteNode later reads this adapter.
		routeAdapter = new TransitRouteAdapter(this, result);
		ExpandableListView routeList = new ExpandableListView(this);
		routeList.setAdapter(routeAdapter);
		infoPopup.setContentView(routeList);
		infoPopup.show();
	}

	/**
	 * Only reverse geocode, place and transit searches are started here, so the driving and
	 * walking callbacks have nothing to do.
	 */
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}
