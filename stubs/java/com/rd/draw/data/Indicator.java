// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no registry serves.
package com.rd.draw.data;

/**
 * Indicator state holder; the app only passes references to it around (see IndicatorPaint).
 */
public class Indicator {
}
