package uk.co.zalnovik.fireballUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that shows a grid of squares, each with a base image, a floater image and an extra image
 * drawn over a background, takes presses and drags on them, and fades a square's floater in over
 * frames paced by a RefreshHandler. The game decides what happens through the gameSpecific hooks.
 */
public abstract class GridBaseView extends View {

	/** Milliseconds between two animation frames. */
	private static final int FRAME_DELAY = 25;

	/** 0 in normal play; 1 while a square is animated, when the game takes no other input. */
	public int viewAccessMode = 0;
	public GridSquareBase[][] gridDefinition = null;
	public Handler mActivityHandler = null;
	public short mCurrentPointerX;
	public short mCurrentPointerY;
	public long mCurrentPointerTime;
	public short mHighlightedID = -1;
	public boolean mPieceSelected = false;
	public boolean mHasFocus = false;
	public boolean mRotate90Degrees = false;
	public boolean mViewInitialised = false;
	public boolean mKeepSelectionAfterPointerPress = false;
	/** What touch events that the view does not take return. */
	public boolean mTouchBooleanOnConsume = true;
	public int mGridWidth;
	public int mGridHeight;

	private RefreshHandler mRefreshHandler = null;
	private final SparseArray<GridSquareBase> mSquaresByID = new SparseArray<GridSquareBase>();
	/** Image table: a square keeps the slot of its image's resource id here. */
	private final ArrayList<Integer> mImageResourceIDs = new ArrayList<Integer>();
	/** The decoded images, by slot; cleared when the squares change size. */
	private Bitmap[] mBitmaps = null;
	private short mBackgroundImageID = -1;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRect = new Rect();

	private short mAnimatedSquareID = -1;
	private int mAnimStartAlpha, mAnimEndAlpha, mAnimStartFrame, mAnimEndFrame, mAnimEndMessage;
	private int mAnimTotalFrames, mAnimFrame;
	private boolean mAnimLoop;

	public GridBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract boolean isGameOver();
	public abstract void refreshBoardState(boolean onlyRefreshMoves);
	public abstract void refreshGridPositions(int width, int height);
	public abstract void postRefreshGridPositionsSpecific(int gridWidth, int gridHeight);
	public abstract void onSizeChangedSpecific(int width, int height);
	public abstract void postAnimationRefreshBoardState(boolean movesOnly);
	public abstract boolean gameSpecificMakeMove(boolean autoMove);
	/** Called when an animation ends; true when it has set up another one. */
	public abstract boolean gameSpecificGetNextAnimation();
	/** Non-zero while a drag on the board may go on. */
	public abstract int gameSpecificDragFunction(short x, short y);
	public abstract boolean gameSpecificIsLegalDragTarget(int checkPlayer);
	/** Whether presses are refused once the game is over. */
	public abstract boolean inputNotAllowInEndGame();
	/** A press on the board; true when the view takes it, and with it the drag and release. */
	public abstract boolean selectPieceFromPointer(short x, short y);
	public abstract int gameSpecificFinishDrag(short x, short y);
	public abstract int getMaxBitmaps();
	public abstract void cleanUpGridBaseView();

	public void InitGridBaseView(Handler handler) {
		mActivityHandler = handler;
		mRefreshHandler = new RefreshHandler(this);
		viewAccessMode = 0;
		mHighlightedID = -1;
	}

	/** Builds gridDefinition[row][col] from the square ids and their estates. */
	public void defineGrid(short[][] ids, short[][] estateX, short[][] estateY) {
		gridDefinition = new GridSquareBase[ids.length][];
		mSquaresByID.clear();
		for (int row = 0; row < ids.length; row++) {
			gridDefinition[row] = new GridSquareBase[ids[row].length];
			for (int col = 0; col < ids[row].length; col++) {
				gridDefinition[row][col] = new GridSquareBase(ids[row][col], col, row, estateX[row][col], estateY[row][col]);
				mSquaresByID.put(ids[row][col], gridDefinition[row][col]);
			}
		}
		if (getWidth() > 0 && getHeight() > 0)
			refreshGridPositions(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (gridDefinition != null) {
			refreshGridPositions(w, h);
			onSizeChangedSpecific(w, h);
		}
	}

	public GridSquareBase getSquareOfSquareID(short id) {
		return mSquaresByID.get(id);
	}

	/** The square under the point, or null off the board. */
	public GridSquareBase getSquareFromPointer(short x, short y) {
		if (gridDefinition != null)
			for (GridSquareBase[] row : gridDefinition)
				for (GridSquareBase square : row)
					if (x >= square.posX && x < square.posX + square.sizeX && y >= square.posY && y < square.posY + square.sizeY)
						return square;
		return null;
	}

	private short imageSlot(int resourceID) {
		if (resourceID == -1)
			return -1;
		int slot = mImageResourceIDs.indexOf(resourceID);
		if (slot == -1 && mImageResourceIDs.size() < getMaxBitmaps()) {
			mImageResourceIDs.add(resourceID);
			slot = mImageResourceIDs.size() - 1;
		}
		return (short) slot;
	}

	public void loadBackgroundImage(int resourceID) {
		mBackgroundImageID = imageSlot(resourceID);
	}

	public void loadBaseImage(short id, int resourceID) {
		GridSquareBase square = getSquareOfSquareID(id);
		if (square != null)
			square.baseImageID = imageSlot(resourceID);
	}

	/** owner is the player whose piece the image shows, or -1. */
	public void loadFloaterImage(short id, int resourceID, short owner) {
		GridSquareBase square = getSquareOfSquareID(id);
		if (square != null) {
			square.floaterImageID = imageSlot(resourceID);
			square.floaterAlpha = 255;
		}
	}

	public void loadExtraImage(short id, int resourceID) {
		GridSquareBase square = getSquareOfSquareID(id);
		if (square != null) {
			square.extraImageID = imageSlot(resourceID);
			square.extraAlpha = 255;
		}
	}

	/** Clears every square's floater and extra image, before the board state is laid again. */
	public void clearGridSquareTempData() {
		if (gridDefinition != null)
			for (GridSquareBase[] row : gridDefinition)
				for (GridSquareBase square : row) {
					square.floaterImageID = -1;
					square.extraImageID = -1;
					square.floaterAlpha = 255;
					square.extraAlpha = 255;
				}
	}

	public void clearAllBitmaps() {
		mBitmaps = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mViewInitialised || gridDefinition == null)
			return;
		drawImage(canvas, mBackgroundImageID, 0, 0, getWidth(), getHeight(), 255);
		for (GridSquareBase[] row : gridDefinition)
			for (GridSquareBase s : row) {
				drawImage(canvas, s.baseImageID, s.posX, s.posY, s.sizeX, s.sizeY, 255);
				drawImage(canvas, s.floaterImageID, s.posX, s.posY, s.sizeX, s.sizeY, s.floaterAlpha);
				drawImage(canvas, s.extraImageID, s.posX, s.posY, s.sizeX, s.sizeY, s.extraAlpha);
			}
	}

