/*
 * Runs one game screen in which a static Handler ticks on a timer, reveals ten colored buttons one
 * at a time, then hands their colors to ColormatchMainView and rolls a new row. Touches on that
 * view update the taps and score labels. The Handler reaches the current activity through the
 * static _handlerRef, which onCreate sets and onExiting clears, and it does nothing unless
 * isGameRunning is true. Splash end, resume and unpause all restart the tick chain the same way:
 * set isGameRunning, swap the play/pause icon, then call removeMessages(0) followed by
 * sendEmptyMessage(0). Full-size popups cover the game layout for pause, menu, out-of-taps and
 * results, while the lifecycle methods drive the theme music and interstitial ads.
 */
package com.ixvovia.squaresmash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvovia.base.AudioClip;

import java.util.Random;

public class ColormatchMainActivity extends BaseSquareSmashActivity {

	/*
	 * user interface
	 */
	ColormatchMainView mainView;
	GameSplash splashView;
	
	ImageView[] imgView_buttons;

	/*
	 * main variables
	 */
	Random rnd;
	/**
	 * Read by the handler on every tick; setting it false ends the tick chain at the next message.
	 */
	boolean isGameRunning;
	/**
	 * Holds -1 before the first row is rolled, 0..9 for the next button to reveal, and -2 once all
	 * ten buttons of the row are visible.
	 */
	int visible_index;
	/**
	 * Base tick delay in milliseconds: 700, 500 or 300, taken from the speed setting in
	 * resetGameSpeed.
	 */
	int timer_interval;
	int[] buttons_color_type; // 1..4, selects mSkinBtn1..mSkinBtn4
	Bitmap mSkinBtn1, mSkinBtn2, mSkinBtn3, mSkinBtn4;
	/**
	 * These are static so the static handler's delay formula can read score; initVars resets both
	 * to 0 on each onCreate.
	 */
	static int score = 0;
	static int touched_count = 0;

	// game settings
	GameSettings settings;
	int taps; // how many taps allocated for multi tap game mode? 
	int mGameMode;
	static int skin_button_type; //default is 0
	static int sound_enable;
	
	static final int SETTING_ACTIVITY_REQUEST = 1;
	
	DisplayMetrics dm;  
	
	//for pop up win
	PopupWindow popup;
	PopupWindow popup_menu_window;
	PopupWindow popup_pause_mask;
	PopupWindow popup_out_of_tap;
	PopupWindow popup_result_window;
	
	boolean first_popup_window_shown;
	
	MediaPlayer bgPlayer;
	
	private FrameLayout llAdHolder;
	private Button btnRemoveAds;
	
	/**
	 * Static, so a value set by the billing listeners stays in place across activity instances.
	 */
	public static boolean NO_ADS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        // Set first so that the static handler acts on this instance from now on.
        _handlerRef = this;
        
		// Get the widths and heights of screen
		dm = getApplicationContext().getResources().getDisplayMetrics();
		Log.e("Screen Width, Height", dm.widthPixels+":"+dm.heightPixels);		
		
        // Load layout
        setContentView(R.layout.gameview);

        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
		// Load game settings
		settings = GameSettings.getGameSettings();
		
		// Read the game mode
		mGameMode = settings.getGameMode();
		
		// Init game
		initVars();
		// Uses dm, so it must run after the display metrics are read above.
		loadSkinBitmap();
		
		// Unlimited mode counts taps upward, so a dash shows until the first touch.
		if(settings.getGameMode() == GameSettings.Game_Mode_Unlimit) {
			TextView tapsTextView = (TextView)findViewById(R.id.taps_text_view);
			tapsTextView.setText("-");			
		}
		
		// Init game main view
		mainView = new ColormatchMainView(this);
		
