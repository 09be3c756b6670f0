/*
 * Orders GameMessage objects descending by sortKey, then descending by sortTime on ties, because
 * each comparison runs second against first; e.g. key b sorts before a.
 */
package unnamed;

import com.ralvera.model.GameMessage;

import java.util.Comparator;

public final class RecordComparator implements Comparator
{
    final GameBar bar;

    public RecordComparator(GameBar bar) {
        this.bar = bar;
    }

    public final int compare(Object left, Object right) {
        GameMessage first = (GameMessage)left;
        GameMessage second = (GameMessage)right;
        int result = second.sortKey.compareTo(first.sortKey);
        if(result == 0) {
            result = second.sortTime.compareTo(first.sortTime);
        }

        return result;
    }
}