	private void drawImage(Canvas canvas, short slot, int x, int y, int width, int height, int alpha) {
		if (slot < 0)
			return;
		if (mBitmaps == null)
			mBitmaps = new Bitmap[getMaxBitmaps()];
		if (mBitmaps[slot] == null)
			mBitmaps[slot] = BitmapFactory.decodeResource(getResources(), mImageResourceIDs.get(slot));
		mPaint.setAlpha(alpha);
		mRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(mBitmaps[slot], null, mRect, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mCurrentPointerX = (short) event.getX();
		mCurrentPointerY = (short) event.getY();
		mCurrentPointerTime = event.getEventTime();
		if (!mViewInitialised || viewAccessMode != 0)
			return mTouchBooleanOnConsume;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if ((!isGameOver() || !inputNotAllowInEndGame()) && selectPieceFromPointer(mCurrentPointerX, mCurrentPointerY)) {
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPieceSelected && gameSpecificDragFunction(mCurrentPointerX, mCurrentPointerY) != 0) {
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Player 0 is the one holding the pointer.
			if (mPieceSelected && gameSpecificIsLegalDragTarget(0)) {
				gameSpecificFinishDrag(mCurrentPointerX, mCurrentPointerY);
				if (!mKeepSelectionAfterPointerPress)
					mPieceSelected = false;
				invalidate();
				return true;
			}
			break;
		default:
			break;
		}
		return mTouchBooleanOnConsume;
	}

	public void setBeingAnimated_SquareID(short id) {
		mAnimatedSquareID = id;
	}

	/**
	 * Fades the animated square's floater from startAlpha at startFrame to endAlpha at endFrame,
	 * over totalFrames frames (again and again with loop). At its end the activity gets endMessage.
	 */
	public void setupAnimation_Alpha(int startAlpha, int endAlpha, int startFrame, int endFrame, int endMessage, int totalFrames, boolean loop) {
		mAnimStartAlpha = startAlpha;
		mAnimEndAlpha = endAlpha;
		mAnimStartFrame = startFrame;
		mAnimEndFrame = endFrame;
		mAnimEndMessage = endMessage;
		mAnimTotalFrames = totalFrames;
		mAnimLoop = loop;
		mAnimFrame = 0;
		viewAccessMode = 1;
		setAnimatedAlpha();
		mRefreshHandler.sleep(FRAME_DELAY);
	}

	private void setAnimatedAlpha() {
		GridSquareBase square = getSquareOfSquareID(mAnimatedSquareID);
		if (square == null)
			return;
		if (mAnimFrame <= mAnimStartFrame)
			square.floaterAlpha = (short) mAnimStartAlpha;
		else if (mAnimFrame >= mAnimEndFrame)
			square.floaterAlpha = (short) mAnimEndAlpha;
		else
			square.floaterAlpha = (short) (mAnimStartAlpha + (mAnimEndAlpha - mAnimStartAlpha) * (mAnimFrame - mAnimStartFrame) / (mAnimEndFrame - mAnimStartFrame));
		invalidate();
	}

	/** One frame of the animation; at its end the move is played and the activity told. */
	public void animationUpdate() {
		if (viewAccessMode == 0)
			return;
		mAnimFrame++;
		setAnimatedAlpha();
		if (mAnimFrame < mAnimTotalFrames || mAnimLoop) {
			mAnimFrame %= mAnimTotalFrames;
			mRefreshHandler.sleep(FRAME_DELAY);
			return;
		}
		viewAccessMode = 0;
		if (gameSpecificGetNextAnimation())
			return;
		gameSpecificMakeMove(false);
		postAnimationRefreshBoardState(false);
		if (mActivityHandler != null)
			mActivityHandler.sendMessage(mActivityHandler.obtainMessage(mAnimEndMessage));
	}

	/** Stops the animation frames. */
	public void handlerCleanUp() {
		if (mRefreshHandler != null)
			mRefreshHandler.removeCallbacksAndMessages(null);
	}

	public void clearAllDraggingAndAnimation() {
		handlerCleanUp();
		viewAccessMode = 0;
		mAnimatedSquareID = -1;
		mPieceSelected = false;
	}
}