        // Add touched listener to main view
		mainView.setOnTouchedGameBoard(new ColormatchMainView.TouchedGameBoard() {			
			@Override
			public void touched() {	
				// Each 1000 points grants another 100 taps; for example, score 1500 with 120
				// touches gives (1+1)*100 - 120 = 80 taps left.
				if(mGameMode == GameSettings.Game_Mode_Limited) {
					int count = (score/1000+1)*100 - touched_count;
					String taps;
					if(count >= 0) {
						taps = String.format("%d", count);
						TextView tapsTextView = (TextView)findViewById(R.id.taps_text_view);
						tapsTextView.setText(taps);						
					} 
				
					// The game stops only when the count is exactly zero, and a negative count
					// leaves the label unchanged.
					if(count == 0) {
						isGameRunning = false;			
						ImageView gamePlayBtn = (ImageView)findViewById(R.id.game_play_button);
						gamePlayBtn.setImageResource(R.drawable.playbutton);
						showOutOfTapsDialog();
					}
										
				} else if(mGameMode == GameSettings.Game_Mode_Unlimit) {
					// Unlimited mode shows the running touch count instead of a remaining count.
					String taps = String.format("%d", touched_count);
					TextView tapsTextView = (TextView)findViewById(R.id.taps_text_view);
					tapsTextView.setText(taps);						
				}

				// The score label is refreshed after every touch, whatever the mode.
				String scoreStr = String.format("%d", score);
				
				TextView scoreTextView = (TextView)findViewById(R.id.score_text_view);
				scoreTextView.setText(scoreStr);
			}
			
		});
		LinearLayout canvasContainer = (LinearLayout)findViewById(R.id.canvasContainer);
		canvasContainer.addView(mainView, 0);
		
		splashView = new GameSplash(this);
		splashView.setOnSplashEnded(new GameSplash.SplashEnded(){
			@Override
			public void onSplashEnded(){
				splashView.setVisibility(View.GONE);
				isGameRunning = true;
				// Removing pending ticks first keeps a single chain; two chains would reveal
				// buttons at double speed.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}
		});
		
		final FrameLayout  layout = (FrameLayout) findViewById(R.id.rootLayout);  // top level layout
		// Index 1 draws the splash above the root layout's first child.
		layout.addView(splashView, 1);
		
				
		// stop
		isGameRunning = false;

		initWidget();
		
        _backgroundTheme = new AudioClip(this, R.raw.theme);
        _backgroundTheme.loop();
        
		// show the pause button on the top-left game play button
		ImageView gamePlayBtn = (ImageView)layout.findViewById(R.id.game_play_button);
		// Shows the pause icon because the splash end starts the game without touching this
		// button.
		gamePlayBtn.setImageResource(R.drawable.pausebutton);
		
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		// Loads a fresh interstitial each time one is closed, so one can be ready for the next
		// onPause.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		
	} 
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	    .build();

