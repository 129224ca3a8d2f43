package com.lanviren.ageofwarriors.tw.utils.net;

import android.content.Intent;
import android.net.Uri;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

final class OpenUrlTask implements Runnable
{
    final String url;

    OpenUrlTask(String url) {
        this.url = url;
    }

    public void run()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if(url.indexOf("market://")!=-1){
            	AppActivity.instance.startActivity(intent);
            }else{
            	AppActivity.instance.startActivity(Intent.createChooser(intent, AppActivity.instance.getString(R.string.open_url_tip)));
            }
            
        }
        catch(Exception e)
        {
            if(url.indexOf("market://")!=-1){
            	String url_temp = "http://play.google.com/store/apps/details?";
            	url_temp = url_temp + url.substring("market://details?".length());
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_temp));
            	AppActivity.instance.startActivity(Intent.createChooser(intent, AppActivity.instance.getString(R.string.open_url_tip)));
            }else
            	LogUtils.logException("GlibHttpConnection", e);
        }
    }
}
