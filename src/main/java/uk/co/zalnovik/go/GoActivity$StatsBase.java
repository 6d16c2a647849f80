package uk.co.zalnovik.go;

/**
 * Counts are shorts, so each can reach at most 32767.
 */
public class GoActivity$StatsBase {
    public short mDraws;
    public short mLosses;
    public short mWins;
    final GoActivity this$0;

    GoActivity$StatsBase(GoActivity goActivity) {
        this.this$0 = goActivity;
        this.mWins = 0;
        this.mDraws = 0;
        this.mLosses = 0;
    }
}
