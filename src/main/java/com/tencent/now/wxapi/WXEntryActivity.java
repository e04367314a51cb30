/*
 * Receives callbacks from the WeChat SDK and passes them to the app's WxLogin service, then closes
 * itself. onCreate and onNewIntent hand the launching intent to IWXAPI.handleIntent, which calls
 * back onReq or onResp on this activity. onResp sends an auth code to WxLogin, broadcasts share
 * failures and cancels a pending login for other responses.
 */
package com.tencent.now.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.account.impl.login.platform.WxLogin;
import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.core.log.Logger2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/*
 * 微信API回调类
 * 
 * 微信的API实现需要有一个标准的类名 com.tencent.now.wxapi.WXEntryActivity ，
 * 所以在此增加一个转发的类, 把回调转发到 WxLogin 中
 * 
 * */
@TargetApi(3)
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Rebuilt in onNewIntent if null, so either entry point can dispatch.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Logger2.info("lcs_wx", "on create");
		
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		try {
		    api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, so handleIntent below processes this
		// callback rather than the one that first started the activity.
		setIntent(intent);
        try {
        	if(api == null) {
        		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        	}
        	api.handleIntent(getIntent(), this);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		Logger2.info("lcs_wx", "on req");
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Logger2.info("lcs_wx", "on resp");
		
        if (resp instanceof SendAuth.Resp) {      
            // 微信返回后，提交登录
        	String code = ((SendAuth.Resp)resp).code;
        	getWxLogin().handleCode(code);
        } else if (resp instanceof SendMessageToWX.Resp) {
        	// Only failed shares are broadcast; a zero errCode sends nothing.
        	if(resp.errCode != 0) {
	        	// 微信分享失败，发广播
	        	Intent resultIntent = new Intent("wx_share_receiver");
	        	resultIntent.putExtra("succeed", false);
	        	resultIntent.putExtra("errcode", resp.errCode);
	        	sendBroadcast(resultIntent);
        	}
            // A share response that arrives while a WeChat login is pending cancels that login.
            if(getWxLogin().isInLoginWx()) {
            	getWxLogin().cancel();
            }
            
        } else {
        	// Any other response type also cancels the login.
        	getWxLogin().cancel();
        }
        
        // Reached after every branch unless getWxLogin throws first.
        finish();
		
	}
	
	/**
	 * Throws instead of returning null, so onResp can chain calls directly; an unregistered
	 * WxLogin makes onResp fail before finish.
	 */
	private WxLogin getWxLogin(){
		WxLogin login = ServiceLocator.get(WxLogin.class);
		if (login != null) {
			return login;
		}else {
			throw new RuntimeException("Login object should not be null");
		}
	}
	
}
