/*
 * Holds scratch test routines, and main runs only testElfhash, which prints the ELF-style hash of
 * a fixed string. The other methods print formatted text and time differences, log a float
 * division, or touch Android views, handlers and dialogs without being called here.
 */
package df.util.test;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import df.util.android.TextUtil;
import df.util.type.TimeUtil;

import java.util.Calendar;

public class TestLib {
	public static final String TAG = "TestLib";
	public  static int 	stone = 10;
	
	public static void main(String[] agrs) {
		TestLib t = new TestLib();
		t.testElfhash();
	}

	/**
	 * Each char is added after h is shifted left by 4, and the mask keeps bits 28–31, which, when
	 * set, are XORed into bits 4–7 by the shift of 24 and then cleared. For ASCII input, h
	 * therefore stays below 2^32. For "AB": h = 65, then (65<<4)+66 = 1106, with no high bits set,
	 * so 1106 is returned.
	 */
	long elf_hash(String s) {
	    long h = 0;
	    int i;
	    for (i=0; i < s.length(); i++) {
	        char s1 = s.charAt(i);
	        h = (h<<4) + s1;
	        long g = h & 0xF0000000L;
	        if (g != 0) {
	            h ^= (g >> 24);
	        }
	          h ^= g;
	    }
	    return h;
	}
	
	public void testElfhash() {
		System.out.println(elf_hash("Lcom/dy/android/cocos2d/CCTextureAtlas;.createQuad (I)I"));
	}
	
	public void testTextUtil() {
		System.out.println(TextUtil.toTextLine("????????????\u00b7??\u00ea\u00b7\u00f2", 20,10, 3, 3));
		System.out.println("\n");
		System.out.println(TextUtil.toTextString("????????????\u00b7??\u00ea\u00b7\u00f2", 20,10, 3, 3));
		System.out.println("\n");
		System.out.println(TextUtil.toTextLine("????????????\u00b7??\u00ea\u00b7\u00f2\u00b0?????\u00b7?qwerty??????????ipopo",20,10, 3, 3));
		System.out.println("\n");
		System.out.println(TextUtil.toTextString("????????????\u00b7??\u00ea\u00b7\u00f2\u00b0?????\u00b7?qwerty??????????ipopo",20,10, 3, 3));
		System.out.println("\n");
		System.out.println(TextUtil.toTextString("2??????\u00b7??\u00f9??+20%",80,240, 22, 22));
		System.out.println("\n");
	}
		
	public void testTime() {
		// This gives the difference between now and a fixed parsed time in milliseconds, and
		// dividing by 1000 truncates it to whole seconds.
		long t = TimeUtil.toCalendar("20121028230000", "yyyyMMddHHmmss").getTimeInMillis();
		long n = Calendar.getInstance().getTimeInMillis();
		long d = n - t;
		System.out.println( "n = " + n + ", t = " + t + ", minus = " + d + ", second = " + d / 1000);
	}
 
	
	public static void testConstHigh() {

	}
	
	public void testNumber() {
        // y/i divides a long by a float, so float division is used: 255/60 gives 4.25, which is
        // logged as "4.25,".
        final float i = 60;
        long y = 255;
        Log.d("TEST", String.valueOf(y/i) + ",");   
	}
	
	private long m = 0;
	private int i = 0;
	
	private void test() {
		View v = null;
		v.invalidate();
		v.getWidth();
		final long x = SystemClock.uptimeMillis();
		// m is set on the first call; after that, once at least 300000 ms (five minutes) of uptime
		// have passed since m, i becomes 1 and m restarts from now.
		if (m == 0) {
			m = x;
		}
		if (x - m >= 300000) {
			Log.d("1", "");
			i = 1;
			m = x;
		}
	}
	
	private void test2() {
		H h = new H();
		h.sendEmptyMessage(0);
	}
	
	/**
	 * The switch has no cases, so each message only reaches Handler's default handleMessage.
	 */
	class H extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			
			}
		}
	}
	
	
	public static final int T = 1;
	public static final int R = 1 << 1;
	/**
	 * << binds tighter than |, so B is 2|1 = 3, the same as T|R; the four values are 1, 2, 3 and
	 * 4.
	 */
	public static final int B = 1 << 1 | 1 << 0;
	public static final int L = 1 << 2;
	
	public static void testYeahyoo(
			int x, int y) {
	}
	
	public static final void testAndroid() {
		ProgressDialog.show(null, "", "", false);
	}
	private static String preString = "test";
	private static void testOther() {		
	}

}
