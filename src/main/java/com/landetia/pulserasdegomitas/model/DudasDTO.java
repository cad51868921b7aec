package com.landetia.pulserasdegomitas.model;

/**
 * One question of the list; a question carries the same fields as a tip.
 */
public class DudasDTO extends ConsejosDTO {
}
