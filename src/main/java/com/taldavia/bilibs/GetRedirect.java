/*
 * Posts partUrl through NetworkUtils.PostData as soon as the object is constructed, if the network
 * is available. A non-null reply replaces the tag held in feedback and is passed to the listener;
 * when offline or on a null reply, the tag stays and nothing is called.
 */
package com.taldavia.bilibs;

import android.content.Context;

public class GetRedirect {
	
	private String partUrl=null;
	private Context context=null;
	private OnReciveRedirectString listener = null;
	private String feedback;
	
	public GetRedirect(Context context, String partUrl, String tag) {
		this(context, partUrl, tag, null);
	}
		
	public GetRedirect(Context context, String partUrl, String tag, OnReciveRedirectString listener){
		this.partUrl=partUrl;
		this.context=context;
		this.listener=listener;
		this.feedback=tag;
		postString();
		
	}
		
	public void postString(){
		if(NetworkUtils.isNetworkAvailable(context)){
			new NetworkUtils.PostData(new NetworkUtils.OnResult() {

				@Override
				public void onResult(String result) {
					if(result!=null){
						feedback=result;
						if(listener!=null)listener.recivedString(feedback);
					}
				}
			}).execute(new String[] {partUrl});
		}
	}	
	
}
