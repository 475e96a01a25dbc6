package com.dalleno.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 函数名: getTDate(String format)
 * 参　数: DATE日期格式字符，如"Y-m-d H:i:s"
 * 功　能: 以time_t为数据来源，返回格式化日期字符串
 * 
 * 构造器: new DateUtil(time_t)
 * 参　数: 自1970 年1 月1 日0 时0 分0 秒起的秒数
 * 功　能: 实例化一个对象
 * 
 * 函数名: transTimestamp(String yyyy_MM_dd,String h,String m)
 * 参　数: yyyy-MM-dd格式日期字符，小时，分钟
 * 功　能: 将日期转换为time_t 数据类型
 * 
 * 函数名: transTimestamp(String yyyy_MM_dd,String h,String m,String s)
 * 参　数: yyyy-MM-dd格式日期字符，小时，分钟，秒
 * 功　能: 将日期转换为time_t 数据类型
 * 
 */

@SuppressWarnings("deprecation") 
public class DateUtil extends Date{
	/**
	 * Date subclass that also keeps its own seconds counter. The constructors set both together,
	 * but setTimestamp changes only the counter.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * yyyy-MM-dd HH:mm:ss 格式
	 */
	public static final String	YYYY_MM_DD_HH_MM_SS	= "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * yyyy-MM-dd 格式
	 */
	public static final String	YYYY_MM_DD = "yyyy-MM-dd";
	
	/**
	 * Seconds since the epoch. getTDate and cover2ReverTime read this field, not the Date value.
	 */
	private int timestamp = 0;
	
	/**
	 * 构造器，为当前时间
	 */
	public DateUtil(){
		 //时区为+0时区的UNIX时间戳
		this.timestamp = (int) (new Date().getTime()/1000);
	}
	
	/**
	 * 已过time_t
	 * @param timestamp 自1970-1-1 00:00:00起的秒数
	 */
	public DateUtil(int timestamp){
		// Multiplying by a long literal avoids int overflow: present-day seconds times 1000 exceed
		// Integer.MAX_VALUE.
		super(timestamp * 1000L);
		this.timestamp = timestamp;
	}
	
	/**
	 * 已过time_t
	 * @param timestamp 自1970-1-1 00:00:00起的毫秒数
	 */
	public DateUtil(long timestamp){
		super(timestamp);
		// Milliseconds are truncated to whole seconds, so 1500 gives 1.
		this.timestamp = (int)(timestamp/1000);
	}
	
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 以time_t 为数据来源，返回DATE格式日期字符串
	 * @param format  DATE日期格式
	 * @example getTDate("Y-m-d H:i:s");
	 * @return string
	 */
	public String getTDate(String format){
		
		// A null format yields an empty string.
		if(format == null) return "";
		
		// Fields are always read in Asia/Shanghai, whatever the device time zone.
		Calendar cc = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
		cc.setTimeInMillis(this.timestamp * 1000L);
		
		String time_Y = ""+cc.get(Calendar.YEAR);//取年份
		String time_m = (cc.get(Calendar.MONTH)+1 < 10 ?"0":"")+(cc.get(Calendar.MONTH)+1);//取月份，MONTH取值为0-11
		String time_d = (cc.get(Calendar.DATE) < 10 ?"0":"")+cc.get(Calendar.DATE);//取几号
		
		String time_H = (cc.get(Calendar.HOUR_OF_DAY) < 10 ?"0":"")+cc.get(Calendar.HOUR_OF_DAY);//取小时，小时数为HOUR_OF_DAY
		String time_i = (cc.get(Calendar.MINUTE) < 10 ?"0":"")+cc.get(Calendar.MINUTE);//取分钟
		String time_s = (cc.get(Calendar.SECOND) < 10 ?"0":"")+cc.get(Calendar.SECOND);//取秒数
		
		// Every Y, m, d, H, i and s in the format is replaced, including ones in literal text.
		// Other characters pass through. Only digits are inserted, so later replacements cannot
		// hit earlier results.
		format = format.replaceAll("Y", time_Y);
		format = format.replaceAll("m", time_m);
		format = format.replaceAll("d", time_d);
		
		format = format.replaceAll("H", time_H);
		format = format.replaceAll("i", time_i);
		format = format.replaceAll("s", time_s);
		
		return format;
	}
	
	/**
	 * 将日期转换为time_t 数据类型
	 * @param yyyy_MM_dd string 日期，年-月-日
	 * @param h string 小时数
	 * @param m string 分钟数
	 * @return int time_t
	 */
	public static int transTimestamp(String yyyy_MM_dd,String h,String m){
		// The date must be yyyy-MM-dd with a 1-based month. Malformed input throws
		// NumberFormatException or ArrayIndexOutOfBoundsException.
		Calendar cc = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
		
		String[] arr = yyyy_MM_dd.split("-");
		
		cc.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1, Integer.parseInt(arr[2]), Integer.parseInt(h), Integer.parseInt(m), 0);
		
