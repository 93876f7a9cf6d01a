// Stand-in for the Baidu map route search SDK: one walking route, its duration in seconds.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {

	private final int duration;

	WalkingRouteLine(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}
}
