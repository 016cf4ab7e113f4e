/*
 * Static string helpers: apostrophe entity unescaping, emptiness tests that treat the text "null"
 * as empty, short formatting of large counts, and hex MD5 digests.
 */
package com.bl.hifishlite;

import java.security.MessageDigest;

public class StringUtils {
	/**
	 * 把&apos; 替换成'
	 */
	public static String replaceApos(String text)
	{
		if(text==null)
			return "";
		return text.replace("&apos;", "'");
	}
	
	  public static boolean isEmpty(String text)
	  {
	    // The "null" check ignores case, so "NULL" also counts as empty.
	    return (text == null) || (text.length() == 0)|| (text.equalsIgnoreCase("null"));
	  }

	  public static boolean isNotEmpty(String text)
	  {
	    return !isEmpty(text);
	  }

	/**
	 * Null gives "0", and 9999 gives "9999". 12345 gives 1.2345 formatted with %.2f as "1.23" plus
	 * the 万 suffix.
	 */
	public static String dataNum(Long num) //处理下数字单位 
	{
		String rate = "0";
		if(num != null){
			  rate = num.toString();
            if(num >= 10000){
           	// 1万及以上 
           	rate = String.format("%.2f", num/10000f)+"万";
            }
		}
	    return rate;
	}

	/**
	 * Returns 32 lowercase hex characters. Any exception, including null input, is caught and
	 * yields "".
	 */
	public static String md532(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes("UTF-8"));
			byte b[] = md.digest();
			int i;
			StringBuilder sb = new StringBuilder("");
			for (int offset = 0, bufferLen = b.length; offset < bufferLen; offset++) {
				i = b[offset];
				// Maps a signed byte to 0..255, and the padding keeps two digits: -1 gives "ff",
				// and 10 gives "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
			re_md5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_md5;
	}
}
