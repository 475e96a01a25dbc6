/*
 * Reacts to system broadcasts: after boot it starts IICallService, storage mount and unmount
 * events make MediaManager recheck its storage paths, and screen on and off events are recorded in
 * the static screenState for other code to read. Actions it does not match are ignored.
 */
package com.dalleno.control.reciver;

import android.content.Context;
import android.content.Intent;

import com.dalleno.control.tools.MediaManager;
import com.dalleno.model.service.IICallService;

public class AppReceiver extends ReceiverBase{

	
	  /**
	   * Written only by this receiver's onReceive: 0 after ACTION_SCREEN_ON and 1 after
	   * ACTION_SCREEN_OFF. It stays 0 until the first screen broadcast arrives.
	   */
	  public static int screenState=0;  //0:开屏   1：锁屏   
	public static Object flag=false;
	public static int count=0;
	
	
    /**
     * Actions are tested in one if/else chain, so each broadcast runs at most one branch. Every
     * listed media action other than MEDIA_MOUNTED, including checking and scanner start and
     * finish, is reported to MediaManager as unmounted. MediaManager then rereads the real storage
     * state only if its cached flag differs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // 获得当前广播的名字
    	String Action=intent.getAction();
    	if(Intent.ACTION_BOOT_COMPLETED.equals(Action))
    	{
    		Intent fxService=new Intent(context,IICallService.class);
    		context.startService(fxService);
    	}
    	else
    	if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
    	{
    		
    	}
    	else
        if (Intent.ACTION_MEDIA_MOUNTED.equals(Action)) {
            // 掛載
        	MediaManager.onMountStateChanged(true);
        }
        else
        if (Intent.ACTION_MEDIA_EJECT.equals(Action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(Action)
        		
        		|| Intent.ACTION_MEDIA_REMOVED.equals(Action)
        		
        		|| Intent.ACTION_MEDIA_CHECKING.equals(Action)
        		
                || Intent.ACTION_MEDIA_UNMOUNTABLE.equals(Action)
                || Intent.ACTION_MEDIA_SHARED.equals(Action)
                || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(Action)
                || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(Action)
                || Intent.ACTION_MEDIA_NOFS.equals(Action)
                
                || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(Action)
                
                ) {
            // 卸载
        	MediaManager.onMountStateChanged(false);
        }else
        	if (Intent.ACTION_SCREEN_ON.equals(Action)) {
        		
        		screenState=0;
            }
            else
            	if (Intent.ACTION_SCREEN_OFF.equals(Action)) {
            		
            		screenState=1;
                }
        
    }

}
