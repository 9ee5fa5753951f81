package com.solrorex.castlevaniatest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Total CPU use in percent, from two reads of /proc/stat's first line a short moment apart.
 */
public class CPUUsage {
	private static final long SAMPLE_INTERVAL_MS = 360;

	public static int getCpuUsage() {
		long[] first = readCpuTimes();
		try {
			Thread.sleep(SAMPLE_INTERVAL_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		long[] second = readCpuTimes();
		if (first == null || second == null) {
			return 0;
		}
		long total = second[0] - first[0];
		long idle = second[1] - first[1];
		return total <= 0 ? 0 : (int) (100 * (total - idle) / total);
	}

	/**
	 * The "cpu" line is "cpu user nice system idle iowait irq softirq ...": returns the sum of all
	 * times and the idle part (idle + iowait), or null when it can't be read.
	 */
	private static long[] readCpuTimes() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
			String line = reader.readLine();
			reader.close();
			if (line == null) {
				return null;
			}
			String[] fields = line.trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
			long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
			return new long[] {total, idle};
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
