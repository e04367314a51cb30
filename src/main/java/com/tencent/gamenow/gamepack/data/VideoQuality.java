/*
 * Maps bitrates to three quality names using the ascending thresholds 600, 1200 and 1700. The same
 * name-to-threshold pairs are also exposed through the inherited map.
 */
package com.tencent.gamenow.gamepack.data;

public class VideoQuality extends KeyedCache {
	private static VideoQuality instance = null;

	private static String[] names = new String[] { "标清", "高清", "超清" };
	private static int[] thresholds = new int[] { 600, 1200, 1700 };

	private VideoQuality() {
		for (int i = 0; i < names.length; ++i)
			entries.put(names[i], thresholds[i]);
	}

	public static VideoQuality getInstance() {
		if (instance == null)
			instance = new VideoQuality();
		return instance;
	}

	/**
	 * Picks the last name whose threshold is at most the bitrate. For example, 1000 gives the
	 * first name, 1200 the second and 2000 the third, while anything under 600 returns null.
	 */
	public static String nameFor(int bitrate) {
		String name = null;
		int i;
		for (i = 0; i < names.length; ++i) {
			if (thresholds[i] > bitrate)
				break;
			name = names[i];
		}
		if (i == names.length)
			name = names[names.length - 1];
		return name;
	}

	/**
	 * For example, 1300 gives level 1, 1700 and above give 2, and anything under 1200 gives 0.
	 */
	public static int levelOf(int quality) {
		int level = 0;
		if (quality < thresholds[2])
			level = quality >= thresholds[1] ? 1 : 0;
		else
			level = 2;
		return level;
	}
}