		mInterstitialAd.loadAd(adRequest);
	}
	
    /**
     * Static, so the ad throttle survives reload(), which restarts the activity; adDelay is 300000
     * ms, or five minutes.
     */
    static long lastAdTime = 0;
    static int adDelay = 300000;
    
	AudioClip _backgroundTheme;
	private InterstitialAd mInterstitialAd;
	
	
	/**
	 * Sends its first tick after 200 ms and does not clear ticks that are already pending.
	 */
	public void startGame() {	
		isGameRunning = true;
		mHandler.sendEmptyMessageDelayed(0, 200); // post delay is ms unit
	}
	
	// show a notice dialog box when users tap out on limited mode
	private void showOutOfTapsDialog()
	{
		View tapsView = View.inflate(this, R.layout.out_of_tap, null);
		final RelativeLayout parentView = (RelativeLayout)findViewById(R.id.game_main_layout);
		
		// Sized to game_main_layout and shown at that view's screen location so it exactly covers
		// the game; the other popups follow the same pattern.
		popup_out_of_tap = new PopupWindow(tapsView, parentView.getWidth(), parentView.getHeight());
		popup_out_of_tap.setOutsideTouchable(false);
		
		Button btnOk = (Button)tapsView.findViewById(R.id.dlg_taps_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popup_out_of_tap != null)
					popup_out_of_tap.dismiss();
				
				// Cleared so that onKeyDown and onExiting do not treat a dismissed window as
				// showing.
				popup_out_of_tap = null;
				showGameOverResultDialog();
			}
		});
				
		int[] loc = new int[2];
		parentView.getLocationOnScreen(loc);
		popup_out_of_tap.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);		
	}

    // show game result display
	public void showGameOverResultDialog()
	{	
		isGameRunning = false;
		
		final RelativeLayout parentView = (RelativeLayout)findViewById(R.id.game_main_layout);
		int[] loc = new int[2];
		parentView.getLocationOnScreen(loc);
		
		// The window is built once per activity instance and then reused; its score text is filled
		// only when it is created.
		if(popup_result_window == null) {
			View resultView = View.inflate(this, R.layout.result, null);
			
			String scoreStr = String.format("%d", score);

			TextView top_score_text_view = (TextView)resultView.findViewById(R.id.top_score_txtview);
			top_score_text_view.setText(scoreStr);
			
			popup_result_window = new PopupWindow(resultView, parentView.getWidth(), parentView.getHeight());
			popup_result_window.setOutsideTouchable(false);
					
			AdView mAdView = (AdView) resultView.findViewById(R.id.end_ad_view);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		
		popup_result_window.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);

		// the name dialog opens over the result window to save the score
		Intent intent = new Intent(getApplicationContext(), InputNameActivity.class);
		// The name entry activity opens on top of the result popup.
		startActivity(intent);
	}
	
	// initiate all variables
	private void initVars() 
	{
		skin_button_type = GlobalConstants.Skin_Button_Type1;
		
		isGameRunning = false;
		// -1 makes the first tick roll a row without passing any colors to mainView.
		visible_index = -1;
		
		rnd = new Random();
		// One color entry per button, matching the ten image views.
		buttons_color_type = new int[10];
		
		score = 0;
		
		taps = 100; // for multitap mode
		touched_count = 0;
		
		first_popup_window_shown = false;
		
		// resetGameSpeed calls showSpeedUp, which looks up views, so initVars must run after
		// setContentView.
		resetGameSpeed();
	}

	// set timer interval (game speed) from game settings
	private void resetGameSpeed() 
	{
        // There is no default case, so an unknown speed leaves timer_interval as it was, which is
        // 0 on the first call.
        switch(GameSettings.getGameSettings().getGameSpeed()) {
			case GameSettings.Game_Speed_Slow:
				timer_interval = 700;
				break;
			case GameSettings.Game_Speed_Normal:
				timer_interval = 500;
				break;
			case GameSettings.Game_Speed_Fast:
				timer_interval = 300;
				break;
        }
        
        showSpeedUp();
	}

	// initialize all image buttons
	private void initWidget() 
	{
		imgView_buttons = new ImageView[10];
		
		imgView_buttons[0] = (ImageView)findViewById(R.id.line0_image_view);
		imgView_buttons[1] = (ImageView)findViewById(R.id.line1_image_view);
		imgView_buttons[2] = (ImageView)findViewById(R.id.line2_image_view);
		imgView_buttons[3] = (ImageView)findViewById(R.id.line3_image_view);
		imgView_buttons[4] = (ImageView)findViewById(R.id.line4_image_view);
		imgView_buttons[5] = (ImageView)findViewById(R.id.line5_image_view);
		imgView_buttons[6] = (ImageView)findViewById(R.id.line6_image_view);
		imgView_buttons[7] = (ImageView)findViewById(R.id.line7_image_view);
		imgView_buttons[8] = (ImageView)findViewById(R.id.line8_image_view);
		imgView_buttons[9] = (ImageView)findViewById(R.id.line9_image_view);
		
		// All buttons start hidden until the handler reveals the first row.
		InvisibleImageButtonsAll();
	}

	private void InvisibleImageButtonsAll() 
	{
		for(int i=0; i<10; i++)
		{
			imgView_buttons[i].setVisibility(View.INVISIBLE);
		}
	}
	
	// initiate image buttons with randomly set colors
	private void initImageButtonsAll() 
	{
		for(int i=0; i<10; i++)
		{
			// Gives 1..4 even for negative draws; for example, -7 % 4 = -3, abs gives 3, plus 1
			// gives 4.
			buttons_color_type[i] = Math.abs(rnd.nextInt()%4) + 1;
		}
		
		initImageButtonsWithImage();
	}
		
	// set color per button
	private void initImageButtonsWithImage() 
	{
		// Only the first skin type assigns images; any other type leaves the buttons showing their
		// previous bitmaps.
		switch(skin_button_type)
		{
		// Color type 1..4 selects mSkinBtn1..mSkinBtn4 for each button.
		case GlobalConstants.Skin_Button_Type1:
		{
			for(int i=0; i<10; i++)
			{
				int ind = buttons_color_type[i];
				
				if(ind == 1)
				{
					imgView_buttons[i].setImageBitmap(mSkinBtn1);
				}
				else if(ind == 2)
				{
					imgView_buttons[i].setImageBitmap(mSkinBtn2);
				}
				else if(ind == 3)
				{
					imgView_buttons[i].setImageBitmap(mSkinBtn3);
				}
				else if(ind == 4)
				{
					imgView_buttons[i].setImageBitmap(mSkinBtn4);
				}
			}
		}
		break;
		
		default:
		break;
		}
	}
	
	// Load bitmap files to be used it all buttons
	private void loadSkinBitmap() 
	{
		final Bitmap tempImg = BitmapFactory.decodeResource(
				getResources(), R.drawable.game_background_cropped);
		// Scales each button by screen width over background width; for example, a 1080 px screen
		// and a 720 px background give 1.5.
		final float scale = ((float) dm.widthPixels) / tempImg.getWidth();

		mSkinBtn1 = ColormatchMainView.loadScaled(BitmapFactory.decodeResource(
				getResources(), R.drawable.skin1_button1_1stline), scale);
		mSkinBtn2 = ColormatchMainView.loadScaled(BitmapFactory.decodeResource(
				getResources(), R.drawable.skin1_button2_1stline), scale);
		mSkinBtn3 = ColormatchMainView.loadScaled(BitmapFactory.decodeResource(
				getResources(), R.drawable.skin1_button3_1stline), scale);
		mSkinBtn4 = ColormatchMainView.loadScaled(BitmapFactory.decodeResource(
				getResources(), R.drawable.skin1_button4_1stline), scale);
	}

	public void mOnClick(View v)
	{
		if(v.getId() == R.id.game_play_button)
		{
			// Running: pause the game, show the mask and stop the music. Paused: undo all three
			// and restart the ticks.
			if(isGameRunning)
			{
				isGameRunning = false;
				
				((ImageView)v).setImageResource(R.drawable.playbutton);
				
				View maskview = View.inflate(this,  R.layout.pause_mask, null);
				LinearLayout parentView = (LinearLayout)findViewById(R.id.canvasContainer);
				
				// The pause mask covers only the canvas container and, unlike the other popups, is
				// outside-touchable.
				popup_pause_mask = new PopupWindow(maskview, parentView.getWidth(), parentView.getHeight());
				popup_pause_mask.setOutsideTouchable(true);
				
				int[] loc = new int[2];
				parentView.getLocationOnScreen(loc);
				popup_pause_mask.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);
				
				_backgroundTheme.stop();
			}
			else
			{
				if(popup_pause_mask != null)
					popup_pause_mask.dismiss();
				popup_pause_mask = null;
				
                // Play background theme music
                _backgroundTheme.loop();
                
				isGameRunning = true;
			
				((ImageView)v).setImageResource(R.drawable.pausebutton);
				// Clears pending ticks before restarting so that only one tick chain runs.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}
		}
		else if(v.getId() == R.id.game_menu_button)
		{
			pauseMenuShow();
		}
	}
	
	// methods for menu layout
	public void mMenuClick(View view)
	{
		if(view.getId() == R.id.id_new_game_button) // Restart
		{
			reload();
		}	
		else if(view.getId() == R.id.id_info_button) // exit
		{
			finish();
		}
		else if(view.getId() == R.id.id_setting_button) // settings
		{
			Intent intent = new Intent(getApplicationContext(), SettingsSubMenu.class);
			startActivity(intent);
		    // When the player returns, onResume calls resetGameSpeed, which applies any speed
		    // change made in settings.
		    overridePendingTransition(R.anim.game_in, 0);
		}
		else if(view.getId() == R.id.id_resume_game_button) // resume
		{
			resumeAfterPause();
		}
		else if(view.getId() == R.id.play_again_btn) // play the game agan
		{
			reload();
		}
	}
		
    private boolean _purchaseInitiated;
    
    private String key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    
    // billing: remember whether the remove-ads item was bought
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    	@Override
    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    		if(result.isFailure()) {
    			Log.d("android.billing", "Error querying: " + result);
    		} else {
    			// A failed query leaves NO_ADS unchanged.
    			NO_ADS = inventory.hasPurchase("ss_remove_ads");
    		}
    	}
    };
    
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	@Override
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		// Cleared before the result is checked, so any outcome ends the pending purchase.
    		_purchaseInitiated = false;
    		if(result.isFailure()) {
    			Log.d("android.billing", "Error purchasing: " + result);
    		} else if(purchase.getSku().equals("ss_remove_ads")) {
    			// Posted to the UI thread because _removeAds changes view visibility.
    			runOnUiThread(_removeAds);
    		}
    	}
    };
    
    // hide the ad holder and the remove-ads button
    private Runnable _removeAds = new Runnable() {
    	@Override
    	public void run() {
    		NO_ADS = true;
    		// Both views are null-checked because they may not have been assigned.
    		if(llAdHolder != null)
    			llAdHolder.setVisibility(View.GONE);
    		if(btnRemoveAds != null)
    			btnRemoveAds.setVisibility(View.GONE);
    	}
    };
    
    private void initiatePurchase() {
		_purchaseInitiated = true;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	// for exiting game and restarting game
	public void reload()
	{
		// The theme clip is released before the relaunch, and the new instance creates its own in
		// onCreate.
		_backgroundTheme.stop();
        _backgroundTheme.release();
                
		// Reusing the same intent restarts this activity with the same extras; the no-animation
		// flag and both overridePendingTransition(0, 0) calls suppress the transition.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);		
	}
	
	// timer handler
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick either reveals the next button or, after a full row or at the start, hands
			// the row to mainView and rolls a new one. It then schedules itself again, so the
			// chain continues only while the game runs.
			if(_handlerRef != null && _handlerRef.isGameRunning){
			
			if(_handlerRef.visible_index != -1 && _handlerRef.visible_index != -2) {
			
				if(_handlerRef.visible_index > -1 && _handlerRef.visible_index < 10)
				{			
					_handlerRef.imgView_buttons[_handlerRef.visible_index].setVisibility(View.VISIBLE);
					_handlerRef.visible_index++;
					// After the tenth button is shown, -2 marks the row as complete for the next
					// tick.
					if(_handlerRef.visible_index == 10) {
						_handlerRef.visible_index = -2;
					}
					// The delay shrinks by 10 ms per 100 points, with a floor of 80; for example,
					// an interval of 500 at score 250 gives 480, and 300 at score 2500 gives 50,
					// which is raised to 80.
					int timer_msg_delay = _handlerRef.timer_interval - 10 * (score/100);
					if(timer_msg_delay < 80)
						timer_msg_delay = 80;
					
					mHandler.sendEmptyMessageDelayed(0, timer_msg_delay);
				}			
			} else {
				// Only a completed row (-2) is passed on; the initial -1 skips this step.
				if(_handlerRef.visible_index == -2) {
					_handlerRef.mainView.addGameData(_handlerRef.buttons_color_type);
				}
				
				// Buttons are hidden before the colors are rolled, so the new row appears one
				// button at a time.
				_handlerRef.InvisibleImageButtonsAll();
				_handlerRef.initImageButtonsAll();
								
				int timer_msg_delay = _handlerRef.timer_interval - 10 * (score/100);	
				if(timer_msg_delay < 80)
					timer_msg_delay = 80;
				
				// The indicator is refreshed once per row because the delay depends on the current
				// score.
				_handlerRef.showSpeedUp();
				_handlerRef.visible_index = 0;
				
				mHandler.sendEmptyMessageDelayed(0, timer_msg_delay);
			}
			
			} else {
				// Drops any queued ticks so the chain stops while paused; resuming starts a new
				// chain.
				mHandler.removeMessages(0);
			}
		}
	};
	
	// display speed indicator image view
	private void showSpeedUp() 
	{
		// Speed presets start the indicator at 0, 4 or 9 before score adjustments.
		int basespeed = 0;
		
        switch(GameSettings.getGameSettings().getGameSpeed()) {
			case GameSettings.Game_Speed_Slow:
				basespeed = 0;
				break;
			case GameSettings.Game_Speed_Normal:
				basespeed = 4;
				break;
			case GameSettings.Game_Speed_Fast:
				basespeed = 9;
				break;
        }
        
        // Speed level is the preset base plus one step per 80 ms taken off 700, using the
        // unclamped delay, and is then limited to 0..9. For example, normal speed (interval 500,
        // base 4) at score 1600 gives a delay of 340, (700-340)/80 = 4, so level 8.
        int speed = basespeed + (700-(timer_interval - 10 * (score/100)))/80;
			
		if(speed < 0)
			speed = 0;
		if(speed > 9)
			speed = 9;
		
		switch(speed)
		{
		case 0:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed0);
			break;
		case 1:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed1);
			break;
		case 2:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed2);
			break;
		case 3:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed3);
			break;
		case 4:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed4);
			break;
		case 5:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed5);
			break;
		case 6:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed6);
			break;	
		case 7:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed7);
			break;	
		case 8:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed8);
			break;
		case 9:
			((ImageView)findViewById(R.id.imageView5)).setImageResource(R.drawable.speed9);
			break;
		}
	}

	@Override
	protected void onDestroy() 
	{
		onExiting();
		super.onDestroy();
		
		Log.d("eventz","onDestroy");
	}

	private void onExiting() 
	{
		// Cleared only if it still points here, so a finishing instance cannot wipe the reference
		// a newer instance has already set.
		if(_handlerRef != null && this.equals(_handlerRef))
			_handlerRef = null;
		
		if(popup_menu_window != null)
			popup_menu_window.dismiss();
		
		if(popup_pause_mask != null)
			popup_pause_mask.dismiss();
		
		if(popup_out_of_tap != null)
			popup_out_of_tap.dismiss();
		
		if(popup_result_window != null)
			popup_result_window.dismiss();	
		
		// Releases the theme and mainView's three sound players.
		_backgroundTheme.release();
		mainView.mp_click.release();
		mainView.mp_wrong.release();
		mainView.mp_block.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("eventz","onPause");
		
		_backgroundTheme.stop();
		
		// Shows an interstitial at most once per adDelay; because lastAdTime starts at 0, the
		// first onPause qualifies.
		if(System.currentTimeMillis() - lastAdTime > adDelay) {
	        mInterstitialAd.show();
	        lastAdTime = System.currentTimeMillis();
		}
		
		// Leaving the screen mid-game opens the pause menu unless it is already open.
		if(isGameRunning && popup_menu_window == null)
			pauseMenuShow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("eventz","onResume");
		
		// Re-reads the speed setting, which may have changed in the settings screen.
		resetGameSpeed();
		
		// Music resumes only if the game is running, so a paused game stays silent.
		if(isGameRunning)
			_backgroundTheme.loop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nret = true;

		// Back closes the menu if it is open; otherwise it opens the menu unless the result or
		// out-of-taps popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(popup_menu_window != null && popup_menu_window.isShowing()) {
				resumeAfterPause();
			}
			else if(!(popup_result_window != null && popup_result_window.isShowing())
					&& !(popup_out_of_tap != null && popup_out_of_tap.isShowing()))  {
				pauseMenuShow();
			}
		}
		else
			nret = super.onKeyDown(keyCode, event);

		// Back is always consumed, so it never finishes the activity directly.
		return nret;
	}
		
	private void pauseMenuShow()
	{
		// When the game is already paused, the menu replaces the pause mask; otherwise the game is
		// stopped and the icon switched to play.
		if(!isGameRunning)
		{
			if(popup_pause_mask != null)
				popup_pause_mask.dismiss();
			popup_pause_mask = null;
		}
		else
		{
			isGameRunning = false;
			ImageView v = (ImageView)findViewById(R.id.game_play_button);
			v.setImageResource(R.drawable.playbutton);
		}

		View menuview = View.inflate(this,  R.layout.menulayout, null);
		RelativeLayout parentView = (RelativeLayout)findViewById(R.id.game_main_layout);
		
		// The menu covers the whole game layout, and outside touches do not close it.
		popup_menu_window = new PopupWindow(menuview, parentView.getWidth(), parentView.getHeight());
		popup_menu_window.setOutsideTouchable(false);
		
		int[] loc = new int[2];
		parentView.getLocationOnScreen(loc);
		popup_menu_window.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, loc[0], loc[1]);
		
		_backgroundTheme.stop();
	}
	
	private void resumeAfterPause()
	{
		// Requires the menu popup to exist; both callers reach this only while the menu is open.
		popup_menu_window.dismiss();
		popup_menu_window = null;

		ImageView v = (ImageView)findViewById(R.id.game_play_button);
		v.setImageResource(R.drawable.pausebutton);
		isGameRunning = true;
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
		
        _backgroundTheme.loop();
	}
	
	// for reverse reference
	private static ColormatchMainActivity _handlerRef;
}
