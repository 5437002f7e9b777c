/*
 * Returns a new copy of a string list in reverse order; the input list is left unchanged.
 */
package com.dm.NetWork.android.utils;

import java.util.ArrayList;

public class ArrayListUtils {

	public static ArrayList<String> ReverseList(ArrayList<String> list) {
		ArrayList<String> listOfReverse=new ArrayList<String>();
		for (int i = list.size(); i >0 ; i--) {
			listOfReverse.add(list.get(i-1));
		}
		return listOfReverse;
	}
}
