/*
 * Routes a ViewEventTag either to a launch of Container_Activity or to a view object built inside
 * that activity. startEventActivity writes the tag's text into an Intent under "EventChildTag" and
 * starts the host class returned by resolveActivityClass. createTarget turns a tag into a case
 * number through a lazily built, cached ordinal map and then calls one of four factory helpers.
 * Tags without a matching case, and any construction that throws, yield null instead of an
 * exception.
 */
package com.dalleno.view;

import android.content.Context;
import android.content.Intent;

import com.dalleno.view.activity.FindPasswordView;
import com.dalleno.view.activity.FindPasswordView2;
import com.dalleno.view.activity.RegisLoginActivity;
import com.dalleno.view.photo.UserAlbumView;

public final class ViewRouter
{
	/**
	 * Cache from tag ordinal to case number; it stays null until the first getOrdinalMap call
	 * fills it.
	 */
	private static int[] ordinalMap;
	
	// Maps each ViewEventTag to the case number used by the switches below
	private static int[] getOrdinalMap()
	{
		int[] map = ordinalMap;
		if (map == null) 
		{
			// Slots that are never assigned stay 0, which matches no case, so those tags route to
			// nothing. Each assignment is wrapped on its own, so a NoSuchFieldError for one
			// constant only leaves that slot at 0.
			map = new int[ViewEventTag.values().length];
			try 
			{
				map[ViewEventTag.Activity_Calling.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.Activity_UpdateChild.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			
			try 
			{
				map[ViewEventTag.FindPasLoginActivity.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.FindPasswodActivity.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.LoginActivity.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.NONE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.RegisLoginActivity.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_Chating.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_Chating_ImageLook.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			
			try 
			{
				map[ViewEventTag.View_Pay_LiaoDou.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_Pay_Privilege.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_Pay_Privilege_Commodity.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_Pay_YiDong_LiangTong.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_UserPhoto.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try 
			{
				map[ViewEventTag.View_pay_select.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			// Stored only after every slot is filled, so later calls reuse the same array.
			ordinalMap = map;
		}
		return map;
	}
	public static Object createTarget(ViewEventTag viewTag, Container_Activity activity, Intent passParmes) 
	{
		Object obj = null;
		try
		{
			// Example: View_UserPhoto maps to 15 and builds a UserAlbumView. LoginActivity maps to
			// 2, which has no case, so obj stays null.
			switch (getOrdinalMap()[viewTag.ordinal()]) 
			{
				case 4 :
					obj = newFindPasswordActivity(activity, passParmes);
					break;
				case 3 :
					obj = newRegisLoginActivity(activity, passParmes);
					break;
				case 7 :
					obj = newFindPasLoginActivity(activity, passParmes);
					break;
				case 15 :
					obj = newUserPhotoActivity(activity, passParmes);
					break;
			}
		} 
		catch (Exception e) 
		{
			// An exception from a factory, or a null viewTag failing at ordinal(), is printed and
			// swallowed, and the caller gets null.
			e.printStackTrace();
		}
		return obj;
	}
	
	// Every tag is hosted by Container_Activity
	private static Class<?> resolveActivityClass(ViewEventTag viewTag)
	{
		Class<?> clz = null;
		try
		{
			getOrdinalMap();
			// A null viewTag throws here, and the catch turns that into a null result.
			viewTag.ordinal();
			clz = Container_Activity.class ; 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return clz;
	}
	
	public static void startEventActivity(ViewEventTag viewTag, Context context, Intent intent)
	{
		// Without a Context nothing can be started, so the call is dropped silently.
		if(context == null)
		{
			return;
		}
		if(intent == null)
		{
			intent = new Intent();
		}
		// The tag travels only as its toString() text under this key. An intent supplied by the
		// caller is changed in place.
		intent.putExtra("EventChildTag", viewTag.toString());
		intent.setClass(context, resolveActivityClass(viewTag));
		context.startActivity(intent);
	}
	
	private static RegisLoginActivity newRegisLoginActivity(Container_Activity activity, Intent passParmes) 
	{
		RegisLoginActivity mActivity = null;
		try 
		{
			// The same pattern is used in the three helpers below. The container is passed as both
			// constructor arguments, and passParmes is attached only when the container is null.
			mActivity = new RegisLoginActivity(activity, activity);
			if (activity == null) 
			{
				mActivity.setIntent(passParmes);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// A construction failure is logged and reaches createTarget as null.
			return null;
		}
		return mActivity;
	}
	
	
	private static FindPasswordView2 newFindPasswordActivity(Container_Activity activity, Intent passParmes)
	{
		FindPasswordView2 mActivity = null;
		try 
		{
			mActivity = new FindPasswordView2(activity, activity);
			if (activity == null) 
			{
				mActivity.setIntent(passParmes);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return mActivity;
	}
	
	private static FindPasswordView newFindPasLoginActivity(Container_Activity activity, Intent passParmes)
	{
		FindPasswordView mActivity = null;
		try 
		{
			mActivity = new FindPasswordView(activity, activity);
			if (activity == null) 
			{
				mActivity.setIntent(passParmes);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return mActivity;
	}
	
	private static UserAlbumView newUserPhotoActivity(Container_Activity activity, Intent passParmes) 
	{
		UserAlbumView mActivity = null;
		try
		{
			mActivity = new UserAlbumView(activity,activity);
			if (activity == null) 
			{
				mActivity.setIntent(passParmes);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return mActivity;
	}
}
