/*
 * One set of win, draw and loss counts, each starting at zero.
 */
package uk.co.zalnovik.go;

public class StatsBase {
    public short mDraws;
    public short mLosses;
    public short mWins;

    StatsBase() {
        this.mWins = 0;
        this.mDraws = 0;
        this.mLosses = 0;
    }
}
