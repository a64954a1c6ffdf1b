package com.velsanix.intervaltimer.db;

import androidx.room.RoomDatabase;

/**
 * Declares no members of its own; everything comes from RoomDatabase.
 */
public abstract class TrackerDatabase extends RoomDatabase {
}
