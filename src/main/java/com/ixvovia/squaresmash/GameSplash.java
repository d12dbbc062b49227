/*
 * Full-screen splash view that covers the screen in dark grey with a growing circular hole. A
 * handler loop first fires after 50 ms and then every 100 ms. Each tick grows the hole, repaints
 * the offscreen alpha bitmap and invalidates, until a size limit is passed and the SplashEnded
 * callback fires. The shared isEffectConvert flag flips on each construction and picks which
 * growth rule the splash uses.
 */
package com.ixvovia.squaresmash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class GameSplash  extends View{
	
	interface SplashEnded{
		  void onSplashEnded();
	}
	
	DisplayMetrics dm;
	Paint paint;
	Bitmap memBitmap;
	int mHeight;
	int mWidth;
	int drawHeight;
	int radius;
	boolean bstart = false;
	
 public GameSplash(Context context) { 
  super(context);
  dm = getResources().getDisplayMetrics();
  LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
  params.gravity = Gravity.CENTER_HORIZONTAL;
  setLayoutParams(params);
  this.paint = new Paint();
  this.paint.setColor(Color.DKGRAY);
  this.paint.setDither(true);
  this.mHeight = dm.heightPixels;
  this.mWidth = dm.widthPixels;
  this.memBitmap = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ALPHA_8);
  this.drawHeight = 10;
  this.radius = 4;
  mHandler.sendEmptyMessageDelayed(0, 50);
  GlobalConstants.isEffectConvert = !GlobalConstants.isEffectConvert;
 }
 
 @Override
 protected void onDraw(Canvas canvas) {
  Paint p =new Paint();
  p.setDither(true);
  p.setAntiAlias(true);
  canvas.drawBitmap(this.memBitmap, 0, 0, p);
 }


	/**
	 * Example at density 2 on a 1080x1920 screen. With the flag set, drawHeight grows 10, 60, …
	 * and passes 960 on tick 20. With it clear only radius grows, 4 plus 60 per tick, passing the
	 * half-diagonal of about 1101 on tick 19. The callback must be set through setOnSplashEnded
	 * before then.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(GlobalConstants.isEffectConvert){
				drawHeight += 25 * dm.density;
				radius += 25 * dm.density;
			}else{
				radius += 30 * dm.density;
			}
			if(drawHeight > mHeight/2){
				
				splashEnded.onSplashEnded();
			}
			else{
				double r = Math.sqrt(
						mWidth/2 * (mWidth/2)
						+ mHeight/2 * (mHeight/2)
						);
				if(radius > r){
					splashEnded.onSplashEnded();
				}else{
					DrawSplashBitmap();
		
					invalidate();
					mHandler.sendEmptyMessageDelayed(0, 100);
				}
			}

		}
	};


	
	public void DrawSplashBitmap(){
		this.memBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(this.memBitmap);
		if(GlobalConstants.isEffectConvert){
			Rect r = new Rect(0, 0, mWidth, mHeight);
			Path path = new Path();
			
			path.addCircle(mWidth/2, mHeight/2, radius, Path.Direction.CCW);
			// XOR against the full-canvas clip leaves everything except the circle, so the
			// rectangle is painted around the hole.
			canvas.clipPath(path, Region.Op.XOR);
			canvas.drawRect(r, this.paint);
		}
		else{
			Rect r = new Rect(0, 0, mWidth, mHeight);
			Path path = new Path();
			path.addCircle(mWidth/2, mHeight/2, radius, Path.Direction.CCW);
			canvas.clipPath(path, Region.Op.XOR);
			canvas.drawRect(r, this.paint);
		}
	}


	SplashEnded splashEnded;
	 
	
	public void setOnSplashEnded(SplashEnded sp){
		this.splashEnded = sp;
	}

	 
	/**
	 * Consumes every touch so nothing underneath reacts while the splash runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
}
