/*
 * Draws and drives a Go board for Android, joining a grid view base class to a native engine that
 * holds the real game state. initView must run first: it loads the engine library, allocates the
 * move and drag buffers, stores the widgets and defines one grid square per board point. Moves
 * arrive from the d-pad (onKeyDown) or a pointer drag (selectPieceFromPointer, the polled
 * updateDrag, then gameSpecificFinishDrag). Each move becomes a row, column and pass-flag triple
 * in m_animateMoveInfo, is checked with eng_isMoveLegal and is played through setupMoveAnim.
 * Computer moves and hints are searched on a worker thread started by findAIMove, which posts
 * MESSAGE_GO_AI_MOVE_FOUND; playAIMove then reads the engine's result. refreshBoardState rebuilds
 * every tile, stone, marker and button state from the engine after each change.
 */
package uk.co.zalnovik.go;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import uk.co.zalnovik.fireballUI.GridBaseView;
import uk.co.zalnovik.fireballUI.GridSquareBase;

//---------------------------------------------------------------------------

public class GoGridView extends GridBaseView
{
	/**
	 * Values stored in m_playerType. Because HUMAN is 0 and CPU is 1, adding both entries counts
	 * the CPU players, which isSinglePlayerGame and isTwoPlayerGame rely on.
	 */
	public static final int PLAYER_HUMAN = 0;
	public static final int PLAYER_CPU = 1;

	/**
	 * Codes compared with eng_testGameState(). HomeWin and OppWin share the values 2 and 3 with
	 * BlackWin and WhiteWin, and isGameOver treats every non-zero code as over, EGameInvalid
	 * included.
	 */
	public static final int EGameContinues = 0;  // normal
	public static final int EGameInvalid = 1;    // Invalid position
	public static final int EGameBlackWin = 2;   // Black wins
	public static final int EGameWhiteWin = 3;   // White wins
	public static final int EGameHomeWin = 2;
	public static final int EGameOppWin = 3;
	public static final int EGameBothWin = 5;
	public static final int EGameDraw = 6;
	public static final int EGameOver = 4;       // Game over

	/**
	 * Codes returned by eng_getSquareStatus; refreshBoardState and highlightGridSquare draw marks
	 * only for DeadStone, WhiteTerritory and BlackTerritory.
	 */
	public static final int EStatus_AliveStone = 0;
	public static final int EStatus_DeadStone = 1;
	public static final int EStatus_Unused = 2;
	public static final int EStatus_WhiteTerritory = 3;
	public static final int EStatus_BlackTerritory = 4;

	/**
	 * Codes returned by eng_getPieceOnBoard. Black and White are 1 and 2, so piece minus one
	 * indexes pieceImages.
	 */
	public static final int EPiece_Black = 1;
	public static final int EPiece_White = 2;
	public static final int EPiece_Empty = 3;
	public static final int EPiece_Illegal = 4;

	public static final int MAX_BOARD_SQUARES = 64;
	
	// Board tile images: 4 corners, 4 edges, star point, plain intersection
	public static final int[] gridIDsSmall = new int[] {R.drawable.grid_top_left_small,
		R.drawable.grid_bottom_left_small, R.drawable.grid_left_small, R.drawable.grid_top_right_small,
		R.drawable.grid_bottom_right_small, R.drawable.grid_right_small, R.drawable.grid_top_small,
		R.drawable.grid_bottom_small, R.drawable.grid_star_small, R.drawable.grid_point_small};

	/**
	 * The index order in all three tile sets must match refreshBoardState: 0 to 2 serve the first
	 * column (first row, last row, other rows), 3 to 5 the last column in the same order, 6 and 7
	 * the rest of the first and last rows, 8 star points and 9 every other point.
	 */
	public static final int[] gridIDs = new int[] {R.drawable.grid_top_left_middle,
		R.drawable.grid_bottom_left_middle, R.drawable.grid_left_middle, R.drawable.grid_top_right_middle,
		R.drawable.grid_bottom_right_middle, R.drawable.grid_right_middle, R.drawable.grid_top_middle,
		R.drawable.grid_bottom_middle, R.drawable.grid_star_middle, R.drawable.grid_point_middle};

	public static final int[] gridIDsLarge = new int[] {R.drawable.grid_top_left_large,
		R.drawable.grid_bottom_left_large, R.drawable.grid_left_large, R.drawable.grid_top_right_large,
		R.drawable.grid_bottom_right_large, R.drawable.grid_right_large, R.drawable.grid_top_large,
		R.drawable.grid_bottom_large, R.drawable.grid_star_large, R.drawable.grid_point_large};

	/**
	 * Indexed by player (0 black, 1 white) in setupMoveAnim and by piece code minus one when
	 * stones are redrawn.
	 */
	public static final int[] pieceImages = new int[] {R.drawable.stone_black, R.drawable.stone_white};

	/**
	 * Written as the first byte by SaveCurrentGame; RestoreSavedGame rejects any file whose first
	 * byte is larger than this.
	 */
	public static final byte SAVE_VERSION_NUMBER_GAME = 1;
	public static final byte SAVE_VERSION_NUMBER_RECORDS = 1;

	/**
	 * Values of m_animateMoveType. With HINT, playAIMove shows the engine's choice as a hint
	 * marker and gameSpecificMakeMove refuses to play it.
	 */
	private static final int ANIMATION_TYPE_STANDARD = 0;
	private static final int ANIMATION_TYPE_HINT = 1;

	/**
	 * MESSAGE_GO_DRAG_MESSAGE goes to the internal DragHandler; the other codes are sent to the
	 * activity handler given to initView.
	 */
	public static final int MESSAGE_GO_GAME_OVER = 101;
	public static final int MESSAGE_GO_MATCH_OVER = 102;
	public static final int MESSAGE_GO_PIECE_SFX = 103;
	public static final int MESSAGE_GO_READY_FOR_ACTION = 104;
	public static final int MESSAGE_GO_AI_MOVE_FOUND = 105;
	public static final int MESSAGE_GO_HIDE_PASS_MESSAGE = 106;
	public static final int MESSAGE_GO_DRAG_MESSAGE = 107;
	public static final int MESSAGE_GO_UNPAUSE = 108;

	/**
	 * Scratch triple (row, column, pass flag) for engine calls; SaveCurrentGame replaces it with
	 * the array the engine returns.
	 */
	public int[] mMoveData = new int[9];
	/**
	 * Allocated with 2400 bytes in initView at three bytes per move, which is room for 800 moves;
	 * save and restore always transfer the whole buffer.
	 */
	public byte[] mMoveHistory;
	
	/**
	 * Created with the view; cleanUpGridBaseView sets it to null, which is why every use checks
	 * for null first.
	 */
	protected DragHandler mDragHandler = new DragHandler(this);
	/**
	 * Number of pointer samples kept in mDragData_X and mDragData_Y, with index 0 the newest.
	 */
	public static final int DRAG_SAMPLES =5;
	public short[] mDragData_X;
	public short[] mDragData_Y;
	
	/**
	 * Press time taken from mCurrentPointerTime; gameSpecificFinishDrag cancels a drag released
	 * less than 200 after it.
	 */
	public long mPointerDownStartTime;
	
	private FrameLayout m_info1   = null;
	private FrameLayout m_info2   = null;
	private TextView m_score      = null;
	private TextView m_diff1      = null;
	private TextView m_diff2      = null;
	private ImageButton m_navButton1 = null;
	private ImageButton m_navButton2 = null;
	private ImageButton m_navButton3 = null;
	private ImageButton m_navButton4 = null;
	private ImageButton m_passButton = null;
	private ImageButton m_territoryButton = null;
	private ImageButton m_menuButton = null;
	private TextView m_passMessage = null;
	private boolean m_smallScreen = false;
	private boolean m_showScore = false;
	private boolean m_flippedBoard = false;
	private boolean m_showAids = false;
	private boolean m_inactiveBoard = false;
	private ImageView m_thinkingAnim = null;
	/**
	 * Height reserved below the board, taken off the view height in refreshGridPositions and off
	 * every pointer Y sample.
	 */
	private int m_underBoardBuffer = 0;

