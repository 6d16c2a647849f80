/*
 * Holds a 10 by 19 by 3 table of win, draw and loss counters and 57 short entries, all zero at
 * first.
 */
package uk.co.zalnovik.go;

public class Stats {
    public StatsBase[][][] mData;
    public short[] mStatsEntries;

    Stats() {
        this.mStatsEntries = new short[57];
        this.mData = new StatsBase[10][][];
        for (int i = 0; i < 10; ++i) {
            this.mData[i] = new StatsBase[19][];
            for (int j = 0; j < 19; ++j) {
                this.mData[i][j] = new StatsBase[3];
                for (int k = 0; k < 3; ++k) {
                    // Every cell gets its own counters, so none is null or shared.
                    this.mData[i][j][k] = new StatsBase();
                }
            }
        }
        for (int i = 0; i < 57; ++i) {
            this.mStatsEntries[i] = 0;
        }
    }
}
