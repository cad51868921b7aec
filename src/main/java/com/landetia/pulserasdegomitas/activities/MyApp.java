package com.landetia.pulserasdegomitas.activities;

import com.orm.SugarApp;

/**
 * Declares no fields or methods, so it carries no state; as a SugarApp it opens the favourites
 * database that VideosFavoritos is stored in.
 */
public class MyApp extends SugarApp {

}
