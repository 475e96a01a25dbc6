/*
 * Maps the app's own broadcast request codes to constants. valueOfDefault scans all values in
 * order and returns NONE for any code with no constant, such as 201 or 204 between the defined
 * ones.
 */
package com.dalleno.control.reciver;

/**
 * 自定义Appbroadcast进入需求枚举集合
 * 
 */
public enum AppReceiverType{

 NONE(-1),
 ART1(1), 
  ART2(2), 
  ART3(3), 
  ART4(4), 
  
  
  ART100(100), 
  ART101(101), 
 ART102(102), 
 ART103(103), 
 ART104(104), 
 ART105(105), 
 
 
 ART200(200), 
 ART202(202),
 ART203(203),
 
 ART207(207),
 
 ART208(208),
 
 ART209(209),
 ART210(210),
 ART211(211),
 ART212(212),
 ART213(213); 

	private int code = -1;
	private AppReceiverType( int c)
	{
		this.code =  c;
	}
	public final int getCode()
	{
		return this.code;
	}
	public static   AppReceiverType valueOfDefault(int arg0)
	{
		for(AppReceiverType item:AppReceiverType.values())
		{
			if(item.getCode() ==arg0)
			{
				return item;
			}
		}
		return AppReceiverType.NONE;
	}

}
