/*
 * Two string constants that serve as action names: one for a single pick and one for a multiple
 * pick.
 */
package com.example.gazrey.model;

public class Action
{
	public static final String ACTION_PICK = "luminous.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";

}
