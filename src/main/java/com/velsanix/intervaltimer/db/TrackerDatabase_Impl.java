package com.velsanix.intervaltimer.db;

/**
 * Final and empty; adds no members to TrackerDatabase.
 */
public final class TrackerDatabase_Impl extends TrackerDatabase {
}
