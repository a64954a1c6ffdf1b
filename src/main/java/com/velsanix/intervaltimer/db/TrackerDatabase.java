package com.velsanix.intervaltimer.db;

import c.v.d_2;

/**
 * Declares no members of its own; everything comes from d_2.
 */
public abstract class TrackerDatabase extends d_2 {
}
