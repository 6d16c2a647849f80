/*
 * Schedules animation refreshes for a grid view: sleep queues one delayed message of type 5, which
 * handleMessage turns into an animationUpdate call.
 */
package uk.co.zalnovik.fireballUI;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler 
{

	final GridBaseView gridView;
	
	public RefreshHandler(GridBaseView gridView)
	{
		super();
		this.gridView = gridView;
	}
	
    @Override
    public void handleMessage(Message msg) 
    {
    	//Should only get messages for animation refresh
    	
      if (msg.what == 5)
      {
          gridView.animationUpdate();
      }
    }

    public void sleep(long delayMillis) 
    {
      // Clearing pending messages keeps at most one refresh queued, so repeated calls restart the
      // delay.
      this.removeMessages(5);
      sendMessageDelayed(obtainMessage(5), delayMillis);
    }
};
