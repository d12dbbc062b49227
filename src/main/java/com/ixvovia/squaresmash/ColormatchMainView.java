/*
 * Draws and runs the falling-blocks board on a SurfaceView. The board is game_data[row][column],
 * 11 rows by 10 columns, with row 0 at the bottom, 0 for empty and 1 to 4 for a block color. A
 * DrawThread handler redraws the background and blocks every 120 ms. Touch down flood-fills the
 * touched color group and redraws it highlighted; touch up removes groups of three or more, scores
 * them, closes empty columns toward the middle and notifies the TouchedGameBoard listener.
 * addGameData queues a new bottom row that the next frame pushes in, and reports game over to the
 * activity once the top row is occupied.
 */
package com.ixvovia.squaresmash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.util.Random;
import java.util.Vector;

public class ColormatchMainView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Callback fired after a touch release that selected at least one block, once removal and
	 * column closing are done.
	 */
	public interface TouchedGameBoard{
		public void touched();
	}
	
	/**
	 * Created and started in surfaceCreated and stopped in surfaceDestroyed; every redraw is
	 * requested through its handler.
	 */
	DrawThread thread;
	SurfaceHolder mHolder;
	
	MediaPlayer mp_click;
	MediaPlayer mp_wrong;
	MediaPlayer mp_block;

	/**
	 * Surface size, set in surfaceChanged and used to map touch coordinates to cells.
	 */
	int myWidth;
	int myHeight;
	
	Bitmap mBackImg;
	/**
	 * Indexes 0-3 hold the four colors unhighlighted and 4-7 highlighted, matching values 1 to 4
	 * in game_data.
	 */
	Bitmap[] blocks_bmp;
	
	int row_count;
	int colume_count;
	
	int game_data[][];
	Random rand;
	
	/**
	 * Pending bottom row from addGameData; the draw handler applies it on its next frame and then
	 * clears it.
	 */
	boolean is_added_game_data;
	int added_game_data[];
	
	/**
	 * Cells of the touched group as (column, row), filled on touch down and emptied on release.
	 */
	Vector<BlockPoint> block_points;
	/**
	 * True only while a touch that selected blocks is held; selected cells are drawn highlighted
	 * only then.
	 */
	boolean is_touch_down;
	
	TouchedGameBoard	touchedInterface;
	
	public ColormatchMainView(Context context) {
		super(context);

		LoadBitmapResources();
		
		//to calculate imageheight proportionately with imagewidth.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// View height follows the background's aspect ratio at full screen width, e.g. a 540x594
		// background on a 1080-pixel screen gives 1080x1188.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
		        dm.widthPixels, dm.widthPixels * mBackImg.getHeight() / mBackImg.getWidth());
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(params); 
		
		// initVars must run first because it sets the sizes and the Random that initGameData uses.
		initVars();
		initGameData();
		
		mHolder = getHolder();
		mHolder.addCallback(this);
		
		mp_click = MediaPlayer.create(getContext(), R.raw.click);
		mp_wrong = MediaPlayer.create(getContext(), R.raw.wrongtap);
		mp_block = MediaPlayer.create(getContext(), R.raw.blocks);		
		
	}
	
	private void initVars(){
		this.row_count = 11;
		this.colume_count = 10;
		this.rand = new Random();
		this.is_added_game_data = false;
		this.added_game_data = new int[colume_count];
		this.is_touch_down = false;
		
		for (int i = 0; i < colume_count; i++)
			added_game_data[i] = 0;
		
		block_points = new Vector<BlockPoint>();
	}
	
	private void initGameData(){
		game_data = new int[row_count][colume_count];
		
		//first, randomly pick the starting height of each colume.
		int temp_array[] = new int[colume_count];
		for (int i = 0; i < colume_count; i++) {
			// nextInt() % 3 ranges from -2 to 2, so abs plus 1 gives each column a starting height
			// of 1 to 3.
			temp_array[i] = Math.abs(rand.nextInt() %3) + 1;
		}
		
		for (int i = 0; i < row_count; i++) {
	 		for (int j = 0; j < colume_count; j++) {
				// Rows below the column's height get a random color 1 to 4; e.g. height 2 fills
				// rows 0 and 1 and leaves rows 2 to 10 empty.
				if (i >= temp_array[j]) {
					game_data[i][j] = 0;
				} else {
					game_data[i][j] = Math.abs(rand.nextInt() % 4) + 1;
				}
			} 			
		}
	}
	
	/**
	 * The game is over when any cell of the top row (row 10) holds a block, since the next
	 * inserted row would push it off the board.
	 */
	private boolean checkGameEnded(){
		// check game if ended
		boolean flag = false;
		
		for (int i = 0; i < colume_count; i++) {
			if (game_data[row_count-1][i] != 0) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	// if new game data are added and game is not ended, call this.
	public void addGameData(int[] addedData){
		// The game-over check runs before the row is queued; getContext must be a
		// ColormatchMainActivity for the cast in the else branch.
		if (!checkGameEnded()) {
			for (int i = 0; i < colume_count; i++) {
				// addedData needs at least colume_count (10) entries; its values are copied into
				// the pending buffer.
				added_game_data[i] = addedData[i];
			}

			this.is_added_game_data = true;
		} else {
			((ColormatchMainActivity) getContext()).showGameOverResultDialog();
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		// Size is recorded only once the thread exists; surfaceCreated runs before surfaceChanged,
		// so normally both sizes are set here.
		if (thread != null) {
			this.myWidth = w;
			this.myHeight = h;
			thread.SizeChange(w, h);
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each surface lifetime; the first frame is delayed 100 ms and
		// each frame then schedules the next.
		thread = new DrawThread(mHolder);
		thread.start();
		//first draw after 100ms.
		thread.threadHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.stopThread();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	// class for drawing
	class DrawThread extends Thread{

		int mWidth;
		int mHeight;
		
		boolean bExit;
		Paint paint;
		SurfaceHolder drawHolder;
		Looper mLooper;
		Canvas myCanvas;
		
		public DrawThread(SurfaceHolder holder){
			drawHolder = holder;
			bExit = false;
			
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			setDaemon(true);
			
			// Built inside the DrawThread constructor, so this Handler is bound to the looper of
			// the thread constructing DrawThread (the one calling surfaceCreated), and frames are
			// drawn on that thread.
			threadHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Locking drawHolder keeps each lock, draw and post sequence whole; the
					// background is scaled to screen width with its aspect ratio, matching the
					// view's layout height.
					synchronized (drawHolder) {
						myCanvas = drawHolder.lockCanvas(null);
						DisplayMetrics dm = getResources().getDisplayMetrics();
						
						//draw background image.
						myCanvas.drawBitmap(mBackImg, 
								new Rect(0, 0, mBackImg.getWidth(), mBackImg.getHeight()),
								new Rect(0, 0, dm.widthPixels, dm.widthPixels * mBackImg.getHeight() / mBackImg.getWidth()),
								paint);
						
						//draw blocks.
						drawBlocks(myCanvas, paint);						
								
						drawHolder.unlockCanvasAndPost(myCanvas);
					}	
					
					//have drawblocks every 120ms.
					threadHandler.sendEmptyMessageDelayed(0, 120);
				}
			};
		}
		
		/**
		 * Stores the surface size that drawBlocks divides into cells.
		 */
		public void SizeChange(int w, int h)
		{
			mWidth = w;
			mHeight = h;
		}
		
		@Override
		public void run() {
            // Gives this thread its own message queue; loop blocks until stopThread quits mLooper.
            Looper.prepare();
            mLooper = Looper.myLooper();
            //Loop the message queue.
            Looper.loop();
        }
		
		public void stopThread()
		{
			// Pending redraws are dropped first so that no queued frame runs after stopping.
			threadHandler.removeMessages(0);
            mLooper.quit();
            try {
				Thread.sleep(120);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private void drawBlocks(Canvas canvas, Paint paint)
		{
			// Row insertion and block removal take the same game_data lock, so each frame draws
			// one consistent grid.
			synchronized (game_data) {
				addGameData();
				
				for (int j = 0; j < row_count; j++) {
					for (int k = 0; k < colume_count; k++) {
						int block_order = game_data[j][k];
						if (block_order != 0) {
							// Column k starts at k tenths of the width, and rows are flipped so
							// row 0 sits in the bottom strip; e.g. with height 1100, row 0 is
							// drawn at y=1000 and row 10 at y=0.
							float x = (mWidth * k) / (float)colume_count;
							float y = (mHeight * (row_count - j - 1)) / (float)row_count;
							if(!containsInBlockPoints(k, j))
							{
								// Value v maps to off image v-1 and on image v+3, offset by
								// skin_button_type*8; blocks_bmp holds 8 entries, so indexes stay
								// in range only for skin 0.
								int ind = ColormatchMainActivity.skin_button_type * 8 + block_order - 1; 
								canvas.drawBitmap(blocks_bmp[ind], x, y, paint);
							}
							else
							{
								int ind = ColormatchMainActivity.skin_button_type * 8 + block_order + 3; 
								canvas.drawBitmap(blocks_bmp[ind], x, y, paint);
							}
						}
					}
				}
			}
			
		}
		
		/**
		 * Returns true only while a selecting touch is held and (x, y) is in block_points, where x
		 * is the column and y the row.
		 */
		private boolean containsInBlockPoints(int x, int y)
		{
			boolean flag = false;
			if(is_touch_down)
			{
				synchronized (block_points) {
					for (int i = 0; i < block_points.size(); i++) {
						BlockPoint p = block_points.get(i);
						if ((p.getX() == x) && (p.getY() == y)) {
							flag = true;
							break;
						}
					}
				}	
			}
			
			return flag;
		}
		
		Handler threadHandler;
		
		/**
		 * Pushes every row up by one, working from the top down so each row is copied before it is
		 * overwritten. The old top row is lost and the pending row becomes row 0, then the pending
		 * buffer is zeroed.
		 */
		private void addGameData(){
			if (is_added_game_data) {
				for (int i = row_count - 1; i >= 0; i--) {
					for (int j = 0; j < colume_count; j++) {
						if (i == 0) {
							game_data[0][j] = added_game_data[j];
						} else {
							game_data[i][j] = game_data[i-1][j];
						}
					}
				}
				
				is_added_game_data = false;
				
				for (int i = 0; i < colume_count; i++)
					added_game_data[i] = 0;
			}
		}
	}
	
	private void LoadBitmapResources() 
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mBackImg = BitmapFactory.decodeResource(getResources(), R.drawable.game_background_cropped);
		// One scale factor, screen width over background width, is used for every block so blocks
		// line up with the background; e.g. 1080/540 gives 2.
		float rate = (float)dm.widthPixels / mBackImg.getWidth();
		// initial bitmap resources
		loadBlockBitmapResources(rate);
	}
	
	private void loadBlockBitmapResources(float rate)
	{
		blocks_bmp = new Bitmap[8];
		
		// load 4 block bitmap off images
		blocks_bmp[0] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button1_off), rate);
		blocks_bmp[1] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button2_off), rate);
		blocks_bmp[2] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button3_off), rate);
		blocks_bmp[3] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button4_off), rate);
		
		// load 4 block bitmap on images
		blocks_bmp[4] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button1_on), rate);
		blocks_bmp[5] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button2_on), rate);
		blocks_bmp[6] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button3_on), rate);
		blocks_bmp[7] = loadScaled(BitmapFactory.decodeResource(getResources(), R.drawable.skin1_button4_on), rate);
		
	}
	
	/**
	 * Scales so the result is as wide as the screen; both variants clamp each side to at least 1
	 * pixel.
	 */
	public static Bitmap loadScaled(Bitmap unscaled, DisplayMetrics dm) {
		float rate = (float)dm.widthPixels / unscaled.getWidth();
		int height = (int)(rate * unscaled.getHeight());
		if (height < 1) height = 1;
		
		int width = (int)(rate * unscaled.getWidth());
		if (width < 1) width = 1;
		
		return rescaleBitmap(unscaled, 
				width, height, rate, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Width and height are truncated; e.g. rate 1.5 on a 55x55 bitmap gives 82x82.
	 */
	public static Bitmap loadScaled(Bitmap unscaled, float rate) {
		int height = (int)(rate * unscaled.getHeight());
		if (height < 1) height = 1;
		
		int width = (int)(rate * unscaled.getWidth());
		if (width < 1) width = 1;
		
		return rescaleBitmap(unscaled, 
				width, height, rate, Bitmap.Config.ARGB_8888);
		
	}
	
	/**
	 * Draws raw through a uniform scale matrix into a new ARGB bitmap and recycles raw, so the
	 * caller must not use the bitmap passed in afterwards.
	 */
	private static Bitmap rescaleBitmap(Bitmap raw, 
			int new_width, int new_height,
			float from_scale, Bitmap.Config configType){
		Bitmap scaled = Bitmap.createBitmap(new_width, new_height, configType);
		Matrix m = new Matrix();
		m.postScale(from_scale, from_scale);
		Canvas cnv = new Canvas(scaled);
		cnv.drawBitmap(raw, m, null);
		raw.recycle();
		
		return scaled;
	}
	
	/**
	 * The background is recycled only when mutable, while every block bitmap is recycled and
	 * nulled, so the view cannot draw afterwards.
	 */
	public void unloadBitmapResource()
	{
		if (mBackImg != null) {
			if (mBackImg.isMutable())
				mBackImg.recycle();
			mBackImg = null;
		}
		
		for (int i = 0; i < 8; i++) {
			if (blocks_bmp[i] != null)
				blocks_bmp[i].recycle();
			
			blocks_bmp[i] = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch down selects the group and redraws at once, removing the pending periodic frame
		// first; is_touch_down is set only if something was selected.
		if(event.getAction() == MotionEvent.ACTION_DOWN)	// if touched
		{
			synchronized (block_points) {
				checkSelectedBlockBounds(event.getX(), event.getY());
			}
			if(block_points.size() > 0)
				is_touch_down = true;
			
			thread.threadHandler.removeMessages(0);
			thread.threadHandler.sendEmptyMessage(0);
			
			if(GameSettings.getGameSettings().getSoundEnabled())
				mp_click.start();
		} else if(MotionEvent.ACTION_UP == event.getAction())	// after touched
		{
			// Release acts only when a group was selected. A group under 3 is cleared unscored but
			// still counts as a touch and notifies the listener, so touchedInterface must be set
			// by then.
			if(block_points.size() > 0){
				ColormatchMainActivity.touched_count++;
				removeSelectedBlocksFromData();
				removeEmptyColumesFromData();
				
				touchedInterface.touched();
			}
			is_touch_down = false;
			thread.threadHandler.sendEmptyMessage(0);
		}
		
		return true;
	}
	
	public void setOnTouchedGameBoard(TouchedGameBoard t){
		touchedInterface = t;
	}
	
	/**
	 * Gaps are found from row 0 alone, because removal drops blocks down and a column with an
	 * empty bottom cell is empty. Columns 1 to 4, left to right, pull the columns on their left
	 * one step right and clear column 0; columns 9 down to 5 pull the columns on their right one
	 * step left and clear column 9.
	 */
	private void removeEmptyColumesFromData()
	{
		synchronized (game_data) {
			for(int i = 1; i < 5; i++)
			{
				if(game_data[0][i] == 0)
				{
					for(int j = i; j >= 0; j--)
						for(int k = 0; k < row_count; k++)
						{
							if(j == 0) game_data[k][j] = 0;
							else game_data[k][j] = game_data[k][j-1];
						}
				}
			}
			for(int i = colume_count - 1; i > 4; i--)
			{
				if(game_data[0][i] == 0)
				{
					for(int j = i; j < colume_count; j++)
						for(int k = 0; k < row_count; k++)
						{
							if(j == colume_count - 1) game_data[k][j] = 0;
							else game_data[k][j] = game_data[k][j+1];
						}
				}
			}	
		}
	}
	
	// when user touched on particular blocks, then remove it.
	private void removeSelectedBlocksFromData(){
		synchronized (game_data) {
			synchronized (block_points) {
				// Groups under 3 score nothing and leave the grid unchanged.
				if (block_points.size() < 3) {		
					block_points.clear();
					if(GameSettings.getGameSettings().getSoundEnabled())
						mp_wrong.start();
				} else {
					if(GameSettings.getGameSettings().getSoundEnabled())
						mp_block.start();
					
					// Cells are removed top row first. Each removal drops the cells above it by
					// one, which affects only rows already handled, so the lower coordinates still
					// in block_points stay valid.
					for (int i = row_count - 1; i >= 0; i--) {
						for (int j = 0; j < colume_count; j++) {
							if (containsBlock(j, i)) {
								for (int k = i; k < row_count; k++) {
									if (k == row_count - 1) {
										game_data[k][j] = 0;
									} else {
										game_data[k][j] = game_data[k+1][j];
									}
								}
							}
						}
					}
					
					int bsize = block_points.size();
					// Points per block are 2 below 5 blocks, 4 for 5 to 9 blocks, and 6 from 10
					// blocks. Normal speed adds 1 and fast speed adds 2. For example, 6 blocks at
					// fast speed score 6 * (4 + 2) = 36.
					int nScorePerBlock = 2; 
					if(bsize < 5)
					{
						nScorePerBlock = 2;
					}
					else if(bsize >= 5 && bsize < 10)
					{
						nScorePerBlock = 4;
					}
					else if(bsize >= 10)
					{
						nScorePerBlock = 6;
					}
					
					// Speeds other than normal and fast add nothing.
					switch(GameSettings.getGameSettings().getGameSpeed())
					{
					case GameSettings.Game_Speed_Normal:
						nScorePerBlock += 1;
						break;
					case GameSettings.Game_Speed_Fast:
						nScorePerBlock += 2;
						break;
					}
					
					ColormatchMainActivity.score += bsize * nScorePerBlock;
					
					block_points.clear();
				}	
			}
		}
	}
	
	private void checkSelectedBlockBounds(float x, float y){
		// Maps a touch to a cell; e.g. on 1000x1100 the cells are 100x100, and a touch at (250,
		// 1050) gives column 2 and row 10-10 = 0, the bottom row.
		float cell_w = myWidth / (float) colume_count;
		float cell_h = myHeight / (float) row_count;
		
		int game_x = (int) (x / cell_w);
		int game_y = row_count - 1 - (int) (y / cell_h);
		
		// Rejects points past the bottom edge (row below 0) or past the right edge.
		if(game_y < 0 || game_x >= colume_count)
			return;
		
		int b_type = game_data[game_y][game_x];
		
		// if blank place touched, then pass this method.
		if(b_type == 0) return;
		
		recursiveSearch(game_x, game_y, b_type);
	}
	
	// call recursively to find out same blocks around touched block and then return blocks collection.
	private void recursiveSearch(int x, int y, int block_type){
		// Four-way flood fill that stops at the board edge, at another color, or at a cell already
		// collected, so each cell is added once and the depth is bounded by the 110 cells.
		if(x < 0 || x > colume_count-1 || y < 0 || y > row_count-1) return;
		
		int bType = game_data[y][x];
		
		// if currently traversed block type is not same with touched block type, or touched block is already added to vector.
		if( bType != block_type || containsBlock(x, y)) return;
				
		block_points.add(new BlockPoint(x, y));
		
		recursiveSearch(x-1, y, block_type);
		recursiveSearch(x+1, y, block_type);
		recursiveSearch(x, y-1, block_type);
		recursiveSearch(x, y+1, block_type);
	}
	
	/**
	 * Linear scan of block_points for column x, row y.
	 */
	private boolean containsBlock(int x, int y){
		boolean flag = false;
		
		for (int i = 0; i < block_points.size(); i++) {
			BlockPoint p = block_points.get(i);
			if ((p.getX() == x) && (p.getY() == y)) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}
}
