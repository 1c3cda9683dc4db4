/*
 * Shows a full-screen splash image from the app's assets, fades it in and out over two seconds,
 * then opens TDMainActivity and finishes. onCreate builds the view, loads the image and posts a
 * delayed stop message to a SafeHandler built with this activity as its Handler.Callback. When
 * handleMessage receives that message it calls onSplashStop. onDestroy removes the pending message
 * so the switch does not happen after the splash is gone.
 */
package com.cylatra.hdqb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.utils.SafeHandler;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity implements Handler.Callback
{
	private ImageView		mImgSpash	= null;
	private SafeHandler mHandler = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mHandler = new SafeHandler(this);
        initViewContent();
        
        // The bgColor argument is not read by setSplash; the background is taken from the image
        // itself.
        setSplash("splash_images/0.png", Color.BLACK);
     
        // The message is posted even when the image failed to load, so the app still moves on
        // after SPLASH_DURATION.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_SPLASH), SPLASH_DURATION);
    }
    
    @Override
    protected void onDestroy()
    {
        // Without this, a splash closed early, for example by Back, would still start
        // TDMainActivity two seconds later.
        mHandler.removeMessages(MSG_STOP_SPLASH);
        super.onDestroy();
    }

    private final int SPLASH_DURATION = 2000;
    private final int MSG_STOP_SPLASH = 1000;
    
    private void initViewContent()
    {
       
        RelativeLayout parentView = new RelativeLayout(this);
        setContentView(parentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        mImgSpash = new ImageView(this);
        parentView.addView(mImgSpash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // FIT_CENTER keeps the aspect ratio, so bands can show around the image; setSplash fills
        // them with the image's top-left pixel colour.
        mImgSpash.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
 

    private void setSplash(String splashName, int bgColor)
    {
        AssetManager am = getResources().getAssets();
        try 
        {
            InputStream is = am.open(splashName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            mImgSpash.setImageBitmap( bm);
            // The top-left pixel colour fills the bands FIT_CENTER leaves, so they match the image
            // edge.
            mImgSpash.setBackgroundColor(bm.getPixel(0, 0));
            
            // Fade-in runs from 0 to 1000 ms; fade-out is offset to start at 1000 ms and ends at
            // 2000 ms, matching SPLASH_DURATION.
            Animation aniFadeIn = new AlphaAnimation(0.1f, 1.0f);
            aniFadeIn.setDuration(1000);
            Animation aniFadeOut = new AlphaAnimation(1.0f, 0.1f);
            aniFadeOut.setDuration(1000);
            aniFadeOut.setStartOffset(1000);
            AnimationSet aniSet = new AnimationSet(true);
            aniSet.addAnimation(aniFadeIn);
            aniSet.addAnimation(aniFadeOut);
            // Fill-after keeps the view at the final alpha of 0.1 instead of jumping back to full
            // opacity before the activity switches.
            aniSet.setFillAfter(true);
            mImgSpash.setAnimation(aniSet);
            aniSet.startNow();
        } 
        catch (IOException e) 
        {
            // An unreadable asset leaves the ImageView empty; the delayed stop message still
            // fires.
            e.printStackTrace();
        }
    }


    public void onSplashStop() 
    {
        Intent intent = new Intent(this, TDMainActivity.class);
        startActivity(intent);
        finish();
    }

	@Override
	public boolean handleMessage(Message msg) 
	{
        // Unknown message codes return false so they are reported as not handled.
        boolean ret = false;
		switch(msg.what)
		{
		
			case MSG_STOP_SPLASH:
			{
			    onSplashStop();
                ret = true;
                break;
			}
		}
		return ret;
	}

}
