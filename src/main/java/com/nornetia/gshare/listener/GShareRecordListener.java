package com.nornetia.gshare.listener;

/**
 * The start and end of a recording each report success or failure separately.
 */
public interface GShareRecordListener {
	
	/**
	 * 录屏成功
	 * @param videoPath 录制完成的视频路径
	 */
	void onEndRecordSuccess(String videoPath);
	
	/**
	 * 录屏失败
	 */
	void onEndRecordFailed();
	
	/**
	 * 开始录屏
	 */
	void onStartRecordSuccess();
	
	/**
	 * 开启录屏失败
	 */
	void onStartRecordFailed();
}
