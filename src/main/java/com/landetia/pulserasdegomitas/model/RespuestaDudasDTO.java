package com.landetia.pulserasdegomitas.model;

/**
 * One reply to a question; it carries the same fields as a reply to a tip.
 */
public class RespuestaDudasDTO extends RespuestaConsejosDTO {
}
