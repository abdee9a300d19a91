/*
 * Keeps a static MainDisp and the latest instance; construction recreates a cleared display,
 * resets MoreGame and sets MainDisp.bSleepThread.
 */
package com.yc;

public class MainMIDlet {
    public static boolean MoreGame;
	public static MainMIDlet instance;  

	public static MainDisp disp = new MainDisp(); 
        
	public MainMIDlet() { 

		if (disp == null)
			disp = new MainDisp();
		
		instance = this;
                MoreGame = false;
		
				MainDisp.bSleepThread = true;
	}

}
