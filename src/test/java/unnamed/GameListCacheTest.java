/*
 * Saves three moves through GameListCache.saveGameEntry and reads the list file back through
 * CacheLoader, under the key from CacheKeys.toFileKey. The same package saved twice stays a single
 * first entry with the later type. A package whose name is a prefix of another's is added as its
 * own entry after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cached game list, as games moved between the tabs are written to it. */
@RunWith(RobolectricTestRunner.class)
public class GameListCacheTest {
  @Test
  public void eachMovedGameIsKeptOnceUnderItsOwnPackage() throws Exception {
    GameListCache.saveGameEntry("com.example.racing2", "Street Racing 2", 1);
    // Moved again while it is the only game in the list.
    GameListCache.saveGameEntry("com.example.racing2", "Street Racing 2", 2);
    // A package whose name starts the other's.
    GameListCache.saveGameEntry("com.example.racing", "Street Racing", 1);

    JSONArray games = new JSONArray(CacheLoader.readString(CacheKeys.toFileKey("listFileCache")));
    assertEquals(2, games.length());
    assertEquals("com.example.racing2", games.getJSONObject(0).getString("pname"));
    assertEquals("2", games.getJSONObject(0).getString("type"));
    assertEquals("com.example.racing", games.getJSONObject(1).getString("pname"));
  }
}
