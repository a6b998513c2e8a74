/*
 * Shows the book as a list of chapter groups or of search hits, and opens a chapter as HTML in a
 * WebView when a row is tapped. The list and the WebView take turns on screen: showChapter hides
 * the swipe layout and shows the WebView, and Back and search switch back. resultArray acts as the
 * mode flag: it is null for the chapter list and set for search hits, and the click handler reads
 * it to decide how to open a row. Pulling down downloads the chapters again in the background and
 * rebuilds the list if that succeeds.
 */
package com.synorex.poketmediaguide.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.ChapterManager;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.ResultManager;
import com.synorex.poketmediaguide.models.Chapter;
import com.synorex.poketmediaguide.models.SearchResult;

import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    // characters shown either side of a hit, as the script's neighSize
    static final int NEIGH_SIZE = 20;

    ListView listView;
    WebView webView;
    /**
     * Chapter groups in list order, so a row position indexes straight into it while resultArray
     * is null.
     */
    ArrayList<Chapter> chapterArray;
    /**
     * Null while the list shows chapters; after a search that found something, it holds the stored
     * hits in list order.
     */
    ArrayList<SearchResult> resultArray;
    /**
     * The last searched word, kept so a tapped hit can highlight it in the opened chapter.
     */
    String keyword;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Book");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>Book</font>"));

        listView = findViewById(R.id.listChapter);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposed to the page's script as myjava; on current Android only methods marked
        // @JavascriptInterface can be called from JavaScript, and returnValue only logs what the
        // script sends.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void returnValue(String value) {
                Log.d("POCKETMEDIAGUIDE", "> " + value);
            }
        }, "myjava");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resultArray == null) {
                    showChapter(chapterArray.get(position).getChapter_id(), "");
                } else {
                    SearchResult result = resultArray.get(position);
                    int page = result.getPageIndex();
                    // A hit opens the whole chapter that holds its page, and the trailing calls
                    // jump to that page and highlight the word. JSONObject.quote turns the keyword
                    // into a quoted, escaped JavaScript string, so page 12 and the word flu give
                    // MyApp_JumpTo(12);MyApp_HighlightAllOccurencesOfString("flu");.
                    showChapter(ChapterManager.getChapterByPage(page, MainActivity.this).getChapter_id(),
                            "MyApp_JumpTo(" + page + ");MyApp_HighlightAllOccurencesOfString("
                                    + JSONObject.quote(keyword) + ");");
                }
            }
        });
        showContents();
    }

    /**
     * Resetting resultArray to null first makes clicks count as chapter rows again; each row is
     * the group name followed by the description of that group's chapter, looked up by its id.
     */
    void showContents() {
        resultArray = null;
        chapterArray = ChapterManager.getChapterGroups(this);
        ArrayList<String> rows = new ArrayList<String>();
        for (Chapter chapter : chapterArray) {
            rows.add(chapter.getChapter_group() + ": "
                    + ChapterManager.getChapterByChapterId(chapter.getChapter_id(), this).getChapter_description());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    // Loads the chapter's pages, each after an anchor named by its page number, then the search script
    // and the calls to run once the page is loaded.
    void showChapter(int chapterId, String calls) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (Chapter page : ChapterManager.getChaptersByChapterID(chapterId, this)) {
            html.append("<a name=\"").append(page.getChapter_page()).append("\"></a>")
                    .append(page.getChapter_content());
        }
        // The calls script goes last, after every page and after the script from
        // Utils.getMyJavaScript.
        html.append(Utils.getMyJavaScript()).append("<script>").append(calls).append("</script></body></html>");
        // With a null base URL, relative links in the chapter content have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
        // The WebView takes the swipe layout's place on screen; onBackPressed and search reverse
        // this.
        swipeRefreshLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chapter and returns to the list; it leaves the activity only
        // when the list is already showing.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    void search(String word) {
        keyword = word;
        // Old hits are cleared first, so the stored results and the list built from them hold only
        // this keyword.
        ResultManager.deleteResult(this);
        String lower = word.toLowerCase();
        for (Chapter page : ChapterManager.getChapters(this)) {
            // Html.fromHtml strips the markup, so hits and their surrounding text come from the
            // visible text and not from tags or attributes.
            String text = Html.fromHtml(page.getChapter_content()).toString();
            String lowerText = text.toLowerCase();
            // After each hit the scan resumes past its end, so hits never overlap: searching aa in
            // aaaa finds two hits, at 0 and 2, not three.
            for (int idx = lowerText.indexOf(lower); idx >= 0; idx = lowerText.indexOf(lower, idx + lower.length())) {
                SearchResult result = new SearchResult();
                result.setPageIndex(page.getChapter_page());
                // Takes up to NEIGH_SIZE characters on each side, clamped to the text: a 3-letter
                // hit at index 5 of a 100-character page gives the substring from 0 to 28, since 5
                // - 20 is below zero and 5 + 3 + 20 = 28.
                result.setNeighboringText(text.substring(Math.max(0, idx - NEIGH_SIZE),
                        Math.min(text.length(), idx + lower.length() + NEIGH_SIZE)).trim());
                ResultManager.addNewResult(result, this);
            }
        }
        resultArray = ResultManager.getResults(this);
        // With no hits the chapter list comes back, and showContents also resets resultArray to
        // null.
        if (resultArray.size() == 0) {
            Toast.makeText(this, "No results", Toast.LENGTH_LONG).show();
            showContents();
            return;
        }
        ArrayList<String> rows = new ArrayList<String>();
        for (SearchResult result : resultArray) {
            rows.add(result.getNeighboringText());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The hits are shown in the list, so any open chapter is closed.
        webView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        Log.d("POCKETMEDIAGUIDE", "fetchBook");
        // The spinner stays on until DownloadDataAsyncTask finishes, whether it succeeds or not.
        swipeRefreshLayout.setRefreshing(true);
        new DownloadDataAsyncTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        if (item.getItemId() == R.id.action_search) {
            final EditText etKeyword = new EditText(this);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Search the book");
            alertDialog.setView(etKeyword);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Search",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String word = etKeyword.getText().toString().trim();
                            // Blank or whitespace-only input closes the dialog without a search.
                            if (word.length() > 0) {
                                search(word);
                            }
                        }
                    });
            alertDialog.show();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    class DownloadDataAsyncTask extends AsyncTask<Void, String, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean from LibraryManager.downloadChapters decides in onPostExecute between
            // rebuilding the list and showing a failure toast.
            return LibraryManager.downloadChapters(
                    Utils.getUserId(getApplicationContext()), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            // Only a successful download rebuilds the list, so after a failure the earlier
            // chapters stay on screen.
            if (result) {
                showContents();
            } else {
                Toast.makeText(MainActivity.this, "Download failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
