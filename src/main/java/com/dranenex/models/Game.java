/*
 * Plain data holder for one game record, with every field public and mutable, plus a print method
 * that logs each field except id at error level under the tag Game.
 */
package com.dranenex.models;

import android.util.Log;

public class Game {
	public final String TAG = "Game";
	
	public long id;
	public String name;
	public int gameId;
	public String platform;
	public String summary;
	public int rating;
	public String imagePath;
	public String thumbPath;
	public String filePath;
	
	/**
	 * id is not set by the constructor and stays 0 until assigned.
	 */
	public Game(String name, int gameId, String platform, String summary, int rating, String imagePath, String thumbPath, String filePath) {
		this.name = name;
		this.gameId = gameId;
		this.platform = platform;
		this.summary = summary;
		this.rating = rating;
		this.imagePath = imagePath;
		this.thumbPath = thumbPath;
		this.filePath = filePath;
	}
	public void print() {
		Log.e(TAG, "Name: " + name);
		Log.e(TAG, "GameId: " + gameId);
		Log.e(TAG, "Platform: " + platform);
		Log.e(TAG, "Summary: " + summary);
		Log.e(TAG, "Rating: " + rating);
		Log.e(TAG, "ImagePath: " + imagePath);
		Log.e(TAG, "ThumbPath: " + thumbPath);
		Log.e(TAG, "FilePath: " + filePath);
	}
	
}
