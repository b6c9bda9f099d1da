/*
 * Checks the item pipeline under Robolectric, using the application context. JSON listings, from a
 * bundled asset or a string, are parsed into Item objects, filtered, and have YouTube ids and
 * search suggestions pulled from them. The items are stored and queried through ItemsDAO, and
 * launch, rating, share and update-day values go through PreferenceUtils. The DAO test needs the
 * items table empty at its start, and its last step drops that table.
 */
package com.games.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.games.application.ApplicationSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Maps each item to its id when ids is true, else to its image, so a whole list can be checked
	 * in order with one assertEquals.
	 */
	private static List<String> field(List<Item> items, boolean ids) {
		List<String> values = new ArrayList<String>();
		for (Item item : items)
			values.add(ids ? item.getId() : item.getImage());
		return values;
	}

	/**
	 * Values are pasted in unescaped, so name, url and domain must not contain quotes; selftext,
	 * thumbnail and created are the same in every child.
	 */
	private static String child(String name, String url, String domain, int score) {
		return "{\"data\":{\"name\":\"" + name + "\",\"title\":\"T " + name + "\",\"selftext\":\"\",\"url\":\"" + url
				+ "\",\"thumbnail\":\"th\",\"domain\":\"" + domain + "\",\"created\":1400000000.5,\"score\":" + score + "}}";
	}

	@Test
	public void parseDataFromAssetKeepsImgurAndYoutube() {
		// The asset gives four items; the last is a YouTube entry whose image field holds the bare
		// video id, and whose thumb is built from that id.
		List<Item> items = AppUtils.parseData(context);
		assertEquals(List.of("t3_a1", "t3_a2", "t3_a3", "t3_a4"), field(items, true));
		assertEquals(List.of("http://i.imgur.com/aB1cD2.jpg", "http://i.imgur.com/eF3gH4.jpg",
				"http://i.imgur.com/iJ5kL6.gif", "Xy12_ab-CD3"), field(items, false));
		assertEquals("http://i.ytimg.com/vi/Xy12_ab-CD3/default.jpg", items.get(3).getThumb());
		assertEquals("all", items.get(0).getType());
		assertEquals(1400000003, items.get(0).getDateCreated());
	}

	@Test
	public void parseDataFromListingFiltersAndTypes() {
		// Only the gallery link and the youtu.be link survive parsing; the album link and the self
		// post are dropped.
		String json = "{\"data\":{\"children\":[" + child("g", "http://imgur.com/gallery/Gx1", "imgur.com", 5) + ","
				+ child("y", "https://youtu.be/Yt_2-x", "youtube.com", 9) + ","
				+ child("a", "http://imgur.com/a/Al3", "imgur.com", 1) + ","
				+ child("s", "http://self/post", "self.aww", 2) + "]}}";
		List<Item> items = AppUtils.parseData(json, "hot");
		assertEquals(List.of("g", "y"), field(items, true));
		// The gallery page URL becomes a direct jpg on i.imgur.com, while youtu.be/Yt_2-x yields
		// just its id.
		assertEquals(List.of("http://i.imgur.com/Gx1.jpg", "Yt_2-x"), field(items, false));
		assertEquals("hot", items.get(1).getType());
		assertEquals(9, items.get(1).getScore());
		assertEquals(List.of("g"), field(AppUtils.filterItems(items), true));
		// Unparseable input yields an empty list rather than an exception.
		assertTrue(AppUtils.parseData("not json", "hot").isEmpty());
	}

	@Test
	public void youtubeIdsAndSuggestions() {
		// The id ends at the first & or ?, and a URL that is not from YouTube gives an empty
		// string.
		assertEquals("Ab_1-2", AppUtils.getYoutubeVideoId("http://www.youtube.com/watch?v=Ab_1-2&t=3"));
		assertEquals("Cd3", AppUtils.getYoutubeVideoId("http://www.youtube.com/embed/Cd3?rel=0"));
		assertEquals("", AppUtils.getYoutubeVideoId("http://example.org/video"));
		// The first string of each inner pair inside the callback wrapper is kept; an empty array
		// and null input both give an empty list.
		assertEquals(List.of("elephant", "elephant baby"),
				AppUtils.parseGoogleSuggList("cb([\"ele\",[[\"elephant\",0],[\"elephant baby\",0]],{}])"));
		assertTrue(AppUtils.parseGoogleSuggList("cb([\"ele\",[]])").isEmpty());
		assertTrue(AppUtils.parseGoogleSuggList(null).isEmpty());
	}

	@Test
	public void itemsDaoStoresListsPagesAndFavourites() {
		ItemsDAO dao = new ItemsDAO(context);
		assertFalse(dao.isTableDataExists(DBHelper.TABLE_ITEMS));
		List<Item> items = AppUtils.parseData(context);
		dao.insertQuotes(items);
		// Inserting t3_a1 again still leaves four ids below, so a repeated id does not add a row.
		dao.insertQuotes(items.subList(0, 1));
		assertTrue(dao.isTableDataExists(DBHelper.TABLE_ITEMS));
		assertEquals(List.of("t3_a4", "t3_a1", "t3_a2", "t3_a3"), field(dao.getListQuotes(), true));
		// Offset 1 and count 2 within type "all"; no rows have type "hot".
		assertEquals(List.of("t3_a2", "t3_a3"), field(dao.getQuotesByLimit(1, 2, "all"), true));
		assertTrue(dao.getQuotesByLimit(0, 10, "hot").isEmpty());
		assertEquals("Direct elephant", dao.getQuoteDetails("t3_a3").getTitle());
		// An unknown id returns an Item with a null id, not null itself.
		assertNull(dao.getQuoteDetails("none").getId());

		// The return value says whether an id matched a row.
		assertTrue(dao.updateFavorite("t3_a2"));
		assertFalse(dao.updateFavorite("none"));
		assertEquals(List.of("t3_a2"), field(dao.getFavQuotes(), true));

		// An item with null text fields is stored, and the transaction is closed.
		Item bare = new Item();
		bare.setId("t3_b1");
		bare.setTitle("Bare");
		dao.insertQuotes(List.of(bare));
		// Checks that the insert ended its transaction even with null fields.
		assertFalse(ApplicationSingleton.getDB().inTransaction());
		assertEquals("Bare", dao.getQuoteDetails("t3_b1").getTitle());

		// The table itself is dropped, not just emptied, which the sqlite_master lookup confirms.
		dao.deleteAllTables();
		Cursor tables = ApplicationSingleton.getDB().rawQuery(
				"SELECT name FROM sqlite_master WHERE name = ?", new String[] { DBHelper.TABLE_ITEMS });
		assertEquals(0, tables.getCount());
		tables.close();
	}

	@Test
	public void playerFlagsInPreferences() {
		// Each call returns the count before the increment: 0, then 1, leaving 2 stored.
		assertEquals(0, PreferenceUtils.updateAppLaunch(context));
		assertEquals(1, PreferenceUtils.updateAppLaunch(context));
		assertEquals(2, PreferenceUtils.getNumberOfTimesAppLaunched(context));
		assertFalse(PreferenceUtils.isRatingDone(context));
		PreferenceUtils.commitRatingDone(context);
		assertTrue(PreferenceUtils.isRatingDone(context));
		PreferenceUtils.commitShare(context, true);
		assertTrue(PreferenceUtils.isShareDone(context));
		// The promo day reads -1 until it is written, and it is kept apart from the data day.
		assertEquals(-1, PreferenceUtils.getPromoDataUpdatedDay(context));
		PreferenceUtils.commitDataUpdatedDay(context, 100);
		PreferenceUtils.commitPromoDataUpdatedDay(context, 200);
		assertEquals(100, PreferenceUtils.getDataUpdatedDay(context));
		assertEquals(200, PreferenceUtils.getPromoDataUpdatedDay(context));
	}
}
