package com.bravalix.paperrace.menu;

import android.os.Handler;
import android.view.View;

/**
 * Posts message 13 and closes nothing.
 */
final class SendMessage13Listener implements View.OnClickListener {
	private final Handler handler;
	SendMessage13Listener( Handler handler )
	{
		this.handler = handler;
	}
	
		public final  void onClick(View v) 
					{
						// need to notify main thread that menu option has been selected                    	
                            handler.sendEmptyMessage(13);
					  };
	};