	/**
	 * Index 0 is black and index 1 is white, matching getWinner and the win and loss tests below.
	 */
	public int[] m_playerType = new int[2];
	public int m_boardSize;
	public float m_maxPointerPressure;
	public int m_AIStyle;
	public int m_AIStrength;
	public int m_handicap;
	/**
	 * Held as 0 or 1 so it can be saved as a four-byte int; setUpNewGame passes any value above 0
	 * to the engine as true.
	 */
	public int m_chineseRules;
	/**
	 * One-based position of the move leading to the shown position, or -1 when there is none;
	 * recomputed on each refreshBoardState.
	 */
	public int m_lastMoveX;
	public int m_lastMoveY;
	public boolean m_showTerritory;
	public int m_currentLegalMoveCount;
	/**
	 * One-based keyboard cursor, kept inside 1 to m_boardSize by onKeyDown and centred by
	 * setUpNewGame.
	 */
	public int m_selectorX;
	public int m_selectorY;
	/**
	 * When set, hint searches run at strength 5 instead of 8; real computer moves always use
	 * m_AIStrength.
	 */
	public boolean m_fastHint;
	public int m_animateMoveType;
	/**
	 * The move being set up: one-based row, one-based column and a pass flag (1 for a pass, row
	 * and column -1).
	 */
	public int[] m_animateMoveInfo;
	/**
	 * Cleared by findAIMove for each hint so gameSpecificGetNextAnimation adds its pause exactly
	 * once.
	 */
	public boolean m_animateHintPauseDone;
	public int m_threads;
	
	public byte[] m_engineFilePath = null;
	/**
	 * The engine receives this fixed 256-byte buffer; initView copies the ASCII bytes of the path
	 * into its start.
	 */
	public byte[] m_engineFilePathPersist = new byte[256];
	
	public GoGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GoGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Big-endian split, most significant byte first; for example 258 becomes {0, 0, 1, 2}.
	 */
	public static final byte[] intToByteArray(int value) 
	{
		return new byte[] 
				{
			(byte)(value >>> 24),
			(byte)(value >>> 16),
			(byte)(value >>> 8),
			(byte)value};
	}
	
