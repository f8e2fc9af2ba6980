/*
 * One gallery entry: a storage path string and a selection flag that starts out false.
 */
package com.example.gazrey.model;

public class CustomGallery 
{
	public String sdcardPath;
	public boolean isSeleted = false;
}
