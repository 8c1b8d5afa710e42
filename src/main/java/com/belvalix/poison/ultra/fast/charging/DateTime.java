/*
 * Formats the wall-clock time a given number of seconds from now as a zero-padded 12-hour string
 * with an am or pm suffix, for example 09:05 pm.
 */
package com.belvalix.poison.ultra.fast.charging;

import java.util.Calendar;

public class DateTime {
	public static String time(int secondsToAdd){
		
 Calendar today = Calendar.getInstance();
 today.add(Calendar.SECOND, secondsToAdd);
 
	int hour=today.get(Calendar.HOUR_OF_DAY);
	// Hours 13 to 23 become 1 to 11 and hour 0 becomes 12; 12 is left unchanged.
	if(hour>12)
		hour=hour-12;
	else if(hour==0)
		hour=12;
	// Prefixing the part of "00" left after the digit count pads to two digits: hour 9 takes "0"
	// and gives "09", while 11 takes nothing and stays "11".
	String padded_hour = "00".substring(String.valueOf(hour).length())
            + String.valueOf(hour); 
	int mint=today.get(Calendar.MINUTE);
	String padded_minute = "00".substring(String.valueOf(mint).length())
            + String.valueOf(mint);
	String value="";
	
	if (today.get(Calendar.AM_PM) == Calendar.PM){
	//	PM mark or not  
		value="pm";}
		else
		value="am";
	
	String time=padded_hour+":"+padded_minute+" "+value;
	
	
	return time;
	}

}
