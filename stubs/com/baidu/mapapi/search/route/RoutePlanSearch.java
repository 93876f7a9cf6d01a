// Stand-in for the Baidu map route search SDK: walking time along the great circle at 5 km/h, no network;
// like a network search, a longer route answers later (10 ms per minute of walking). Durations are in seconds, as the SDK's.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private static final double EARTH_RADIUS_M = 6371000;

	private static final double WALK_M_PER_SECOND = 5000.0 / 3600;

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (listener == null || option.from == null || option.to == null) {
			return false;
		}
		final OnGetRoutePlanResultListener l = listener;
		double meters = distance(option.from.location, option.to.location);
		List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		lines.add(new WalkingRouteLine((int) Math.ceil(meters / WALK_M_PER_SECOND)));
		final WalkingRouteResult result = new WalkingRouteResult(
				SearchResult.ERRORNO.NO_ERROR, lines);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				l.onGetWalkingRouteResult(result);
			}
		}, 10L * lines.get(0).getDuration() / 60);
		return true;
	}

	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
