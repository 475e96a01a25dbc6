/*
 * Watches the SMS inbox and, on each change, walks unread messages from newest back and marks each
 * as read. When a body contains the app's registration marker text, it pulls out a number and
 * broadcasts it inside the app's own package. The mode given at construction picks which of two
 * broadcast actions carries the number.
 */
package com.dalleno.user.sms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.NumberUtil;
import com.dalleno.control.init.ApplicationBase;

public final class SmsInboxObserver extends ContentObserver { 
	private Activity activity ;
	/**
	 * 1 sends the number on the userreg action; any other value uses userreg_2.
	 */
	public int mode = 1 ;
    
    public SmsInboxObserver(Handler handler ,Activity activity,int type) { 
        super(handler); 
        this.activity = activity ;
        mode = type;
    } 
 
    @Override 
   public final void onChange(final boolean selfChange) { 
        super.onChange(selfChange); 
        Cursor cons = null;
        try{  
            Uri inboxuri =Uri.parse("content://sms/inbox");
            // Only id, body and read status are fetched, sorted newest first so the loop below can
            // stop early.
            cons = activity.getContentResolver().query(
            		inboxuri,                            
                    new String[] { "_id", "body", "read" }, 
                    null, null, "date desc");
            if(cons!=null){
				int idindax = cons.getColumnIndex("_id");
				int smsbodyIndex = cons.getColumnIndex("body");
				int satusIndex = cons.getColumnIndex("read");
				// A read value other than "0" or "1" neither stops the loop nor marks the message;
				// the loop just moves on.
				READ_SMS : while (cons.moveToNext()) { 
					String Read = cons.getString(satusIndex);
					// newest first: stop at the first message that is already read
					if ("1".equals(Read)) {
						break READ_SMS ;
					}else if ("0".equals(Read)) {
						if (activity != null) {
							// mark the message as read
							String m_ID = cons.getString(idindax).trim();
							ContentValues cv = new ContentValues();
							cv.put("read", "1");
							activity.getContentResolver().update(inboxuri, cv,
									"_id=?", new String[] { m_ID });
							
						} 
						// The message is already marked read by this point, so a blank or
						// unrelated body is still consumed, and later scans stop at it instead of
						// revisiting it.
						String smsbody = cons.getString(smsbodyIndex);
						if (ConstellationUtil2.isBlank(smsbody)) {
							continue READ_SMS;
						}
						if (smsbody.indexOf(activity.getResources().getString(R.string.reg_sms_nameindex)) >= 0) {
							// A blank result from extractNumber sends nothing.
							String shownumber = NumberUtil.extractNumber(smsbody);
							if(!ConstellationUtil2.isBlank(shownumber)){
								if(1 == mode){
									Intent intent = new Intent("com.dalleno.userinfo.userreg"); 
									intent.setPackage(ApplicationBase.instance.getPackageName());
									intent.putExtra("number", shownumber) ;
									ApplicationBase.instance.sendBroadcast(intent);
								}else{
									Intent intent = new Intent("com.dalleno.userinfo.userreg_2"); 
									intent.setPackage(ApplicationBase.instance.getPackageName());
									intent.putExtra("number", shownumber) ;
									ApplicationBase.instance.sendBroadcast(intent);
								}
							}
						}
					}
				}
			}
			if (cons != null) {
				cons.close();
			}
        }catch (Exception e){  
        	e.printStackTrace() ; 
        }finally{
            if (cons != null) { 
            	cons.close();
            }
        }
    } 


}
