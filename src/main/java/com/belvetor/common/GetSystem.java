package com.belvetor.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetSystem {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss", shown as the list's last refresh time.
	 */
	public static String GetNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
