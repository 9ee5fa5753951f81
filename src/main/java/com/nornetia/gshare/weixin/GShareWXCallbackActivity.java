/*
 * A standalone activity that receives WeChat SDK callbacks and passes them to the shared WEIXIN
 * and WEIXIN_CIRCLE engines. Creation and each new intent re-fetch and re-initialise both engines,
 * then let the WEIXIN engine's IWXAPI parse the current intent. That parsing calls onResp or
 * onReq, which forward the event and then finish the activity.
 */
package com.nornetia.gshare.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GShareWXCallbackActivity extends Activity implements IWXAPIEventHandler {

	protected GShareWXEngine	m_wxEngine			= null;
	protected GShareWXEngine	m_wxCircleEngine	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initWXEngine();
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because initWXEngine reads getIntent(); without it the first intent
		// would be parsed again.
		setIntent(intent);

		initWXEngine();
	}

	/**
	 * Replaces both engine fields on each call; if the interface or engine lookup returns null,
	 * that engine stays null and is skipped in the callbacks.
	 */
	private void initWXEngine() {
		GShareInterface shareInterface = GShareInterface.getInstance(getApplicationContext());
		if (shareInterface != null) {
			m_wxCircleEngine = (GShareWXEngine) GShareInterface
					.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
			if (m_wxCircleEngine != null) {
				m_wxCircleEngine.onCreate(getApplicationContext(),
						GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
			}

			m_wxEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
			if (m_wxEngine != null) {
				m_wxEngine.onCreate(getApplicationContext(),
						GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
				IWXAPI wxAPI = m_wxEngine.getWXApi();
				if (wxAPI != null) {
					wxAPI.handleIntent(getIntent(), this);
				}
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (m_wxEngine != null && resp != null) {
			try {
				// Both engines receive the response and each ignores it unless the transaction
				// matches its last send. Caught exceptions let the second engine still run.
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
		// Closes the activity once the response has been handed on, so it does not stay on top of
		// the task.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		if (m_wxEngine != null) {
			m_wxEngine.getWXEventHandler().onReq(req);
		}
		// Finishes after requests too, even though the engine handler ignores them.
		finish();
	}

}
