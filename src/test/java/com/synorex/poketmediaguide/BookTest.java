/*
 * Drives the chapter-reading screen from start to finish. Each test starts with a signed-in user
 * and a MainActivity whose chapter list begins empty and is filled by a pull. Two helpers do the
 * work: one reads the HTML last loaded into the WebView, and one runs a search through the
 * action-bar dialog. That way the tests check what the screen rendered. They cover opening a
 * chapter and going back, a search whose result rows open the matching chapter, and a search with
 * no hits.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.synorex.poketmediaguide.activities.MainActivity;
import com.synorex.poketmediaguide.manager.ResultManager;
import com.synorex.poketmediaguide.models.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BookTest extends BackendTestBase {
    private MainActivity book;
    private ListView list;
    private WebView web;

    /**
     * The empty-list check before the pull shows that chapters arrive only through the pull. The
     * later count of four depends on this order.
     */
    @Before
    public void downloadTheBook() {
        signIn("ann@example.com", "secret");
        book = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = book.findViewById(R.id.listChapter);
        web = book.findViewById(R.id.webView);
        assertEquals(0, list.getAdapter().getCount());
        pull(book);
    }

    /**
     * Reads only content loaded through loadDataWithBaseURL, the way this screen renders chapters.
     */
    private String shown() {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Types the keyword into the dialog's EditText and presses the positive button. It then idles
     * so the search work and the list update finish before any assertion.
     */
    private void search(String keyword) {
        shadowOf(book).clickMenuItem(R.id.action_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(keyword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pullListsTheChaptersAndATapShowsOneWithTheScript() {
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Travel health: Altitude sickness", list.getAdapter().getItem(2));
        // A null view at position 2 opens the third chapter, the one the title check above names.
        list.performItemClick(null, 2, 2);
        String html = shown();
        // Comparing the two indexOf results checks that the heading anchored 4 is rendered before
        // the paragraph anchored 5.
        assertTrue(html.indexOf("<a name=\"4\"></a><h2>Altitude sickness</h2>") < html.indexOf("<a name=\"5\"></a><p>If symptoms"));
        assertTrue(html.contains("function MyApp_HighlightAllOccurencesOfString(keyword)"));
        // The page's script can reach Java only through the interface registered under the name
        // "myjava".
        assertTrue(shadowOf(web).getJavascriptInterface("myjava") != null);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Back while a chapter is showing hides the WebView and brings the pull-to-refresh list
        // back, instead of leaving the activity.
        book.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void searchFindsEveryHitAndATapOpensItsChapter() {
        search("WATER");
        // Search hits are kept by ResultManager and read back through the application context.
        List<SearchResult> results = ResultManager.getResults(app);
        assertEquals(3, results.size());
        // Hits come back in page order, here 1, 3 and 6, and each carries a snippet of the text
        // around it.
        assertEquals(1, results.get(0).getPageIndex());
        assertEquals("under cool running water for twenty minutes.", results.get(0).getNeighboringText());
        assertEquals(3, results.get(1).getPageIndex());
        assertEquals(6, results.get(2).getPageIndex());
        // After a search the list shows hit snippets instead of chapter titles. Row 2 is the third
        // hit's snippet.
        assertEquals(results.get(2).getNeighboringText(), list.getAdapter().getItem(2));

        list.performItemClick(null, 2, 2);
        String html = shown();
        assertTrue(html.contains("<a name=\"6\"></a><h2>Traveller's diarrhoea</h2>"));
        // Opening a hit adds a script that jumps to anchor 6 and highlights the keyword exactly as
        // it was typed.
        assertTrue(html.contains("<script>MyApp_JumpTo(6);MyApp_HighlightAllOccurencesOfString(\"WATER\");</script>"));
    }

    @Test
    public void aSearchWithNoHitSaysSo() {
        search("malaria");
        // With no hits, the toast appears, the stored results stay empty and the list keeps the
        // four chapter titles.
        assertEquals("No results", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ResultManager.getResults(app).size());
        assertEquals(4, list.getAdapter().getCount());
    }
}
