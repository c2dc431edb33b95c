package com.elmelia.client.android;

/**
 * toString gives the constant name, which putMeasure writes into the [vdo_measure] macro.
 */
enum MeasureType {cui, ato, apl } ;
