/*
 * Returns one of two drawable resource ids, picked uniformly at random with a fresh Random on each
 * call.
 */
package com.jaltatra.ccy.core.util;

import com.jaltatra.ccy.R;

import java.util.Random;

public class RandomLBT {

	public static int  getLBT(){
		int[]  resIds = new int[]{R.drawable.ccy_message02,R.drawable.ccy_message01};
		Random  ran=new Random(); 
		int   index = ran.nextInt(resIds.length);
		return resIds[index];
	}
}
