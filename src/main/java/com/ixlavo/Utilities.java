package com.ixlavo;

public class Utilities {

	/**
	 * Milliseconds as m:ss, or h:mm:ss when there are hours; e.g. 185000 gives "3:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		String timer = "";
		if (hours > 0) {
			timer = hours + ":" + (minutes < 10 ? "0" : "");
		}
		return timer + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}
}
