package com.landetia.pulserasdegomitas.activities;

/**
 * Declares no fields or methods, so it carries no state.
 */
public class MyApp {

}