	/**
	 * Inverse of intToByteArray. Only the first byte keeps its sign; the others are masked with
	 * 0xFF so {0, 0, 1, 0xFF} gives 256 + 255 = 511, and four 0xFF bytes give -16777216 + 16777215
	 * = -1.
	 */
	public static final int byteArrayToInt(byte [] b) 
	{
		return (b[0] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
	}

	/**
	 * Native methods in the go-engine library that initView loads; calling any of them before that
	 * load throws UnsatisfiedLinkError.
	 */
	public native int eng_generateLegalMoves();
	public native boolean eng_isMoveLegal(int[] moveInfo);
	public native int[] eng_getIsMoveLegalModifiedMove();
	public native int eng_getPieceOnBoard(int row, int col);
	public native boolean eng_playUserMove(int[] moveInfo, boolean drivenFromHistory);
	public native int[] eng_getMoveData(int moveID);
	public native int[] eng_getMoveFromHistory(int historyActionID);
	public native int eng_getCurrentMoveInHistory();
	public native int eng_getTotalMovesInHistory();
	public native boolean eng_generateAIMove(int moveCount, int style);
	public native void eng_playAIMove();
	public native boolean eng_initNewGame(int randomSeed, int handicap, boolean chineseRules, int boardSize, byte[] engineDataPathArray, int threads);
	public native int eng_testGameState();
	public native int eng_getGameStage();
	public native int eng_getCurrentPlayer();
	public native void eng_rewindSingleMove();
	public native void eng_jumpToGivenMove(int targetMoveID);
	public native int eng_getReasonForIllegal();
	public native float eng_getScore();
	public native int eng_getSquareStatus(int x, int y);
	
	/**
	 * The game may be interrupted only with full view access, an unlocked board and no search
	 * running; isAIThinking() and m_aiThinking test the same field.
	 */
	public boolean IsGameInterruptibleNow()
	{
		if (viewAccessMode != 0)
			return false;
		if (isBoardLocked())
			return false;
		if (isAIThinking())
			return false;
		if (m_aiThinking)
			return false;

		return true;	
	}
	
	/**
	 * Saving depends only on view access, so a save may happen while a search is running.
	 */
	public boolean IsGameSavableNow()
	{
		if (viewAccessMode != 0)
			return false;

		return true;	
	}

	/**
	 * Builds the pass triple (-1, -1, 1) with the STANDARD type, so setupMoveAnim skips both the
	 * stone animation and the hint-pass branch and plays the pass straight away. The result is
	 * always false, whether or not the engine accepted the pass.
	 */
	public boolean MakePassMove()
	{
		// Setup for a pass move.
		m_animateMoveType = ANIMATION_TYPE_STANDARD;
		m_animateMoveInfo = new int[3];
		m_animateMoveInfo[0] = -1;
		m_animateMoveInfo[1] = -1;
		m_animateMoveInfo[2] = 1; // Pass
		setupMoveAnim(true);	

		return false;
	}
	
	/**
	 * The layout must match SaveCurrentGame byte for byte. It is one version byte, then seven
	 * big-endian ints (two player types, strength, style, handicap, board size, rules), then the
	 * move count, then the move buffer. An IOException is printed and false is returned.
	 */
	public boolean RestoreSavedGame(FileInputStream tmpInputStream)
	{
		try
		{
			byte[] buffer = new byte[4];
			byte[] versionNumber = new byte[1];

			// Load version number
			tmpInputStream.read(versionNumber);
			// A file from a newer save format cannot be read by this layout, so it is refused
			// before any field changes.
			if (versionNumber[0]>SAVE_VERSION_NUMBER_GAME)
			{
				assert(false); //should not get here
				return false;
			}
			
			// Load the required values.
			tmpInputStream.read(buffer);
			m_playerType[0] = byteArrayToInt(buffer);

			tmpInputStream.read(buffer);
			m_playerType[1] = byteArrayToInt(buffer);

			tmpInputStream.read(buffer);
			m_AIStrength = byteArrayToInt(buffer);
			
			tmpInputStream.read(buffer);	
			m_AIStyle = byteArrayToInt(buffer);
			
			tmpInputStream.read(buffer);
			m_handicap = byteArrayToInt(buffer);

			tmpInputStream.read(buffer);
			m_boardSize = byteArrayToInt(buffer);

			tmpInputStream.read(buffer);
			m_chineseRules = byteArrayToInt(buffer);

			tmpInputStream.read(buffer);
			int totalMovesInGame = byteArrayToInt(buffer);
			// The count only decides whether to read; the read fills the whole 2400-byte
			// mMoveHistory, which matches SaveCurrentGame writing the whole buffer. initView must
			// already have allocated it.
			if (totalMovesInGame>0)
			{
				tmpInputStream.read(mMoveHistory);
			}

			// Setup game.
			setUpNewGame();
			
			// Replay all the game moves to get back to the save point.
			for (int i=0; i<totalMovesInGame; i++)
			{
				mMoveData[0] = mMoveHistory[i*3];
				mMoveData[1] = mMoveHistory[i*3+1];
				mMoveData[2] = mMoveHistory[i*3+2];
				// The flag is true for every replayed move but the last, so only the final move is
				// played as a normal, not history-driven, move.
				boolean done = i<(totalMovesInGame-1);
				eng_playUserMove(mMoveData, done);
			}
			
			mPieceSelected = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public boolean SaveCurrentGame(FileOutputStream tmpOutputStream)
	{
		try
		{
			tmpOutputStream.write(SAVE_VERSION_NUMBER_GAME);
			tmpOutputStream.write(intToByteArray(m_playerType[0]));
			tmpOutputStream.write(intToByteArray(m_playerType[1]));
			tmpOutputStream.write(intToByteArray(m_AIStrength));
			tmpOutputStream.write(intToByteArray(m_AIStyle));
			tmpOutputStream.write(intToByteArray(m_handicap));
			tmpOutputStream.write(intToByteArray(m_boardSize));
			tmpOutputStream.write(intToByteArray(m_chineseRules));

			int gameHistory = eng_getTotalMovesInHistory();
			tmpOutputStream.write(intToByteArray(gameHistory));
			// Each move's three ints are cut to bytes; board coordinates of 1 to 19 and the values
			// -1, 0 and 1 all fit.
			for (int i=0; i<gameHistory; i++)
			{
				mMoveData = eng_getMoveFromHistory(i);
				mMoveHistory[i*3] = (byte)mMoveData[0];
				mMoveHistory[i*3+1] = (byte)mMoveData[1];
				mMoveHistory[i*3+2] = (byte)mMoveData[2];
			}
			if (gameHistory > 0)
			{
				tmpOutputStream.write(mMoveHistory);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void ToggleTerritory()
	{
		if (m_showTerritory)
		{
			m_showTerritory = false;
		}
		else
		{
			m_showTerritory = true;
		}

		// The flag takes effect only on redraw, where it adds territory and dead-stone marks and
		// shows the score.
		refreshBoardState(false);		
	}

	@Override
	public boolean gameSpecificMakeMove(boolean autoMove)
	{	
		// A hint must never be played, and a first coordinate of -1 marks a pass or a move that
		// the hint pause has cleared, so both are skipped. On success the hint marker goes, and a
		// finished game sends MESSAGE_GO_GAME_OVER after 1000 ms.
		if (m_animateMoveType != ANIMATION_TYPE_HINT)
			if (m_animateMoveInfo[0] != -1)
			{
				boolean moveMade = false;
				if (eng_playUserMove(m_animateMoveInfo, false))
				{
					moveMade = true;
					m_hintX = -1;
					m_hintY = -1;

					if (isGameOver())
					{
						updateScoresAndStats();
						mActivityHandler.sendMessageDelayed( mActivityHandler.obtainMessage(MESSAGE_GO_GAME_OVER), 1000);
					}
				}

				if (moveMade)
				{
					return true;
				}
				else
				{
					return false;
				}
			}

		return false;
	}

	@Override
	public boolean gameSpecificGetNextAnimation()
	{
		boolean restartNeeded = false;
		// For a hint, the first call clears the first coordinate so gameSpecificMakeMove cannot
		// play the shown move, starts one more alpha animation and returns true; every later call
		// returns false.
		if (m_animateMoveType != ANIMATION_TYPE_STANDARD)
			if (m_animateMoveType == ANIMATION_TYPE_HINT)
			{
				// Pause on board state
				if (!m_animateHintPauseDone)
				{
					m_animateMoveInfo[0] = -1;
					setupAnimation_Alpha(255, 255, 0, 20, 0, 20, false);	
					m_animateHintPauseDone = true;
					restartNeeded = true;
				}
			}

		return restartNeeded;
	}

	/**
	 * Returns 1 to allow a drag only while the game runs and the board is unlocked and active,
	 * otherwise 0.
	 */
	@Override
	public int gameSpecificDragFunction(short i_x, short i_y)
	{
		if ((!isGameOver())&&(!m_boardLocked)&&(!m_inactiveBoard))
		{
			return 1;
		}

		return 0;
	}

	@Override
	public void postAnimationRefreshBoardState(boolean movesOnly)
	{
		refreshBoardState(movesOnly);
	}
	
	public void pauseGame()
	{
		m_gamePaused = true;
	}
	
	public void unpauseGame()
	{
		m_gamePaused = false;
	}
	
	public boolean isGamePaused()
	{
		return m_gamePaused;
	}

	@Override
	public boolean inputNotAllowInEndGame()
	{
		// End-game input is blocked except while the game is paused for review.
		return (!isGamePaused());
	}
	
	public boolean inGameOverPausedState()
	{
		// True once a game between at least one human has ended with the board unlocked and
		// active.
		if (isGameOver()&&(!isBoardLocked())&&(!isBoardInactive())&&(!isDemo()))
		{
			return true;
		}
		return false;
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean returnValue = false;

		// When paused, the centre key either asks the activity to unpause (if the game is over or
		// the position is before the end of history) and returns false, or unpauses and falls
		// through so the same press can also place a stone.
		if ((isGamePaused())&&(keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
		{
			if(isGameOver()||(eng_getCurrentMoveInHistory()!=eng_getTotalMovesInHistory()))
			{
				if(isGameOver())
				{
					unpauseGame();
				}
				mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_GO_UNPAUSE));  
				return returnValue;
			}
			else
			{
				unpauseGame();
			}
		}
		
  		// The key is consumed without action in restricted view access, for any non-ACTION_DOWN
  		// event and while the board is locked or inactive.
  		if (viewAccessMode != 0)
  		{
  			returnValue = true;
  		}
  		else if (event.getAction()!=KeyEvent.ACTION_DOWN)
		{
  			returnValue = true;
		}
  		else if ((!isBoardLocked()) && (!isBoardInactive()))
		{
			// Keys act only on a human turn with no search running, or while paused for review.
			if (((!m_aiThinking)&&(!isAIMove())) || (isGamePaused()))
			{
				if ((keyCode==KeyEvent.KEYCODE_DPAD_LEFT)||(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
					||(keyCode==KeyEvent.KEYCODE_DPAD_UP)||(keyCode==KeyEvent.KEYCODE_DPAD_DOWN))
				{
					if (isGameOver())
					{
						return super.onKeyDown(keyCode, event);
					}

					// On an unflipped board the d-pad directions are mirrored
					int direction = keyCode;
					if (!m_flippedBoard)
					{
						if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT)
						{
							direction = KeyEvent.KEYCODE_DPAD_RIGHT;
						}
						else if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
						{
							direction = KeyEvent.KEYCODE_DPAD_LEFT;
						}
						else if (keyCode==KeyEvent.KEYCODE_DPAD_UP)
						{
							direction = KeyEvent.KEYCODE_DPAD_DOWN;
						}
						else if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN)
						{
							direction = KeyEvent.KEYCODE_DPAD_UP;
						}
					}

					// After the mapping, RIGHT lowers Y, LEFT raises Y, DOWN lowers X and UP
					// raises X. For example, on an unflipped board LEFT becomes RIGHT and moves
					// m_selectorY from 5 to 4. A press at the edge falls through to the base
					// class.
					if (direction==KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						if (m_selectorY>1)
						{
							m_selectorY --;
							refreshBoardState(false);
							return true;
						}
					}
					else if (direction==KeyEvent.KEYCODE_DPAD_LEFT)
					{
						if (m_selectorY<m_boardSize)
						{
							m_selectorY ++;
							refreshBoardState(false);
							return true;
						}
					}
					else if (direction==KeyEvent.KEYCODE_DPAD_DOWN)
					{
						if (m_selectorX>1)
						{
							m_selectorX --;
							refreshBoardState(false);
							return true;
						}
					}
					else if ((direction==KeyEvent.KEYCODE_DPAD_UP)&&(m_selectorX<m_boardSize))
					{
						m_selectorX ++;
						refreshBoardState(false);
						return true;
					}
				}
				else if ((keyCode==KeyEvent.KEYCODE_DPAD_CENTER)&&(!isGameOver()))
				{
					m_animateMoveInfo = new int[3];
					m_animateMoveInfo[0] = m_selectorX;
					m_animateMoveInfo[1] = m_selectorY;
					m_animateMoveInfo[2] = 0;
					if (eng_isMoveLegal(m_animateMoveInfo))
					{
						m_hintX = -1;
						m_hintY = -1;
						m_animateMoveType = ANIMATION_TYPE_STANDARD;
						mHighlightedID = -1;
						mPieceSelected = false;
						setupMoveAnim(true);
						return true;
					}
				}

				returnValue = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			returnValue = true;
		}

		return returnValue;
	}
	
	public void setTextView(TextView diff)
	{
	}
	
	public void lockBoard()
	{
		// m_boardLocked starts true and initView sets it again, so input stays blocked until
		// unlockBoard is called.
		m_boardLocked = true;
	}

	public void unlockBoard()
	{
		m_boardLocked = false;
	}
	
	public boolean isBoardLocked()
	{
		return m_boardLocked;
	}
	
	public boolean isBoardInactive()
	{
		return m_inactiveBoard;
	}

	
	public boolean isSinglePlayerGame()
	{
		// A sum of 1 means exactly one CPU player.
		if (m_playerType[0]+m_playerType[1]==PLAYER_CPU)
		{
			return true;
		}
		
		return false;		
	}
	
	public boolean isTwoPlayerGame()
	{
		// A sum of 0 means both players are human.
		if (m_playerType[0]+m_playerType[1]==PLAYER_HUMAN)
		{
			return true;
		}
		
		return false;	
	}

	public boolean isDemo()
	{
		if ((m_playerType[0]==PLAYER_CPU)&&(m_playerType[1]==PLAYER_CPU))
		{
			return true;
		}
		
		return false;	
	}

	public boolean isMatchOver()
	{
		return isGameOver();
	}

	public boolean lastMoveWasAHint()
	{
		if (m_animateMoveType==ANIMATION_TYPE_HINT)
		{
			return true;
		}

		return false;
	}
	
	public boolean isAIThinking()
	{
		return m_aiThinking;
	}
	
	public boolean isHintThinkingInProgress()
	{
		if ((m_aiThinking)&&(isHumanPieceMove())&&(m_animateMoveType==ANIMATION_TYPE_HINT))
		{
			return true;
		}
		
		return false;
	}

	public boolean isAIMove()
	{
		// In a demo every turn counts as a computer turn, even after the game ends; otherwise the
		// engine's current player (0 or 1) indexes m_playerType.
		if (!isDemo())
		{
			int player = eng_getCurrentPlayer();
			if (m_playerType[player] == PLAYER_CPU)
			{
				return true;
			}
		}
		else
		{
			return true;
		}
		
		return false;
	}

	public boolean isHumanPieceMove()
	{
		if ((isGameOver())||(isAIMove()))
		{
			return false;
		}
		
		return true;
	}

	public boolean isHumanPlayer(int player)
	{
		if (m_playerType[player] != PLAYER_CPU)
		{
			return true;
		}

		return false;
	}
	
	@Override
	public boolean isGameOver()
	{	
		// Asks the engine on every call; nothing is cached.
		int gameState = eng_testGameState();
		if (gameState != EGameContinues)
		{
			return true;
		}
		
		return false;
	}
	
	public int getGameOverState()
	{
		int gameState = eng_testGameState();
		if (gameState == EGameContinues)
		{
			return EGameContinues;
		}

		return gameState;
	}
	
	// Returns 0 if black wins, 1 if white wins, 2 for a draw and -1 otherwise
	public int getWinner()
	{
		int gameState = eng_testGameState();
		
		// The HomeWin and OppWin codes share the values 2 and 3, so they land in the Black and
		// White cases.
		switch (gameState)
		{
			case EGameWhiteWin :
				return 1;
			case EGameBlackWin :
				return 0;
			case EGameBothWin :
				return 2;
			case EGameDraw :
				return 2;
		}	
		
		return -1;
	}
	
	public boolean findAIMove(boolean isHintMove)
	{
		// The condition reduces to a computer turn or a hint request. A hint on a computer turn is
		// searched as a normal computer move, because isHintMove is not checked until the strength
		// is chosen below.
		if ((isAIMove())||((!isAIMove())&&(isHintMove)))
		{
			m_animateMoveType = ANIMATION_TYPE_STANDARD;
			if (m_thinkingAnim!=null)
			{
				m_thinkingAnim.setVisibility(ImageView.VISIBLE);
				AnimationDrawable a= (AnimationDrawable)m_thinkingAnim.getDrawable();
				if (a!=null)
				{
					a.stop();
					a.start();
				}
			}

			// Hints search at 8, or 5 with m_fastHint, and style 0; real moves take the strength
			// and style chosen for the match.
			int strength = 8;
			if (m_fastHint)
			{
				strength = 5;
			}
			int style = 0;

			if (isHintMove)
			{
				m_animateHintPauseDone = false;
				m_animateMoveType = ANIMATION_TYPE_HINT;
				refreshBoardState(true);
			}
			else
			{
				strength = m_AIStrength;
				style = m_AIStyle;
			}

			// Focus is dropped while searching and m_aiThinking is set before the redraw, so the
			// cursor and the buttons that depend on a search turn off.
			setFocusable(false);
			m_aiThinking = true;
			refreshBoardState(false);
			
			// interrupt() only sets the old thread's interrupt flag. The reference is cleared
			// first so the view tracks only the new search.
			if (m_currentAIThread!=null)
			{
				Thread tmpThread = m_currentAIThread;
				m_currentAIThread = null;
				tmpThread.interrupt();
			}
			final int strength_final = strength;
			final int style_final = style;
			// The worker shares m_aiThinking and m_abandonSearch with the UI thread, which reads
			// the first in refreshBoardState and sets the second in abandonAISearch and
			// rewindSingleMove.
			m_currentAIThread = new Thread() 
			{
				@Override
				public void run() 
				{	
					m_aiThinking = true;
					m_abandonSearch = false;
					eng_generateAIMove(strength_final, style_final);
					m_aiThinking = false;
					// An abandoned search still runs to completion but posts nothing. The flag is
					// reset on entry and exit so it only affects the search in progress. The handler
					// is read once, as the UI thread may clear it meanwhile.
					Handler handler = mActivityHandler;
					if ((handler != null) && (!m_abandonSearch))
					{
						handler.sendMessage(handler.obtainMessage(MESSAGE_GO_AI_MOVE_FOUND));
					}
					m_abandonSearch = false;
				}
			};
			m_currentAIThread.start();


			return true;
		}

		return false;
	}

	public boolean playAIMove()
	{
		// The move ID -1 fetches the move the last search found. For a hint that is not a pass,
		// its coordinates become the hint marker.
		m_animateMoveInfo = eng_getMoveData(-1);
		m_hintX = -1;
		m_hintY = -1;
		
		if (( m_animateMoveType == ANIMATION_TYPE_HINT)&&(m_animateMoveInfo[2]==0))
		{
			m_hintX = m_animateMoveInfo[0];
			m_hintY = m_animateMoveInfo[1];
			refreshBoardState(false);

		}

		// The thinking animation is stopped and hidden only when the view has a drawable.
		if (m_thinkingAnim!=null)
		{
			AnimationDrawable a= (AnimationDrawable)m_thinkingAnim.getDrawable();
			if (a!=null)
			{
				a.stop();
				m_thinkingAnim.setVisibility(ImageView.INVISIBLE);
			}
		}

		// Focus lost in findAIMove is restored, except in a demo or on an inactive board.
		if ((!isDemo())&&(!m_inactiveBoard))
		{
			setFocusable(true);
		}
		
		setupMoveAnim(false);

		return true;
	}

	public void setupMoveAnim(boolean testMove)
	{
		// With testMove false and not a pass, the stone fades in on its square and is played later
		// by gameSpecificMakeMove. A hint pass only shows the pass message and locks the board for
		// a second. Every other case plays the move at once.
		if ((m_animateMoveInfo[2]==0)&&(!testMove)) // Not a pass move
		{
			int player = eng_getCurrentPlayer();
			// gridDefinition is zero-based, so one is taken from each engine coordinate. The
			// current player is read before the move is played, so it is the mover.
			short tmpID = gridDefinition[m_animateMoveInfo[0]-1][m_animateMoveInfo[1]-1].id;
			loadFloaterImage(tmpID, pieceImages[player], (short)player);
			setBeingAnimated_SquareID(tmpID);
			setupAnimation_Alpha(64, 255, 0, 20, 2, 20, false);
		}
		else if ((m_animateMoveType == ANIMATION_TYPE_HINT)&&(m_animateMoveInfo[2]==1)) // Pass move
		{
			m_passMessage.setVisibility(ImageView.VISIBLE);
			lockBoard();
			mActivityHandler.sendMessageDelayed( mActivityHandler.obtainMessage(MESSAGE_GO_HIDE_PASS_MESSAGE), 1000);
		}
		else
		{
			if (eng_playUserMove(m_animateMoveInfo, false))
			{	
				boolean gameOver = isGameOver();
				if (gameOver)
				{					
					updateScoresAndStats();
					// The game-over message is sent with no delay here, unlike the one-second
					// delay in gameSpecificMakeMove.
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_GO_GAME_OVER));
					refreshBoardState(false);
				}
				else if ((!gameOver)&&(m_animateMoveInfo[2]==1)&&(m_passMessage!=null))
				{
					if (m_passMessage!=null)
					{
						m_passMessage.setVisibility(ImageView.VISIBLE);
						lockBoard();
						mActivityHandler.sendMessageDelayed( mActivityHandler.obtainMessage(MESSAGE_GO_HIDE_PASS_MESSAGE), 1000);
					}
				}
				else
				{
					refreshBoardState(false);
					// An ordinary move redraws and sends the plain code 2 to the activity.
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(2));
				}
			}
		}	
	}

	@Override
	public void postRefreshGridPositionsSpecific(int gridWidth, int gridHeight)
	{
	}

	@Override
	public void refreshGridPositions(int width, int height)
	{
		// The board is fitted, centred and with square tiles, into width by height minus the
		// reserved strip, with the axes swapped when mRotate90Degrees is set.
		int boardHeight = height - m_underBoardBuffer;
		if ((width > 0) && (boardHeight > 0))
		{
			int spaceX = boardHeight;
			int spaceY = width;
			if (!mRotate90Degrees)
			{
				spaceX = width;
				spaceY = boardHeight;
			}

			clearAllBitmaps();

			int estateHeight = 0;
			for (int row = 0; row < gridDefinition.length; row++)
			{
				estateHeight += gridDefinition[row][0].estateY;
			}
			int estateWidth = 0;
			for (int col = 0; col < gridDefinition[0].length; col++)
			{
				estateWidth += gridDefinition[0][col].estateX;
			}

			// Use the smaller of the two scale factors so the whole board fits
			float scaleX = (float)spaceX / estateWidth;
			float scale = (float)spaceY / estateHeight;
			if (!(scale < scaleX))
			{
				scale = scaleX;
			}

			for (int row = 0; row < gridDefinition.length; row++)
			{
				for (int col = 0; col < gridDefinition[row].length; col++)
				{
					// Sizes are cut to whole numbers, so the grid can be a little smaller than the
					// space; centring with offsetX and offsetY takes up the difference.
					gridDefinition[row][col].sizeX = (short)(gridDefinition[row][col].estateX * scale);
					gridDefinition[row][col].sizeY = (short)(gridDefinition[row][col].estateY * scale);
				}
			}

			mGridWidth = 0;
			mGridHeight = 0;
			for (int row = 0; row < gridDefinition.length; row++)
			{
				mGridHeight += gridDefinition[row][0].sizeY;
			}
			for (int col = 0; col < gridDefinition[0].length; col++)
			{
				mGridWidth += gridDefinition[0][col].sizeX;
			}

			int offsetX = spaceX / 2 - mGridWidth / 2;
			int offsetY = spaceY / 2 - mGridHeight / 2;

			// When rotated, rows advance along X back from spaceY and columns advance along Y back
			// from spaceX less offsetX, which turns the board a quarter turn.
			if (mRotate90Degrees)
			{
				short posY = (short)offsetY;
				for (int row = 0; row < gridDefinition.length; row++)
				{
					short posX = 0;
					for (int col = 0; col < gridDefinition[row].length; col++)
					{
						gridDefinition[row][col].posX = (short)(spaceY - posY - gridDefinition[row][col].sizeY);
						gridDefinition[row][col].posY = (short)(spaceX - posX - offsetX - gridDefinition[row][col].sizeX);
						posX += gridDefinition[row][col].sizeX;
					}
					posY += gridDefinition[row][0].sizeY;
				}
			}
			else
			{
				short posY = (short)offsetY;
				for (int row = 0; row < gridDefinition.length; row++)
				{
					short posX = (short)offsetX;
					for (int col = 0; col < gridDefinition[row].length; col++)
					{
						gridDefinition[row][col].posX = posX;
						gridDefinition[row][col].posY = posY;
						posX += gridDefinition[row][col].sizeX;
					}
					posY += gridDefinition[row][0].sizeY;
				}
			}

			postRefreshGridPositionsSpecific(spaceX, spaceY);
		}
	}

	public void setUpNewGame()
	{
		// The seed is elapsed realtime cut to an int. The centred cursor works out to 10 for 19, 7
		// for 13 and 5 for 9.
		eng_initNewGame((int)SystemClock.elapsedRealtime(), m_handicap, (m_chineseRules>0)?true:false, m_boardSize, m_engineFilePathPersist, m_threads);
		m_hintX = -1;
		m_hintY = -1;
		mHighlightedID = -1;
		mPieceSelected = false;

		m_selectorX = m_boardSize / 2 + 1;
		m_selectorY = m_boardSize / 2 + 1;
	}
	
	public void setUpNewMatch(int playerMode, int AIStrength, int AIStyle, int handicap)
	{	
		// Mode -1 is a demo, 0 puts the human on black, 1 puts the human on white and any other
		// value gives two humans. Board size and rules stay as initView set them.
		switch (playerMode)
		{
			case -1 : 
			{
				m_playerType[0] = PLAYER_CPU;
				m_playerType[1] = PLAYER_CPU;
			}
			break;
			case 0 : 
			{
				m_playerType[0] = PLAYER_HUMAN;
				m_playerType[1] = PLAYER_CPU;
			}
			break;
			case 1 : 
			{
				m_playerType[1] = PLAYER_HUMAN;
				m_playerType[0] = PLAYER_CPU;
			}
			break;
			default : 
			{
				m_playerType[0] = PLAYER_HUMAN;
				m_playerType[1] = PLAYER_HUMAN;
			}
			break;
		}
		m_AIStrength = AIStrength;
		m_AIStyle = AIStyle;
		m_handicap = handicap;
		setUpNewGame();
	}
	
	public boolean userWonVsAI()
	{
		if (isSinglePlayerGame() == true)
		{	
			int gameState = eng_testGameState();

			// Index 1 is white, so a human white player wins on EGameWhiteWin and a human black
			// player on EGameBlackWin.
			if ((m_playerType[1]==PLAYER_HUMAN)&&(gameState == EGameWhiteWin))
			{
				return true;
			}
			else if ((m_playerType[0]==PLAYER_HUMAN)&&(gameState == EGameBlackWin))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean userLostVsAI()
	{
		if (isSinglePlayerGame() == true)
		{	
			int gameState = eng_testGameState();

			if ((m_playerType[0]==PLAYER_HUMAN)&&(gameState == EGameWhiteWin))
			{
				return true;
			}
			else if ((m_playerType[1]==PLAYER_HUMAN)&&(gameState == EGameBlackWin))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean userDrawVsAI()
	{
		if (isSinglePlayerGame() == true)
		{	
			int gameState = eng_testGameState();

			if (gameState == EGameDraw)
			{
				return true;
			}
		}

		return false;
	}
	
	public boolean m_boardLocked = true;
	public boolean m_gamePaused = false;
	public boolean m_aiThinking = false;
	public boolean m_aiForceStop = false;
	public boolean m_abandonSearch = false;
	private Thread m_currentAIThread = null;

	Thread m_AIThread = null;

	/**
	 * Zero-based star-point indexes for rows and columns; a point is a star only when both its row
	 * and its column are in the list.
	 */
	private short[] boardDots9x9 = {2, 4, 6};
	private short[] boardDots13x13 = {3, 6, 9};
	private short[] boardDots19x19 = {3, 9, 15};
	/**
	 * Built by initView: for every square, its ID and its width and height in grid units.
	 */
	public short[][] basicBoardIDs = null;
	public short[][] basicBoardEstateX = null;
	public short[][] basicBoardEstateY = null;
	
	/**
	 * One-based hint position from playAIMove, or -1 when no hint is shown.
	 */
	public int m_hintX;
	public int m_hintY;
	

	/** All add-ons and checks for pieces, hints and territory are done here **/
	@Override
	public void refreshBoardState(boolean onlyRefreshMoves)
	{
		// Each pass starts from cleared square data, so every layer of every square is rebuilt
		// from engine state.
		clearGridSquareTempData();
		int dotArray[] = null;

		// Background
		loadBackgroundImage(R.drawable.board_background);
		short[] dots;
		// 19 uses the large tiles and 19x19 stars, 13 the middle tiles, and any other size the
		// small tiles with 9x9 stars.
		dotArray = gridIDs;
		if (m_boardSize==19)
		{
			dots = boardDots19x19;
			dotArray = gridIDsLarge;
		}
		else if (m_boardSize==13)
		{
			dots = boardDots13x13;
		}
		else
		{
			dots = boardDots9x9;		
			dotArray = gridIDsSmall;
		}
		
		m_lastMoveX = -1;
		m_lastMoveY = -1;		
		// The marker goes on the move just before the shown position, so while reviewing it
		// follows the shown move rather than the latest one.
		if ((eng_getCurrentMoveInHistory()-1)>=0)
		{
			int[] moveData = eng_getMoveFromHistory(eng_getCurrentMoveInHistory()-1);
			m_lastMoveX = moveData[0];
			m_lastMoveY = moveData[1];
		}

		for (int i=0; i<m_boardSize; i++)
		{
			for (int j=0; j<m_boardSize; j++)
			{
				int piece = eng_getPieceOnBoard(i+1, j+1);		
				short id = gridDefinition[i][j].id;
				
				if (j==0)
				{
					if (i==0)
					{
						loadBaseImage(id, dotArray[0]);
					}
					else if (i==(m_boardSize-1))
					{
						loadBaseImage(id, dotArray[1]);
					}
					else
					{
						loadBaseImage(id, dotArray[2]);
					}
				}
				else if (j==(m_boardSize-1))
				{
					if (i==0)
					{
						loadBaseImage(id, dotArray[3]);
					}
					else if (i==(m_boardSize-1))
					{
						loadBaseImage(id, dotArray[4]);
					}
					else
					{
						loadBaseImage(id, dotArray[5]);
					}
				}
				else if (i==0)
				{
					loadBaseImage(id, dotArray[6]);
				}
				else if (i==(m_boardSize-1))
				{
					loadBaseImage(id, dotArray[7]);
				}
				else if (((i==dots[0]) || (i==dots[1]) || (i==dots[2])) && ((j==dots[0]) || (j==dots[1]) || (j==dots[2])))
				{
					loadBaseImage(id, dotArray[8]);
				}
				else
				{
					loadBaseImage(id, dotArray[9]);
				}

				// A stone takes the floater layer first, so a hint shows only on an empty point.
				if ((piece==EPiece_Black)||(piece==EPiece_White))
				{
					loadFloaterImage(id, pieceImages[piece-1], (short)piece);
				}
				else if (((i+1)==m_hintX) && (((j+1)==m_hintY)))
				{
					if (m_boardSize==19)
					{
						loadFloaterImage(id, R.drawable.hint_large, (short)-1);
					}
					else
					{
						loadFloaterImage(id, R.drawable.hint_small, (short)-1);
					}
				}

				// LAST MOVE MARKER
				if ((m_showAids)&&(m_lastMoveX==(i+1))&&(m_lastMoveY==(j+1)))
				{
					if (m_boardSize==19)
					{
						loadExtraImage(id, R.drawable.selector_large);
					}
					else
					{
						loadExtraImage(id, R.drawable.selector_small);
					}
				}

				// TERRITORY
				if (m_showTerritory)
				{
					int stateValue = eng_getSquareStatus(i+1, j+1);
					
					if (stateValue==EStatus_WhiteTerritory)
					{
						loadFloaterImage(id, R.drawable.territory_white, (short)-1);
					}
					else if (stateValue==EStatus_BlackTerritory)
					{
						loadFloaterImage(id, R.drawable.territory_black, (short)-1);
					}
					else if (stateValue==EStatus_DeadStone)
					{
						if (piece==EPiece_White)
						{
							loadExtraImage(id, R.drawable.dead_white_mark);
						}
						else
						{
							loadExtraImage(id, R.drawable.dead_black_mark);
						}
					}
				}
			}
		}
		
		// Keyboard selector.
		if ((mHasFocus)&&(!isGameOver()))
		{
			short id = gridDefinition[m_selectorX-1][m_selectorY-1].id;
			if (id!=-1)
			{
				mMoveData[0] = m_selectorX;
				mMoveData[1] = m_selectorY;
				mMoveData[2] = 0;
				highlightGridSquare(id, false, eng_isMoveLegal(mMoveData));	
				if (gridDefinition[m_selectorX-1][m_selectorY-1].floaterImageID == -1)
				{
					if (m_boardSize==19)
					{
						loadFloaterImage(id, R.drawable.selector_large, (short)-1);
					}
					else
					{
						loadFloaterImage(id, R.drawable.selector_small, (short)-1);
					}
				}
			}
		}

		// INFO PANELS
		if (m_passMessage != null)
		{
			// Every redraw hides the pass message, so it stays only until the next refresh.
			m_passMessage.setVisibility(ImageView.INVISIBLE);		
		}
		if ((m_info1!=null)&&(m_info2!=null))
		{
			// Player 0 to move puts the panel background on m_info2 and clears m_info1; player 1
			// does the reverse, in square variants on small screens.
			if (eng_getCurrentPlayer() == 0)
			{
				m_info1.setBackgroundDrawable(null);
				if (m_smallScreen==true)
				{
					m_info2.setBackgroundResource(R.drawable.to_move_panel2_square);
				}
				else
				{
					m_info2.setBackgroundResource(R.drawable.to_move_panel2);
				}
			}
			else
			{
				m_info2.setBackgroundDrawable(null);
				if (m_smallScreen==true)
				{
					m_info1.setBackgroundResource(R.drawable.to_move_panel1_square);
				}
				else
				{
					m_info1.setBackgroundResource(R.drawable.to_move_panel1);
				}
			}
		}
		// Labels show only for CPU players and are hidden while searching. m_diff2 is used
		// whenever m_diff1 is set.
		if (m_diff1!=null)
		{
			m_diff1.setVisibility( TextView.INVISIBLE );
			m_diff2.setVisibility( TextView.INVISIBLE );

			if (!m_aiThinking)
			{
				if (m_playerType[0]!=PLAYER_HUMAN)
				{
					m_diff1.setVisibility( TextView.VISIBLE );
				}
				if (m_playerType[1]!=PLAYER_HUMAN)
				{
					m_diff2.setVisibility( TextView.VISIBLE );
				}
			}
		}

		// Buttons 1 and 2 need a move behind the position, 3 and 4 a move ahead of it. All four
		// are off during a search or an unpaused computer turn. Buttons 2 to 4 and the pass button
		// are used whenever button 1 is set.
		if (m_navButton1!=null)
		{
			boolean notAIMove = !( (isAIMove()&&(!isGamePaused())) || (eng_getCurrentMoveInHistory()<=0) || (m_aiThinking) );
			m_navButton1.setAlpha(notAIMove?255:128);
			m_navButton1.setEnabled(notAIMove);
			m_navButton2.setAlpha(notAIMove?255:128);
			m_navButton2.setEnabled(notAIMove);
			
			notAIMove = !( (isAIMove()&&(!isGamePaused())) || (eng_getCurrentMoveInHistory()>=eng_getTotalMovesInHistory()) || (m_aiThinking) );
			m_navButton3.setAlpha(notAIMove?255:128);
			m_navButton3.setEnabled(notAIMove);
			m_navButton4.setAlpha(notAIMove?255:128);
			m_navButton4.setEnabled(notAIMove);
			if (m_territoryButton!=null)
			{
				notAIMove = true;
				m_territoryButton.setAlpha(notAIMove?255:128);
				m_territoryButton.setEnabled(notAIMove);
			}

			// Pass and menu are off on any computer turn (paused or not), after the game ends and
			// during a search.
			notAIMove = !( isAIMove() || isGameOver() || (m_aiThinking) ); // Note: enabled for when game paused.
			m_passButton.setAlpha(notAIMove?255:128);
			m_passButton.setEnabled(notAIMove);

			if (m_menuButton!=null)
			{
				notAIMove = !( isAIMove() || isGameOver() || (m_aiThinking) );
				m_menuButton.setAlpha(notAIMove?255:128);
				m_menuButton.setEnabled(notAIMove);
			}

			if (m_score!=null)
			{
				// If showing territory, or the score preference is on, display the score.
				if ((m_showTerritory)||(m_showScore))
				{
					m_score.setVisibility( TextView.VISIBLE );
				}
				else
				{
					m_score.setVisibility( TextView.INVISIBLE );
				}

				// The engine score is shown from black's side, except in a one-player game with
				// the CPU on black, where it is negated and labelled W; an engine score of 3.5
				// then shows as "W: -3.5".
				if ((isSinglePlayerGame())&&(m_playerType[0]==PLAYER_CPU))
				{
					m_score.setText("W: "+String.valueOf(-eng_getScore()));
				}
				else
				{
					m_score.setText("B: "+String.valueOf(eng_getScore()));
				}
			}
		}

		invalidate();
	}
	
    /**
     * Does nothing unless aids are on. With unhighlight true, every square except id has its
     * floater and extra layers rebuilt from engine state, and square is never read, so id may be
     * -1. Otherwise each square in the row or column of id gets an aid image at alpha 255 for a
     * legal move or 60 for an illegal one.
     */
    public void highlightGridSquare(short id, boolean unhighlight, boolean legal)
    {
		if ((m_showAids==true))
		{
			GridSquareBase square = getSquareOfSquareID(id);

			int wrapV = R.drawable.aid_row_large;
			int wrapH = R.drawable.aid_column_large;

			// Only 9x9 uses the small aid images; 13 and 19 both use the large ones.
			if( m_boardSize == 9)
			{
				wrapV = R.drawable.aid_row_small;
				wrapH = R.drawable.aid_column_small;
			}
			int movingPiece = EPiece_Empty;
			for( int i = 0; i < m_boardSize; ++i)
			{
				for( int j = 0; j < m_boardSize; ++j)
				{
					movingPiece = eng_getPieceOnBoard(i+1, j+1);
					short nid = gridDefinition[i][j].id;
					short iid = gridDefinition[i][j].floaterImageID;
					if( id != nid)
					{
						if( unhighlight)
						{					
							loadFloaterImage(nid, -1, (short)-1);
							loadExtraImage(nid, -1);
							if ((movingPiece==EPiece_White)||(movingPiece==EPiece_Black))
							{
								loadFloaterImage(nid, pieceImages[movingPiece-1], (short)movingPiece);
							}
							else if (((i+1)==m_hintX) && (((j+1)==m_hintY)))
							{
								if (m_boardSize==19)
								{
									loadFloaterImage(nid, R.drawable.hint_large, (short)-1);
								}
								else
								{
									loadFloaterImage(nid, R.drawable.hint_small, (short)-1);
								}
							}

							if (m_showTerritory)
							{
								int stateValue = eng_getSquareStatus(i+1, j+1);
								if (stateValue==EStatus_WhiteTerritory)
								{
									loadFloaterImage(nid, R.drawable.territory_white, (short)-1);
								}
								else if (stateValue==EStatus_BlackTerritory)
								{
									loadFloaterImage(nid, R.drawable.territory_black, (short)-1);
								}
								else if (stateValue==EStatus_DeadStone)
								{
									if (movingPiece==EPiece_White)
									{
										loadExtraImage(nid, R.drawable.dead_white_mark);
									}
									else
									{
										loadExtraImage(nid, R.drawable.dead_black_mark);
									}
								}
							}
						}
						else if( i == square.gridPosY )
						{
							// A square that already has a floater (a stone or preview) gets the
							// aid on the extra layer, so the stone stays visible.
							if( iid != -1) //piece aheady loaded?
							{
								loadExtraImage(nid, wrapV);
								gridDefinition[i][j].extraAlpha = (short)(legal == true ? 255 : 60);
							}
							else
							{
								loadFloaterImage(nid, wrapV, (short)-1);
								gridDefinition[i][j].floaterAlpha = (short)(legal == true ? 255 : 60);
							}
						}
						else if( j == square.gridPosX )
						{
							if( iid != -1)
							{									
								loadExtraImage(nid, wrapH);
								gridDefinition[i][j].extraAlpha = (short)(legal == true ? 255 : 60);
							}
							else
							{
								loadFloaterImage(nid, wrapH, (short)-1);
								gridDefinition[i][j].floaterAlpha = (short)(legal == true ? 255 : 60);
							}
						}

						// The last-move marker goes back on at full alpha, and the hint is loaded
						// last so it holds the floater layer over any aid.
						if (m_showAids)
						{
							if ((m_lastMoveX==(i+1))&&(m_lastMoveY==(j+1)))
							{
								if (m_boardSize==19)
								{
									loadExtraImage(nid, R.drawable.selector_large);
								}
								else
								{
									loadExtraImage(nid, R.drawable.selector_small);
								}
								gridDefinition[i][j].extraAlpha = 255;									
							}
						}
						
						if (((i+1)==m_hintX) && (((j+1)==m_hintY)))
						{
							if (m_boardSize==19)
							{
								loadFloaterImage(nid, R.drawable.hint_large, (short)-1);
							}
							else
							{
								loadFloaterImage(nid, R.drawable.hint_small, (short)-1);
							}
						}
					}
				}
			}
		}
	}
	
	public void clearAllDragMessages()
	{
		// Removing the pending message ends the 50 ms updateDrag loop that DragHandler keeps
		// re-posting.
		if( mDragHandler != null)
		{
			mDragHandler.removeMessages(MESSAGE_GO_DRAG_MESSAGE);
		}
	}

    /**
     * Static handler holding the view. Each MESSAGE_GO_DRAG_MESSAGE calls updateDrag and posts
     * itself again 50 ms later, so polling runs until the message is removed; sleep removes
     * pending copies before posting, so only one loop runs.
     */
    static class DragHandler extends Handler 
	{
        final GoGridView gridView;

        DragHandler(GoGridView view) 
		{
            gridView = view;
        }
        @Override
        public void handleMessage(Message message)
		{
			if( message.what == MESSAGE_GO_DRAG_MESSAGE)
			{							
				gridView.updateDrag();
				sendMessageDelayed( obtainMessage(MESSAGE_GO_DRAG_MESSAGE), 50);
			}
        }
		public void sleep()
		{
			removeMessages(MESSAGE_GO_DRAG_MESSAGE);
			sendMessageDelayed( obtainMessage(MESSAGE_GO_DRAG_MESSAGE), 50);
		}
    }

	@Override
	public boolean selectPieceFromPointer(short i_x, short i_y)
	{	
		// Pause handling matches onKeyDown: a press that only leaves review ends with false,
		// otherwise the game unpauses and the press carries on.
		if (isGamePaused())
		{
			if(isGameOver()||(eng_getCurrentMoveInHistory()!=eng_getTotalMovesInHistory()))
			{
				if(isGameOver())
				{
					unpauseGame();
				}
				
				mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_GO_UNPAUSE)); 
				return false;
			}
			else
			{
				unpauseGame();
			}
		}

		// Presses are refused on a computer turn or during a non-hint search. A running hint
		// search is abandoned so the human can move.
		if((isGameOver())||(isBoardLocked())||(isBoardInactive())||(isAIMove())||((m_aiThinking)&&(!isHintThinkingInProgress())))
		{
			return false;
		}

		if (isHintThinkingInProgress() == true)
		{
			abandonAISearch();
		}

		// Every sample is seeded with the press point, so the first averages sit exactly where the
		// finger went down.
		for (int i = 0; i < DRAG_SAMPLES ; ++i)
		{
			mDragData_X[i] = mCurrentPointerX;
			mDragData_Y[i] = (short)(mCurrentPointerY-m_underBoardBuffer);
		}
		mPointerDownStartTime = mCurrentPointerTime;
		mPieceSelected = true;
		m_animateMoveInfo = new int[3];
		updateDrag();
		if( mDragHandler != null)
		{
			mDragHandler.sleep();
		}

		return true;
	}
	
	@Override
	public boolean gameSpecificIsLegalDragTarget(int checkPlayer)
	{
		return true;
	}

	public int updateDrag()
	{
		int result = 0;
		
		if ((isGameOver())||(isBoardLocked())||(isBoardInactive()))
		{
			return result;
		}
		
		// Samples shift one place older and the new pointer position goes into index 0.
		for (int i = DRAG_SAMPLES-1; i > 0; --i)
		{
			mDragData_X[i] = mDragData_X[i-1];
			mDragData_Y[i] = mDragData_Y[i-1];
		}	
		
		mDragData_X[0] = mCurrentPointerX;
		mDragData_Y[0] = (short)(mCurrentPointerY-m_underBoardBuffer);
		
		// Weighted average of the older samples, the oldest weighted most
		float av_x = 0;
		float max_y = 0;
		float hyp_sum = 0;
		float count = 1;
		// Index 0 is left out. Indexes 4, 3, 2 and 1 get weights 1, 2, 4 and 8 out of 15, so index
		// 1 counts most; X samples of 100, 100, 100 and 40 at indexes 1 to 4 average (800 + 400 +
		// 200 + 40) / 15 = 96.
		for (int i = DRAG_SAMPLES-1; i > 0; --i)
		{
			av_x += (float)mDragData_X[i]*count;
			max_y +=  (float)mDragData_Y[i]*count;
			hyp_sum += count;
			count *= 2;
		}	
		av_x /= 	hyp_sum	;
		max_y /=	hyp_sum	;      
			
		// A null square means the averaged point is off the board, which clears the highlight.
		GridSquareBase square = getSquareFromPointer((short)av_x, (short)max_y);
		if ((square!=null))
		{
			if(isHumanPieceMove())
			{
				if (square.id != -1)
				{
					// gridPosY gives the row and gridPosX the column, each made one-based for the
					// engine.
					m_animateMoveInfo[0] = square.gridPosY+1;
					m_animateMoveInfo[1] = square.gridPosX+1;
					m_animateMoveInfo[2] = 0;
					boolean legalMove = eng_isMoveLegal(m_animateMoveInfo);

					// On entering a new square, the old one loses its aids and any preview stone
					// left on an empty point.
					if (mHighlightedID != square.id)
					{
						highlightGridSquare(mHighlightedID, true, legalMove);
						GridSquareBase oldSquare = getSquareOfSquareID(mHighlightedID);
						if (oldSquare!=null)
						{
							if (eng_getPieceOnBoard(oldSquare.gridPosY+1, oldSquare.gridPosX+1)==EPiece_Empty)
							{
								loadFloaterImage(mHighlightedID, -1, (short)-1);									
							}
						}
					}

					mHighlightedID = square.id;
					highlightGridSquare(mHighlightedID, false, legalMove);

					// A preview stone of the mover's colour (code player + 1) appears only on an
					// empty point where the move is legal.
					if ((eng_getPieceOnBoard(m_animateMoveInfo[0], m_animateMoveInfo[1])==EPiece_Empty)&&(legalMove))
					{
						loadFloaterImage(mHighlightedID, pieceImages[eng_getCurrentPlayer()], (short)(eng_getCurrentPlayer()+1));
					}
					result = 1;
				}
			}
		}
		else
		{	
			// Moved off of board without letting go so remove drag.
			if (mHighlightedID != -1)
			{
				highlightGridSquare(mHighlightedID, true, false);
				GridSquareBase oldSquare = getSquareOfSquareID(mHighlightedID);
				if (oldSquare!=null)
				{
					if (eng_getPieceOnBoard(oldSquare.gridPosY+1, oldSquare.gridPosX+1)==EPiece_Empty)
					{
						loadFloaterImage(mHighlightedID, -1, (short)-1);
					}
				}
			}
			mHighlightedID = -1;
		}

		return result;
	}

	@Override
	public int gameSpecificFinishDrag(short i_x, short i_y)
	{
		int result = 0;
		
		clearAllDragMessages();

		if ((!isGameOver())&&(!isBoardLocked())&&(!isBoardInactive()))
		{
			if (mHighlightedID != -1)
			{
				// A release less than 200 after the press clears the selection without a move.
				if (mCurrentPointerTime - mPointerDownStartTime < 200)
				{
					mHighlightedID = -1;
					mPieceSelected = false;
					refreshBoardState(false);
					return result;
				}

				if (isHintThinkingInProgress() == true)
				{
					abandonAISearch();
				}
				GridSquareBase square = getSquareOfSquareID(mHighlightedID);		
				if (square != null)
				{
					if(isHumanPieceMove())
					{	
						if (square.id != -1)
						{
							m_animateMoveInfo = new int[3];
							m_animateMoveInfo[0] = square.gridPosY+1;
							m_animateMoveInfo[1] = square.gridPosX+1;
							m_animateMoveInfo[2] = 0;
							// A legal drop clears the hint, plays through setupMoveAnim(true) and
							// returns 1; any other drop clears the selection and redraws.
							if (eng_isMoveLegal(m_animateMoveInfo))
							{
								m_hintX = -1;
								m_hintY = -1;
								m_animateMoveType = ANIMATION_TYPE_STANDARD;
								mHighlightedID=-1;
								mPieceSelected = false;
								setupMoveAnim(true);
								return 1;
							}
						}
					}
				}
				
				mHighlightedID=-1;
				mPieceSelected = false;
				refreshBoardState(false);
			}
		}
		
		return result;
	}
	
	public void updateScoresAndStats()
	{
		if (!isGameOver())
		{
			return;
		}
	}

	@Override
	public int getMaxBitmaps()
	{
		return 100;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) 
	{
		// The focus flag decides whether refreshBoardState draws the keyboard cursor. A redraw
		// happens only once the grid exists, with full access and an unlocked board.
		mHasFocus = gainFocus;
		invalidate();
		if ((gridDefinition != null)&&(viewAccessMode==0)&&(!isBoardLocked()))
		{
			refreshBoardState(false);
		}		
	}

	@Override
	public void cleanUpGridBaseView()
	{
		// Teardown order: animations, base handlers and bitmaps first, then the search thread,
		// whose m_aiThinking is cleared here because its own reset may never come.
		clearAllDraggingAndAnimation();
		handlerCleanUp();
		clearAllBitmaps();
		if (m_currentAIThread!=null)
		{
			Thread tmpThread = m_currentAIThread;
			m_currentAIThread = null;
			tmpThread.interrupt();
			m_aiThinking = false;
		}

		// Pending drag polls go with the handler; setting it to null stops later calls from
		// posting.
		if( mDragHandler != null)
		{
			mDragHandler.removeCallbacksAndMessages(null);
			mDragHandler = null;
		}
		if( mActivityHandler != null)
		{
			mActivityHandler.removeMessages(0);
			mActivityHandler.removeMessages(1);
			mActivityHandler.removeMessages(2);
			mActivityHandler.removeMessages(3);
			mActivityHandler.removeMessages(MESSAGE_GO_GAME_OVER);
			mActivityHandler.removeMessages(MESSAGE_GO_MATCH_OVER);
			mActivityHandler.removeMessages(MESSAGE_GO_PIECE_SFX);
			mActivityHandler.removeMessages(MESSAGE_GO_READY_FOR_ACTION);
			mActivityHandler.removeMessages(MESSAGE_GO_AI_MOVE_FOUND);
			mActivityHandler.removeMessages(MESSAGE_GO_HIDE_PASS_MESSAGE);
		}
		// The search thread reads mActivityHandler once when it finishes, so a search that ends
		// after this posts nothing.
		mActivityHandler = null;

	}
	
	public boolean initView(	Handler handler, ImageButton navB1, ImageButton navB2, ImageButton navB3, ImageButton navB4, TextView diff1, TextView diff2, 
								ImageButton menuB, ImageButton territoryB, ImageButton passB, TextView passM, ImageView thinking,
								FrameLayout info1, FrameLayout info2, TextView score, boolean showAids, boolean showScore, boolean fastHint,
								boolean inactive, int boardSize, boolean chineseRules, int underBoardBuffer, boolean smallScreen, String databasePath, int threads)
	{
		// Must come before any engine call or use of mMoveHistory or the drag buffers, since this
		// loads the native library and allocates them.
		InitGridBaseView(handler);
		
		System.loadLibrary("go-engine");
		
		mMoveHistory = new byte[2400];
		mDragData_X = new short[DRAG_SAMPLES];
		mDragData_Y = new short[DRAG_SAMPLES];
		m_boardLocked = true; 
		m_gamePaused = false;

		m_info1 = info1;
		m_info2 = info2;
		m_score = score;
		m_diff1 = diff1;
		m_diff2 = diff2;
		m_navButton1 = navB1;
		m_navButton2 = navB2;
		m_navButton3 = navB3;
		m_navButton4 = navB4;
		m_territoryButton = territoryB;
		m_passButton = passB;
		m_menuButton = menuB;
		m_passMessage = passM;
		m_smallScreen = smallScreen;
		m_showScore = showScore;
		m_showAids = showAids;
		m_thinkingAnim = thinking;
		m_inactiveBoard = inactive;
		m_chineseRules = chineseRules ? 1 : 0;
		m_underBoardBuffer = underBoardBuffer;
		m_fastHint = fastHint;
		m_showTerritory = false;
		m_boardSize = boardSize;
		m_threads = threads;
		
		int i = 0;
		int j = 0;
		int size = 16;
		short tmpEstateX = 16;
		short tmpEstateY = 16;
		// Each square's size in grid units: 35 for 9x9, 24 for 13x13 and 16 otherwise;
		// refreshGridPositions scales these to the view.
		if (m_boardSize==13)
		{
			tmpEstateX = 24;
			tmpEstateY = 24;
		}
		else if (m_boardSize==9)
		{
			tmpEstateX = 35;
			tmpEstateY = 35;
		}

		basicBoardIDs = new short[m_boardSize][];
		basicBoardEstateX = new short[m_boardSize][];
		basicBoardEstateY = new short[m_boardSize][];
		size = m_boardSize;
		// IDs run from 1 upward in row order, so -1 can mean no square; on 9x9 they run from 1 to
		// 81, and row 1, column 0 gets 10.
		short index = 1;

		for (i = 0; i < size; i++)
		{
			basicBoardIDs[i] = new short[size];
			basicBoardEstateX[i] = new short[size];
			basicBoardEstateY[i] = new short[size];
			for (j = 0; j < size; j++)
			{
				basicBoardIDs[i][j] = index;
				basicBoardEstateX[i][j] = tmpEstateX;
				basicBoardEstateY[i][j] = tmpEstateY;
				++index;
			}
		}

		defineGrid(basicBoardIDs, basicBoardEstateX, basicBoardEstateY);
		mViewInitialised = true;
		mKeepSelectionAfterPointerPress = true;
		mTouchBooleanOnConsume = false;
		
		// The path's ASCII bytes go into the start of the persistent 256-byte buffer that
		// setUpNewGame passes to the engine.
		m_engineFilePath = EncodingUtils.getAsciiBytes(databasePath);
		for (i=0; i<m_engineFilePath.length; i++)
		{	
			m_engineFilePathPersist[i] = m_engineFilePath[i];
		}

		return true;
	}
	
	public void rewindSingleMove(boolean clearHighlight)
	{
		boolean canRewind = false;
		if (viewAccessMode == 0)
		{
			if (eng_getCurrentMoveInHistory() > 0)
			{
				canRewind = true;
			}
		}

		if (canRewind)
		{
			if (clearHighlight)
			{
				mHighlightedID = -1;
			}
			// Steps back at least once, then keeps going while the position is a computer turn, so
			// a human gets the move. In human against CPU after a CPU reply, the first step leaves
			// it to the CPU and the second undoes the human move; in a demo it goes back to the
			// start.
			do
			{
				eng_rewindSingleMove();
				refreshBoardState(false);
				mHighlightedID = -1;
				m_hintX = -1;
				m_hintY = -1;
				mPieceSelected = false;
				// Set on every step so a search still running posts no result for the old
				// position.
				m_abandonSearch = true;
				resetDpadSelection();
			}
			while ((isAIMove())&&(eng_getCurrentMoveInHistory() > 0));
			
			pauseGame();
		}
	}
	
	public void repositionGameInReview(int moveID)
	{
		m_hintX = -1;
		m_hintY = -1;
		eng_jumpToGivenMove(moveID);
		// Review is always paused, except at the end of history in an unfinished game, where play
		// resumes.
		pauseGame();
		if((!isGameOver())&&(eng_getCurrentMoveInHistory()==eng_getTotalMovesInHistory()))
		{
			unpauseGame();
		}
		refreshBoardState(false);
	}
	
	public void resetAfterHint()
	{
		// Clears any drag selection left from the hint, redraws and hands focus back to the board.
		mHighlightedID = -1;
		mPieceSelected = false;
		refreshBoardState(false);
		resetDpadSelection();
	}
	
	public void abandonAISearch()
	{
		// The worker checks this flag only after eng_generateAIMove returns, and then posts no
		// result; the thinking animation stops only when the view has a drawable.
		m_abandonSearch = true;
		if (m_thinkingAnim!=null)
		{
			AnimationDrawable a= (AnimationDrawable)m_thinkingAnim.getDrawable();
			if (a!=null)
			{
				a.stop();
				m_thinkingAnim.setVisibility(ImageView.INVISIBLE);
			}
		}
	}
	
	public void resetDpadSelection()
	{
		// A demo never takes focus, so the d-pad cursor stays hidden.
		if (!isDemo())
		{
			setFocusable(true);
			requestFocus();
		}
	}

	@Override
	public void onSizeChangedSpecific(int width, int height) 
	{
		// A demo or inactive board gives up focus after each size change, matching what playAIMove
		// and resetDpadSelection do.
		if ((isDemo())||(m_inactiveBoard))
		{
			setFocusable(false);
		}
	} 

}
