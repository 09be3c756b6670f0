/*
 * Mutable per-key check-in tally: count holds check-ins not yet pushed, and total is only ever
 * incremented here.
 */
package unnamed;

public final class CheckinCounter {

    public int count = 0;

    public int total = 0;
}
