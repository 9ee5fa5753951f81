/*
 * Hands WeChat SDK callbacks, received by an activity the host app supplies, to the shared engines
 * for the WEIXIN and WEIXIN_CIRCLE platforms. The host calls onCreate and onNewIntent from its own
 * activity. Each call fetches both engines again, re-initialises them with their platform config,
 * and lets the WEIXIN engine's IWXAPI parse the activity's intent. That parsing calls back onResp
 * or onReq here, which pass the event on to the engines' handlers.
 */
package com.nornetia.gshare.weixin;

import android.app.Activity;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GShareWXCallback implements IWXAPIEventHandler {

	/**
	 * Both fields are reassigned on every initWXEngine call, and stay null if the interface or
	 * engine lookup returns null.
	 */
	protected GShareWXEngine	m_wxEngine			= null;
	protected GShareWXEngine	m_wxCircleEngine	= null;

	public void onCreate(Activity wxEntryActivity) {
		initWXEngine(wxEntryActivity);
	}

	private void initWXEngine(Activity wxEntryActivity) {
		GShareInterface shareInterface = GShareInterface.getInstance(wxEntryActivity.getApplicationContext());
		if (shareInterface != null) {
			m_wxCircleEngine = (GShareWXEngine) GShareInterface
					.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
			if (m_wxCircleEngine != null) {
				m_wxCircleEngine.onCreate(wxEntryActivity.getApplicationContext(),
						GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
			}

			m_wxEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
			if (m_wxEngine != null) {
				m_wxEngine.onCreate(wxEntryActivity.getApplicationContext(),
						GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
				// Only the WEIXIN engine's IWXAPI parses the intent; the circle engine gets
				// responses only through the fan-out in onResp.
				IWXAPI wxAPI = m_wxEngine.getWXApi();
				if (wxAPI != null) {
					wxAPI.handleIntent(wxEntryActivity.getIntent(), this);
				}
			}
		}
	}

	/**
	 * Reads wxEntryActivity.getIntent(), so the host must call setIntent with the new intent
	 * first, or the old intent is parsed again.
	 */
	public final void onNewIntent(Activity wxEntryActivity) {
		initWXEngine(wxEntryActivity);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each response goes to both engines, and each engine's handler drops responses whose
		// transaction is not its own. Exceptions are swallowed so a failure in one does not stop
		// the other.
		if (m_wxEngine != null && resp != null) {
			try {
				m_wxEngine.getWXEventHandler().onResp(resp);
			} catch (Exception e) {
			}
		}

		if (m_wxCircleEngine != null && resp != null) {
			try {
				m_wxCircleEngine.getWXEventHandler().onResp(resp);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests go only to the WEIXIN engine, whose handler does nothing with them.
		if (m_wxEngine != null) {
			m_wxEngine.getWXEventHandler().onReq(req);
		}
	}

}
