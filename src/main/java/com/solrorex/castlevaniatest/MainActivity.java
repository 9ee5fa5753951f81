/*
 * Unity host activity that ties the GHome SDK, the voice engine and the upgrade module to the
 * Android lifecycle, and offers methods the Unity side calls for login, logout, payment, server
 * entry and device facts. Most lifecycle overrides call super first and then forward the same
 * event to GHome. onCreate must run before SDKLogin, SDKLogout or GetNetworkType, because those
 * use the mContext that onCreate sets. Login results go back into Unity as one string message sent
 * to the Main Camera object.
 */
package com.solrorex.castlevaniatest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.gbase.gameplus.upgrade.UpgradeUtility;
import com.ghome.sdk.GHome;
import com.ghome.sdk.common.IGHomeApi;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
	// network type
	public static final int NETWORKTYPE_INVALID = 0;
	/**
	 * Together with NETWORKTYPE_INVALID above, these are the codes that GetNetworkType returns as
	 * decimal strings; INVALID means no connected network.
	 */
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_WIFI = 4;

	public static final int EVENT_ACCOUNT_LOGOUT = 1;
	public static final int EVENT_GAME_FORCE_CLOSE = 2; // 游戏被强制关闭
	public static final int EVENT_ACCOUNT_CHANGED = 3;
	public static final int EVENT_ACCOUNT_LOGOUT_ONLY = 4;

	public static final int EVENT_EXIT_GAME = 5;

	Context mContext = null;
	private String LOG_TAG = "unity";

	/**
	 * The system services are fetched on use by GetNetworkType and isFastMobileNetwork, and
	 * mNetWorkType keeps the last computed code between calls.
	 */
	private ConnectivityManager mConnectivityMgr;
	private NetworkInfo mNetworkInfo;
	private TelephonyManager mTelephonyMgr;
	public int mNetWorkType;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "android onCreate");

		// 腾讯语音的初始化
		GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);

		// 个导SDK初始化
		GHome.getInstance().initialize(this, "YOUR_GHOME_APP_ID", new IGHomeApi.Callback() {
			// The initialisation result is ignored, and create below follows initialize.
			@Override
			public void callback(int code, String msg,
					Map<String, String> data) {
			}
		});

		GHome.getInstance().create(this);

		UpgradeUtility.setMainActivity(this);

		// 屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mContext is set last here and is read only by the later SDK and network calls.
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GHome.getInstance().destroy(this);

		Map<String, String> extraData = null;
		// Sends extension code 1005 with no extra data after GHome.destroy; the callback ignores
		// the result.
		GHome.getInstance().doExtend(this, 1005,
				extraData, new IGHomeApi.Callback() {
					public void callback(int code, String msg,
							Map<String, String> data) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		GHome.getInstance().pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GHome.getInstance().resume(this);

		Map<String, String> extraData = null;
		// On every resume, extension code 1004 is sent the same way.
		GHome.getInstance().doExtend(this, 1004,
				extraData, new IGHomeApi.Callback() {
					public void callback(int code, String msg,
							Map<String, String> data) {
					}
				});
	}

	/**
	 * 将结果转发给SDK和升级模块
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The same result goes first to GHome and then to UpgradeUtility, and each receives every
		// request code.
		GHome.getInstance().onActivityResult(this, requestCode, resultCode,
				intent);
		
		//////////////////Update///////////////////
		UpgradeUtility.onActivityResult(this, requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GHome.getInstance().onRequestPermissionsResult(
                this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		GHome.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GHome.getInstance().stop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
        GHome.getInstance().start(this);
	}

	public void SDKLogin() {
		GHome.getInstance().login(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg,
					Map<String, String> data) {
				// Code 0 is the success path, where the data map is read for userid, ticket and
				// isGuest.
				if (code == 0) {
					String userid = data.get("userid");
					String ticket = data.get("ticket");
					String isGuestValue = data.get("isGuest");
					// Only the exact string true marks a guest; a missing or differently cased
					// value means false.
					boolean isGuest = "true".equals(isGuestValue);

					Log.d(LOG_TAG, "userid=" + userid);
					// The ticket is masked in the log and shows only as null or ***.
					Log.d(LOG_TAG, "ticket=" + (ticket == null ? "null" : "***"));
					Log.d(LOG_TAG, "isGuest=" + isGuest);

					// After the floating icon is shown, SetLoginSDKInfo on Main Camera receives
					// userid|ticket|isGuest, for example 1001|abc|false, and any missing value
					// appears as the text null.
					GHome.getInstance().showFloatIcon((Activity) mContext,
							true, 0);

					// 调用游戏的登陆接口
					UnityPlayer.UnitySendMessage("Main Camera",
							"SetLoginSDKInfo", userid + "|" + ticket + "|"
									+ isGuest);
				}
				// Code -100 ends the whole process through System.exit.
				if (code == -100) {
					System.exit(0);
				}
			}
		});
	}

	public void SDKLogout() {
		GHome.getInstance().logout(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg,
					Map<String, String> data) {
				if (code == 0) {
					// A successful logout hides the icon and calls SDKLogin at once, which sends
					// the player back into the login flow.
					GHome.getInstance().showFloatIcon((Activity) mContext,
							false, 0);
					SDKLogin();
				}
			}
		});
	}

	public void SDKPay() {
		// The order id, amount and product arguments are fixed literals, and the payment result is
		// ignored.
		GHome.getInstance().pay(this, "game order id", "1", "p001",
				"", new IGHomeApi.Callback() {
					@Override
					public void callback(int code, String msg,
							Map<String, String> data) {
					}
				});
	}

	public void SDKLoginArea(int AreaID) {
		// The area id goes to GHome as its decimal string, so 12 becomes "12".
		String serverID = String.valueOf(AreaID);
		GHome.getInstance().loginArea(this, serverID);
	}

	public void SDKEnterGame(int AreaID) {
		Map<String, String> extraData = null;
		// Sends extension code 1008 with no extra data; the callback ignores the result.
		GHome.getInstance().doExtend(this, 1008,
				extraData, new IGHomeApi.Callback() {
					public void callback(int code, String msg,
							Map<String, String> data) {
					}
				});
	}

	public String GetNetworkType() {
		mConnectivityMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityMgr.getActiveNetworkInfo();
		// For example, connected WIFI gives "4", a connected MOBILE link on LTE gives "3", and no
		// connected network gives "0". Any other type name leaves mNetWorkType at its previous
		// value, which starts at 0.
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			String typeName = mNetworkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				mNetWorkType = isFastMobileNetwork() ? NETWORKTYPE_3G
						: NETWORKTYPE_2G;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}

		return String.valueOf(mNetWorkType);
	}

	private boolean isFastMobileNetwork() {
		boolean isFast = false;

		if (mTelephonyMgr == null) {
			mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// Any type not listed in the switch keeps isFast false and so counts as 2G in
		// GetNetworkType.
		switch (mTelephonyMgr.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			isFast = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			isFast = false; // ~ 14-64 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			isFast = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			isFast = true; // ~ 400-1000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			isFast = true; // ~ 600-1400 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			isFast = false; // ~ 100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			isFast = true; // ~ 2-14 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			isFast = true; // ~ 700-1700 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			isFast = true; // ~ 1-23 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			isFast = true; // ~ 400-7000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			isFast = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			isFast = true; // ~ 1-2 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			isFast = true; // ~ 5 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			isFast = true; // ~ 10-20 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			isFast = false; // ~25 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			isFast = true; // ~ 10+ Mbps
			break;
		}

		return isFast;
	}

	// Check device info
	public String GetDeviceModel() {
		return android.os.Build.MODEL;
	}

	public String GetDeviceBrand() {
		return android.os.Build.BRAND;
	}

	public String GetOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * The CPU getters forward to CPUTool and CPUUsage and return their values unchanged.
	 */
	public int GetMaxCpuFreq() {
		return CPUTool.getMaxCpuFreq();
	}

	public int GetCurCpuFreq() {
		return CPUTool.getCurCpuFreq();
	}

	public int GetMinCpuFreq() {
		return CPUTool.getMinCpuFreq();
	}

	public int GetCpuCoreNum() {
		return CPUTool.getCpuCoreNum();
	}

	public String GetCpuName() {
		return CPUTool.getCpuName();
	}

	public int GetCpuUsage() {
		return CPUUsage.getCpuUsage();
	}

	public int GetAvailMemory() {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so this gives whole MiB: 3,221,225,472 bytes gives 3072.
		return (int) (mi.availMem / (1024 * 1024));
	}

	public int GetTotalMemory() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String line;
		String[] tokens;
		long totalMemoryKb = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);

			String content = "";
			while (null != (line = reader.readLine())) {
				// A line such as MemTotal: 3882456 kB gives 3882456, taken as the first
				// space-separated token after the colon; if several lines match, the last one
				// wins.
				if (line.contains("MemTotal")) {
					content = line.split(":")[1].trim();
				}
			}
			reader.close();

			tokens = content.split(" ");

			content = tokens[0].trim();

			Log.d(LOG_TAG, "memTotal: " + content);
			totalMemoryKb = Long.parseLong(content); // 获得系统总内存，单位是KB
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException: " + e.getMessage());
		}

		// The cast applies before the division, and kB divided by 1024 * 1024 gives whole GiB
		// rather than the MiB of GetAvailMemory, so 3882456 kB gives 3. An IOException leaves the
		// total at 0.
		return (int) totalMemoryKb / (1024 * 1024);
	}

}
