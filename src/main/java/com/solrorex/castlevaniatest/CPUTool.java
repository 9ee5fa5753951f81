package com.solrorex.castlevaniatest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads cpu0's frequencies (kHz), the core count and the CPU name from the device's /sys and
 * /proc files.
 */
public class CPUTool {
	private static final String CPU_DIR = "/sys/devices/system/cpu";
	private static final String CPU0_FREQ_DIR = CPU_DIR + "/cpu0/cpufreq/";

	public static int getMaxCpuFreq() {
		return readFreq(CPU0_FREQ_DIR + "cpuinfo_max_freq");
	}

	public static int getCurCpuFreq() {
		return readFreq(CPU0_FREQ_DIR + "scaling_cur_freq");
	}

	public static int getMinCpuFreq() {
		return readFreq(CPU0_FREQ_DIR + "cpuinfo_min_freq");
	}

	/**
	 * Counts the cpuN folders, e.g. cpu0 to cpu7 give 8. Folders such as cpufreq are not counted.
	 */
	public static int getCpuCoreNum() {
		final Pattern cpuDir = Pattern.compile("cpu[0-9]+");
		String[] names = new File(CPU_DIR).list();
		int count = 0;
		if (names != null) {
			for (String name : names) {
				if (cpuDir.matcher(name).matches()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo, else its first "model name" line, else "".
	 */
	public static String getCpuName() {
		String modelName = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.split(":", 2);
				if (pair.length < 2) {
					continue;
				}
				String key = pair[0].trim();
				if (key.equals("Hardware")) {
					reader.close();
					return pair[1].trim();
				}
				if (key.equals("model name") && modelName.isEmpty()) {
					modelName = pair[1].trim();
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modelName;
	}

	// 0 when the file can't be read or holds no number
	private static int readFreq(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();
			reader.close();
			return line == null ? 0 : Integer.parseInt(line.trim());
		} catch (IOException e) {
			return 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
