/*
 * Starts Alipay and WeChat payments from one lazily created singleton. An Alipay payment runs on a
 * new thread and posts a message code to handler, which then calls playSucc or playFail on the
 * registered PlayListener. WeChat payment needs api, created by initWXPlay or activityCreate,
 * before playWeiXin can send a PayReq built from the server's prepay reply. That WeChat path only
 * logs whether the request was sent.
 */
package com.valtenix.util_pack.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtenix.util_pack.pack_http.play_weixin.PackPlayWeixinDown;
import com.valtenix.util_pack.system.LogUtil;

import java.util.Map;

public class Pay {

	private static Pay instance;
	public static Pay getInstance(){
		if (instance == null){
			instance = new Pay();
		}
		return instance;
	}
	
	private Pay(){
	}

	//微信AppID
	public static final String weixinAppID = "YOUR_WEIXIN_APP_ID";


	//接口回调
	private PlayListener playListener;
	public void setPlayListener(PlayListener playListener){
		this.playListener = playListener;
	}

	/**
	 * Handler() binds to the Looper of the thread that first builds Pay, so getInstance must first
	 * run on a Looper thread; codes 1 and 2 both end in playFail, and with no listener set the
	 * result is dropped.
	 */
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(playListener!=null){
					playListener.playSucc();
				}
			}else if(msg.what == 1){
				if(playListener!=null){
					playListener.playFail();
				}
			} else if (msg.what==2){
				if(playListener!=null){
					playListener.playFail();
				}
			}
		}
	};


	//***********************************************************************************************
	// 支付宝相关
	//***********************************************************************************************
	public void playZhiFuBao(final String orderInfo, final Activity activity) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// payV2 returns its result map only when the Alipay flow ends, which is why this
				// runs on its own thread instead of the caller's.
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				LogUtil.i("znh","支付宝返回 Str="+result.toString());
				LogUtil.i("znh","支付宝返回 state="+result.get("resultStatus"));
				String resultStatus = result.get("resultStatus");

				if (resultStatus.equals("9000")){ //支付成功
					handler.sendEmptyMessage(0);
				}else  if (resultStatus.equals("4000")){// 4000支付失败
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	//***********************************************************************************************
	// 微信支付相关
	//***********************************************************************************************
	private IWXAPI api;
	/**
	 * Creates api and also sends an authorization request for the snsapi_userinfo scope; a second
	 * call replaces api.
	 */
	public void initWXPlay(Context context){
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api		= WXAPIFactory.createWXAPI(context, weixinAppID);
		// 获取用户信息
		SendAuth.Req req = new SendAuth.Req();
		req.scope		= "snsapi_userinfo";
		req.state		= "com.roof.social";
		api.sendReq(req);
	}

	/**
	 * Creates api only when it is still null and sends no authorization request.
	 */
	public void activityCreate(Activity activity){
		if(api==null) {
			api = WXAPIFactory.createWXAPI(activity, weixinAppID);
		}
	}

	public void playWeiXin(PackPlayWeixinDown down){
		PayReq req	=new PayReq();
		req.appId			=down.appid;
		req.partnerId		=down.partnerid;
		req.prepayId		=down.prepayid;
		req.nonceStr		=down.noncestr;
		req.timeStamp		=down.timestamp;
		req.packageValue	="Sign=WXPay";
		req.sign			=down.sign;
		req.extData			="屋顶充值";

		// If neither initWXPlay nor activityCreate ran, api is null, nothing is sent and no
		// listener method is called.
		if(api!=null){
			boolean isSend = api.sendReq(req);
			LogUtil.i("znh_play","sendReq="+isSend);
		}
	}

	/**
	 * Strips one leading U+FEFF byte order mark; null and any other string come back unchanged.
	 */
	public String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

	public interface PlayListener {
		void appNotIns();
		void playSucc();
		void playFail();
	}

}
