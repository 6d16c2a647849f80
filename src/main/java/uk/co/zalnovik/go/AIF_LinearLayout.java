package uk.co.zalnovik.go;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Random;

public class AIF_LinearLayout extends LinearLayout {
	
	public static final int ANIMATION_NONE = 0;
	public static final int ANIMATION_FADE = 1;
	public static final int ANIMATION_CASCADE = 2;
	public static final int ANIMATION_SLIDE = 3;
	public static final int ANIMATION_EXPAND = 4;
	public static final int ANIMATION_RANDOM = 20;
	
	
	public static final int STATE_STARTING = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_ENDING = 2;
	public static final int STATE_DEAD = 3;
	
	public static final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START = 10998;
	public static final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END = 10999;

	int mCurrentLayoutState = STATE_STARTING;
	
	Handler mActivityHandler;
	
    Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
		public void onAnimationEnd(Animation arg0)
		{
			// Only one child's animation carries this listener, so one message is sent per start
			// or dismiss sequence.
			if (mCurrentLayoutState==STATE_ENDING)
			{
				if (mActivityHandler!=null)
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
			}
			else if (mCurrentLayoutState==STATE_STARTING)
			{
				if (mActivityHandler!=null)
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
			}
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationStart(Animation animation) {
		}
    };
    private int mAnimationStart = ANIMATION_NONE;
    private int mAnimationEnd = ANIMATION_NONE;
    private boolean mAnimationsActive = true;
    private int mAnimationElementLag = 100;


    /**
     * Advances the state after an end-of-animation message: STARTING becomes ACTIVE and re-enables
     * the children, ENDING becomes DEAD, and ACTIVE or DEAD are left unchanged.
     */
    public void animationEndMessageReceived()
    {
    	if (mCurrentLayoutState==STATE_ENDING)
    	{
    		mCurrentLayoutState = STATE_DEAD;
    	}
    	else if (mCurrentLayoutState==STATE_STARTING)
    	{
        	//Switch from pre-fading to fully ready
    		mCurrentLayoutState = STATE_ACTIVE;
    		
        	final int cCnt = this.getChildCount();
        	for (int i = 0; i < cCnt; i++)
        	{
        		final View v = this.getChildAt(i);
        		
        		v.setEnabled(true);
        		
        	}
    	}
    }
    
    public AIF_LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentLayoutState = STATE_STARTING;
		