		return (int) (cc.getTimeInMillis()/1000);
	}
	
	/**
	 * 将日期转换为time_t 数据时间
	 * @param yyyy_MM_dd string 日期，年-月-日
	 * @param h string 小时数
	 * @param m string 分钟数
	 * @param s string 秒数
	 * @return int time_t
	 */
	public static int transTimestamp(String yyyy_MM_dd,String h,String m,String s){
		Calendar cc = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
		
		String[] arr = yyyy_MM_dd.split("-");
		
		cc.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1, Integer.parseInt(arr[2]), Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
		
		return (int) (cc.getTimeInMillis()/1000);
	}
	
	/**
	 * 取当前时间戳
	 * @return int time_t
	 */
	public static int curTimestamp(){
		// The time zone does not change the epoch value, so this is simply the current time in
		// seconds.
		return (int) (Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA).getTimeInMillis()/1000);
	}
	
	/**
	 * 取当月天数
	 * @param strDate yyyy-MM 格式日期
	 * @return int
	 */
	public static int getDayNumOfMonth(String strDate) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
        int maxDate = 0;
        try{
	        cal.set(Calendar.DAY_OF_MONTH, 1);// 先置为1号，避免切换月份时日期溢出到下个月
	        cal.set(Calendar.YEAR, Integer.parseInt(strDate.split("-")[0]));// 年
	        cal.set(Calendar.MONTH, Integer.parseInt(strDate.split("-")[1]) - 1);// 月，因为Calendar里的月是从0开始，所以要-1
	        // For a February in a leap year this gives 29.
	        maxDate = cal.getActualMaximum(Calendar.DATE);
        }catch(Exception e){
        	e.printStackTrace();
        }
        // Returns 0 if strDate cannot be parsed.
        return maxDate;
	}
	
	/**
	 * 取周几
	 * @param strDate yyyy-MM-dd 格式日期
	 * @return String
	 */
	public static String getDayOfWeek(String strDate) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
        cal.set(Calendar.YEAR, Integer.parseInt(strDate.split("-")[0]));// 年
        cal.set(Calendar.MONTH, Integer.parseInt(strDate.split("-")[1])-1);// 月，因为Calendar里的月是从0开始，所以要-1
        // Day 1 becomes 0, which the lenient Calendar rolls back to the last day of the previous
        // month.
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate.split("-")[2])-1);//取前一天，使DAY_OF_WEEK的1对应周一
        int maxDate = cal.get(Calendar.DAY_OF_WEEK);
        String dayname = "";
		switch (maxDate) {
		case 1:
			dayname = "一";
			break;
		case 2:
			dayname = "二";
			break;
		case 3:
			dayname = "三";
			break;
		case 4:
			dayname = "四";
			break;
		case 5:
			dayname = "五";
			break;
		case 6:
			dayname = "六";
			break;
		case 7:
			dayname = "日";
			break;
		default:
			dayname = "未知";
			break;
		}	
		return dayname;
	}		
	
	/**
	 * 得到当前日期N天后对应的Date
	 * @param configDay
	 * @return
	 */
	public static Date getConfigDate(int configDay) {
		// Uses the device time zone, unlike the Shanghai-based methods. Adding days rolls across
		// year boundaries.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, configDay);
		return cal.getTime();
	}
	
	/**
     * 获取当前时间的日期字符串
     * 
     * @return 当前时间的日期字符串
     */
    public static String getCurrentDateString(String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        return sdf.format(new Date());
    }
	
	/**
     * 获取日期是一年中的第几周
     * 
     * @param date
     *            日期
     * @return 获取日期是一年中的第几周
     */
    public static int getWeekOfYear(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Only the first weekday is set. The minimum days in the first week still follow the
        // default locale.
        gc.setFirstDayOfWeek(Calendar.MONDAY);
        return gc.get(Calendar.WEEK_OF_YEAR);
    }
    
    public static Date getMondayOfWeek(Calendar calendar) {
		// Works on a clone, so the caller's calendar is not modified.
		Calendar c = (Calendar) calendar.clone();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// With Monday as the first day, this stays inside the Monday-to-Sunday week that contains
		// the given date.
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();

	}

	public static Date getSundayOfWeek(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// Because the week starts on Monday, Sunday here is the last day of the current week, not
		// the first.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c.getTime();
	}
    
    /**
	 * 获得本周一
	 * 
	 * @return
	 */
	public static Date getMondayOfWeek() {
		Calendar monday = Calendar.getInstance(Locale.CHINA);
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.setTimeInMillis(System.currentTimeMillis());
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		return monday.getTime();
	}

	/**
	 * 获得本周星期日,每周7天。第一天是星期日,第二天是星期一,以此类推。
	 * 
	 * @return
	 */
	public static Date getSundayOfWeek() {
		Calendar sunday = Calendar.getInstance(Locale.CHINA);
		sunday.setFirstDayOfWeek(Calendar.MONDAY);
		sunday.setTimeInMillis(System.currentTimeMillis());
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		sunday.set(Calendar.HOUR_OF_DAY, 23);
		sunday.set(Calendar.MINUTE, 59);
		sunday.set(Calendar.SECOND, 59);
		return sunday.getTime();
	}

	/**
	 * 获取月份的第一天
	 * @param calendar
	 * @return
	 */
	public static Date getFirstDayOfMonth(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// The actual minimum of the day of month is always 1.
		c.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	/**
	 * 获取月份的最后一天
	 * @param calendar
	 * @return
	 */
	public static Date getLastDayOfMonth(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		c.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c.getTime();
	}

	/**
	 * 得到指定日期N天后对应的Date
	 * @param date
	 * @param configDay
	 * @return
	 */
	public static Date addConfigDate(Date date, int configDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, configDay);
		return cal.getTime();
	}
	
	public String cover2ReverTime(int createtime) {
		String realtime = "";
		// Uses fixed unit lengths: a year is 365 days and a month is 30. Only the largest nonzero
		// unit is returned, so a difference of 90000 seconds gives "1天". A zero or negative
		// difference returns "".
		int yearforce = (this.timestamp - createtime) / (3600 * 24 * 365);
		int monthforce = (this.timestamp - createtime) / (3600 * 24 * 30);
		int dayforce = (this.timestamp - createtime) / (3600 * 24);
		int hourforce = (this.timestamp - createtime) / 3600;
		int minuteforce = (this.timestamp - createtime) / 60;
		int secondforce = (this.timestamp - createtime);
		if (yearforce > 0) {
			realtime = yearforce+"年";
		} else if (monthforce > 0) {
			realtime = monthforce + "月";
		} else if (dayforce > 0) {
			realtime = dayforce + "天";
		} else if (hourforce > 0) {
			realtime = hourforce + "小时";
		} else if (minuteforce > 0) {
			realtime = minuteforce + "分";
		} else if (secondforce > 0) {
			realtime = secondforce + "秒";
		}
		return realtime;
	}
	
	/**
	 * 计算2个日期之间相差的  天数
	 * @param d1
	 * @param d2
	 * @return 相差天数
	 */
	public static int getDaysBetween(Calendar d1, Calendar d2) {
		// Swapping makes the result non-negative whichever order the arguments come in.
		if (d1.after(d2)) { // swap dates so that d1 is start and d2 is end
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		// Worked example in a non-leap year: from Dec 31 to Jan 1 of the next year, 1 - 365 =
		// -364, and adding 365 for the start year gives 1.
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			// Cloned so the caller's calendar is not advanced by the loop.
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}
	
	/**
	 * 计算2个日期之间相差的  月份
	 * @param d1
	 * @param d2
	 * @return 相差月数
	 */
	public static int getMonthsBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) { // swap dates so that d1 is start and d2 is end
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int months = d2.get(Calendar.MONTH) - d1.get(Calendar.MONTH);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			d1 = (Calendar) d1.clone();
			do {
				// The maximum month is 11, so each year adds 12. From November to February of the
				// next year: 1 - 10 + 12 = 3. The day of the month is ignored.
				months += d1.getActualMaximum(Calendar.MONTH)+1;
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return months;
	}
	/**
	 * 判断2个日期是否为同一天
	 * @param d1
	 * @param d2
	 * @return 
	 */
	public static boolean isSameDay(Calendar d1, Calendar d2){
		// Each calendar's fields are read in its own time zone.
		return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) && d1.get(Calendar.DATE) == d2.get(Calendar.DATE);
	}
	
	  /**
     * 得到指定日期几天后的时间，时分秒置为0
     * 
     * @param d
     * @param day
     * @return
     */
    public static Date  getDateAfter(Date d,int day){
    	Calendar now = Calendar.getInstance();
		now.setTime(d);
		// A lenient Calendar carries an overflowing day into the next month, so the 30th plus 5 in
		// a 31-day month becomes the 4th.
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + day);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		return now.getTime();
    }
	
	
}
