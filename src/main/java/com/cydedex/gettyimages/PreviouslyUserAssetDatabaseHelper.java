/*
 * Keeps PreviouslyViewedAsset records in a SQLite file through the Cupboard ORM. The static block
 * registers the entity before any helper runs, so the onCreate and onUpgrade callbacks can let
 * Cupboard create or upgrade its table. addAsset replaces any row with the same id, and getAssets
 * reads every stored row back into a list.
 */
package com.cydedex.gettyimages;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;

import java.util.ArrayList;

import nl.qbusict.cupboard.QueryResultIterable;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class PreviouslyUserAssetDatabaseHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "previousassets.db";
	private static final int DATABASE_VERSION = 1; 

	static 
	{
		// Registration must come before createTables runs, which the class-load-time static block
		// ensures.
		nl.qbusict.cupboard.CupboardFactory.cupboard().register(
				com.cydedex.androidconnect.model.PreviouslyViewedAsset.class
				);
	}

	public PreviouslyUserAssetDatabaseHelper(Context c) 
	{
		// Passing an absolute path makes SQLiteOpenHelper open the file in the app's external
		// files directory instead of its default databases directory.
		super(c, c.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) 
	{
		cupboard().withDatabase(sqLiteDatabase).createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) 
	{
		cupboard().withDatabase(sqLiteDatabase).upgradeTables();
	}

	
	public void addAsset(PreviouslyViewedAsset prev)
	{
		try
		{
			// Deleting by id before put keeps at most one row per asset id. Any exception is
			// printed and swallowed, so callers never learn of a failed save.
			cupboard().withDatabase(this.getWritableDatabase()).delete(PreviouslyViewedAsset.class, "mId = ?", prev.getId());
			cupboard().withDatabase(this.getWritableDatabase()).put(prev);
		}
		catch(Exception E)
		{
			E.printStackTrace();
		}
	}

	
	/**
	 * Unlike addAsset, exceptions here reach the caller.
	 */
	public void removeAsset(PreviouslyViewedAsset prev)
	{
		cupboard().withDatabase(this.getWritableDatabase()).delete(PreviouslyViewedAsset.class, "mId = ?", prev.getId());
	}
	
	public void clearAllAssets()
	{
		// Deletes every row with no selection, leaving the table empty but still present.
		cupboard().withDatabase(this.getWritableDatabase()).delete(PreviouslyViewedAsset.class);
	}

	
	public ArrayList<PreviouslyViewedAsset> getAssets()
	{
		ArrayList<PreviouslyViewedAsset> arr = new ArrayList<PreviouslyViewedAsset>();
	
		// query for all stored assets
		Cursor assets = cupboard().withDatabase(this.getReadableDatabase()).query(PreviouslyViewedAsset.class).getCursor();
	
		try {
	
			QueryResultIterable<PreviouslyViewedAsset> itr = cupboard().withCursor(assets).iterate(PreviouslyViewedAsset.class);
		
			for (PreviouslyViewedAsset ass : itr) {

				arr.add(ass);
			}
		} 
		finally {
			// Closing in finally releases the cursor even when iteration throws.
			assets.close();
		}	
		return arr;
	}

	
}