		// With animations off, onLayout skips straight to ACTIVE, so nothing is animated in edit
		// mode.
		if (isInEditMode())
		{
			mAnimationsActive = false;
		}
		
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AIF_AnimatedLayout);

        //Index 0: animation at start
        String x = a.getString(R.styleable.AIF_AnimatedLayout_animationStart);
        
        

        if (x!=null)
        {
        	// An unrecognised value leaves the default ANIMATION_NONE.
        	if (x.contentEquals("none"))
        	{
        		mAnimationStart = ANIMATION_NONE; //though this is the same thing by default
        	}
        	else if (x.contentEquals("fade"))
        	{
        		mAnimationStart = ANIMATION_FADE;
        	}
        	else if (x.contentEquals("cascade"))
        	{
        		mAnimationStart = ANIMATION_CASCADE;
        	}
        	else if (x.contentEquals("slide"))
        	{
        		mAnimationStart = ANIMATION_SLIDE;
        	}
        	else if (x.contentEquals("expand"))
        	{
        		mAnimationStart = ANIMATION_EXPAND;
        	}
        	else if (x.contentEquals("random"))
        	{
        		mAnimationStart = ANIMATION_RANDOM;
        	}
        }
        	
        	//Index 1: animation at end
            x = a.getString(R.styleable.AIF_AnimatedLayout_animationEnd);
            
            if (x != null)
            {
            if (x.contentEquals("none"))
        	{
        		mAnimationEnd = ANIMATION_NONE; //though this is the same thing by default
        	}
        	else if (x.contentEquals("fade"))
        	{
        		mAnimationEnd = ANIMATION_FADE;
        	}
        	else if (x.contentEquals("cascade"))
        	{
        		mAnimationEnd = ANIMATION_CASCADE;
        	}
        	else if (x.contentEquals("slide"))
        	{
        		mAnimationEnd = ANIMATION_SLIDE;
        	}
        	else if (x.contentEquals("expand"))
        	{
        		mAnimationEnd = ANIMATION_EXPAND;
        	}
        	else if (x.contentEquals("random"))
        	{
        		mAnimationEnd = ANIMATION_RANDOM;
        	}
            }
        //Index 2: delay between the animations of consecutive children
        x = a.getString(R.styleable.AIF_AnimatedLayout_animationElementLag);
        
        if (x!=null)
        {
        	// A value that is not an integer throws NumberFormatException from the constructor.
        	mAnimationElementLag = Integer.parseInt(x.trim());
        }
        a.recycle();
    }

    public void dismissLayout()
    {
    	//Only really take action if this is in the ACTIVE state
    	if (mCurrentLayoutState == STATE_ACTIVE)
    	{
        	if (mAnimationEnd == ANIMATION_NONE || mAnimationsActive == false)
        	{
        		//Tell the activity straight away that the layout is finished
        		if (mActivityHandler != null)
        		{
        			mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
        		}
    			// Already DEAD here, so the END message leaves the state unchanged if it is passed
    			// back to animationEndMessageReceived.
    			mCurrentLayoutState = STATE_DEAD;
        	}
    		else
    		{
    			
	    		mCurrentLayoutState = STATE_ENDING;
    		
    			//Which animation type to use?
	    		//If set to ANIMATION_RANDOM we choose one of the four types randomly
	    		int beingAnimation = mAnimationEnd;
	    		if (mAnimationEnd == ANIMATION_RANDOM)
	    		{
	    	    	Random r = new Random();
	    	    	// nextInt(4) gives 0 to 3, so this picks FADE, CASCADE, SLIDE or EXPAND, never
	    	    	// NONE or RANDOM.
	    	    	beingAnimation = 1 + r.nextInt(4);
	    		}
	    		
	    		
	        	// With no children no listener is attached, so no END message is sent and the
	        	// state stays ENDING.
	        	final int cCnt = this.getChildCount();
	        	for (int i = 0; i < cCnt; i++)
	        	{
	        		final View v = this.getChildAt(i);
	        		
	        		// Coordinates are cut to 16 bits; positions above 32767 pixels wrap to
	        		// negative values.
	        		final short x = (short) v.getLeft();
	        		final short y = (short) v.getTop();
	        		final short cWidth = (short) v.getWidth();
	        		final short cHeight = (short) v.getHeight();
	        		final int lHeight = this.getHeight(); 
	        		
	        		
	        		Animation anim = null;
	        		
	        		if (beingAnimation == ANIMATION_SLIDE)
	                {
	                	//Usually each child will leave with a translation on the HORIZONTAL AXIS
	                	if (i==0)
	                	{
	                		//Slide out at the top
	                		anim = new TranslateAnimation(0, 0, 0, -y - cHeight);
	                		anim.setDuration(300);
	                	}
	                	else if (i == cCnt - 1)
	                	{
	                		//Slide out at the bottom
							anim = new TranslateAnimation(0, 0, 0, y + cHeight);
							anim.setDuration(600);
	                	}
	                	else if (i % 2 == 1)
	                	{
							//Slide out to the left
							anim = new TranslateAnimation(0, -x - cWidth, 0, 0);
							anim.setDuration(600);
	                	}
	                	else
	                	{
							//Otherwise to the right
							anim = new TranslateAnimation(0, x + cWidth, 0, 0);
							anim.setDuration(600);
	                	}
                		
	                	// With a lag of 100, the child at index 3 waits 300 ms before moving.
	                	anim.setStartOffset(i*mAnimationElementLag);
	                	// Keeps each child at its final, off-screen or invisible state instead of
	                	// snapping back.
	                	anim.setFillAfter(true);

                		// The last child starts latest and runs the longest, 600 ms, so its end
                		// marks the end of the whole sequence.
                		if (i == cCnt -1)
                		{
                			anim.setAnimationListener(animationListener);
                		}
	                		
	                }
	                else if (beingAnimation == ANIMATION_CASCADE)
	                {
	                	//Every element drops down by the height of the layout
						anim = new TranslateAnimation(0, 0, 0, lHeight);
						anim.setDuration(400);


		        		
	            		//The bottom element leaves first, the top one last
						anim.setStartOffset((cCnt - 1 - i)*mAnimationElementLag);
						anim.setFillAfter(true);
						// Child 0 has the largest offset here, so it finishes last and reports the
						// end.
						if (i == 0)
						{
							anim.setAnimationListener(animationListener);
						}
		        		
		            }
	                else if (beingAnimation == ANIMATION_FADE)
	                {
	                	anim = new AlphaAnimation(1.0f, 0.0f);
			    		anim.setDuration(400);
		        		
	            		anim.setStartOffset(i*mAnimationElementLag);
	            		anim.setFillAfter(true);
	            		
	            		if (i == cCnt - 1)
	            		{
	            			anim.setAnimationListener(animationListener);
	            		}
		        		
	                }
	                else if (beingAnimation == ANIMATION_EXPAND)
	                {
	                	// The pivot is in pixels relative to the child, e.g. 100,40 for a 200 by
	                	// 80 child, so it shrinks towards its centre.
	                	anim = new ScaleAnimation(1, 0, 1, 0, cWidth / 2, cHeight / 2);
			    		anim.setDuration(400);
			    		
	            		anim.setStartOffset(i*mAnimationElementLag);
	            		anim.setFillAfter(true);

	            		if (i == cCnt - 1)
	            		{
	            			anim.setAnimationListener(animationListener);
	            		}
	            		

	                }
	        		
	        		if (anim!=null)
	        		{
	            		v.startAnimation(anim);
	            		v.setEnabled(false);
	        		}
	        	}
	        	
    		}
    	}
    }
    
    public int getLayoutState()
    {
    	return mCurrentLayoutState;
    }

	@Override
	public void onLayout (boolean changed, int l, int t, int r, int b) 
	{
		// Positions are read only after the superclass has laid out the children.
		super.onLayout(changed, l, t, r, b);
		
		//Points in time at which we know we can get the position of the children
		//Make sure NOT to slide around on subsequent changes

		if (mCurrentLayoutState==STATE_STARTING)
		{
			if (mAnimationStart == ANIMATION_NONE || mAnimationsActive == false)
			{
				//Tell the activity straight away that the layout is ready
				if (mActivityHandler != null)
				{
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
				}
				// Children are never disabled on this path, so no re-enable step is needed.
				mCurrentLayoutState = STATE_ACTIVE;
			}
			else
			{
				//Which animation type to use?
				//If set to ANIMATION_RANDOM we choose one of the four types randomly
				int beingAnimation = mAnimationStart;
				if (mAnimationStart == ANIMATION_RANDOM)
				{
					Random rnd = new Random();
					beingAnimation = 1 + rnd.nextInt(4);
				}
				
				
				final int cCnt = this.getChildCount();
				for (int i = 0; i < cCnt; i++)
				{
					final View v = this.getChildAt(i);
					
					final short x = (short) v.getLeft();
					final short y = (short) v.getTop();
					final short cWidth = (short) v.getWidth();
					final short cHeight = (short) v.getHeight();
					
					
					Animation anim = null;
					
					if (beingAnimation == ANIMATION_SLIDE)
					{
						//Usually each child will start with a translation on the HORIZONTAL AXIS
						if (i==0)
						{
							//Slide in from the top
							anim = new TranslateAnimation(0, 0, -y - cHeight, 0);
							anim.setDuration(300);
						}
						else if (i == cCnt - 1)
						{
							//Slide in from the bottom
							anim = new TranslateAnimation(0, 0, y + cHeight, 0);
							anim.setDuration(600);
						}
						else if (i % 2 == 1)
						{
							//Slide in from left
							anim = new TranslateAnimation(-x - cWidth, 0, 0, 0);
							anim.setDuration(600);
						}
						else
						{
							//Otherwise from the right
							anim = new TranslateAnimation(x + cWidth, 0, 0, 0);
							anim.setDuration(600);
						}
						
						anim.setStartOffset(i*mAnimationElementLag);
						
					}
					else if (beingAnimation == ANIMATION_CASCADE)
					{
						//Every element drops down into place from above the top edge
						
						anim = new TranslateAnimation(0, 0, -y - cHeight, 0);
						anim.setDuration(400);
						
						
						// Unlike the exit cascade, the top child enters first.
						anim.setStartOffset(i*mAnimationElementLag);				
					}
					else if (beingAnimation == ANIMATION_FADE)
					{
						anim = new AlphaAnimation(0.0f, 1.0f);
						anim.setDuration(400);
						
						anim.setStartOffset(i*mAnimationElementLag);
					}
					else if (beingAnimation == ANIMATION_EXPAND)
					{
						anim = new ScaleAnimation(0, 1, 0, 1, cWidth / 2, cHeight / 2);
						anim.setDuration(400);
						
						anim.setStartOffset(i*mAnimationElementLag);				
					}
					
					// No fill-after is set, since each entry animation ends at the child's
					// laid-out position.
					if (anim!=null)
					{
						//Only the last child reports the end of the animation
						if (i == cCnt -1)
						{
							// The last child has the largest offset and, for SLIDE, the longest
							// duration, so it finishes last.
							anim.setAnimationListener(this.animationListener);
						}
						
						//And disable any buttons DURING the animation; they are turned on again in animationEndMessageReceived
						v.setEnabled(false);
						v.startAnimation(anim);
					}
					
				}
			}
		}

	}
	
	public void setActivityHandler(Handler aHandler)
	{
		mActivityHandler = aHandler;
	}
	
	public void setAnimationsActive(boolean active)
	{
		// Checked only when an animation would start, in onLayout and dismissLayout, so it does
		// not affect one already running.
		mAnimationsActive = active;
	}

}
