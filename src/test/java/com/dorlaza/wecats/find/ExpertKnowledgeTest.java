/*
 * Walks from the find tab to its web pages and checks which URL each WebViewActivity loads and
 * what title it shows, against the base URL of TestSupport's backend. One test opens an article
 * from the expert knowledge list. One opens the exchange-rate and translate pages from the tab.
 * The third delivers a second start to a WebViewActivity that is already running, through
 * newIntent.
 */
package com.dorlaza.wecats.find;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.find.activity.ExpertKnowledgeActivity;
import com.dorlaza.wecats.find.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dorlaza.wecats.TestSupport.waitUntil;
import static com.dorlaza.wecats.find.FindSupport.list;
import static com.dorlaza.wecats.find.FindSupport.next;
import static com.dorlaza.wecats.find.FindSupport.row;
import static com.dorlaza.wecats.find.FindSupport.rows;
import static com.dorlaza.wecats.find.FindSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertKnowledgeTest {

    @Test
    public void articleOpensInTheWebView() {
        FindSupport.signIn(2, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_expertknowledge).performClick();
        ExpertKnowledgeActivity screen = next(tab, ExpertKnowledgeActivity.class);
        ListView articles = list(screen);
        // The rows come in after the screen opens, so the test waits for all three before reading
        // them.
        waitUntil(() -> rows(articles) == 3);
        assertEquals("信用证付款的常见风险", text(row(articles, 1), R.id.TV_theme));
        assertEquals("刘律师", text(row(articles, 1), R.id.TV_author));

        // Opens the second article, whose theme and author were read from the row above.
        row(articles, 1).performClick();
        WebViewActivity page = next(screen, WebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The row at index 1 maps to article/2.html under the fmall-goods-admin path of the
        // backend's base URL.
        assertEquals(TestSupport.backend().baseUrl() + "fmall-goods-admin/article/2.html", shadowOf(web).getLastLoadedUrl());
        // The article's theme becomes the page title.
        assertEquals("信用证付款的常见风险", text(page, R.id.title_name));
    }

    @Test
    public void exchangeRateAndTranslatePagesOpenOnTheConfiguredServer() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_currencyConverter).performClick();
        // The tab stays in place after each start, so it can be clicked again; each click starts
        // its own WebViewActivity.
        assertEquals(TestSupport.backend().baseUrl() + "fmall-goods-admin/exchange.html", loadedUrl(next(tab, WebViewActivity.class)));
        tab.findViewById(R.id.TV_translator).performClick();
        assertEquals(TestSupport.backend().baseUrl() + "fmall-goods-admin/translate.html", loadedUrl(next(tab, WebViewActivity.class)));
    }

    @Test
    public void aPageStartedOverTheRunningOneShowsTheNewUrlAndTitle() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_currencyConverter).performClick();
        // A controller is kept on the started page, so the second start can be delivered to this
        // same instance instead of a new one.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup();
        assertEquals(TestSupport.backend().baseUrl() + "fmall-goods-admin/exchange.html", loadedUrl(page.get()));
        tab.findViewById(R.id.TV_translator).performClick();
        // CLEAR_TOP | SINGLE_TOP: the system hands the new start to the page already running
        page.newIntent(shadowOf(tab).getNextStartedActivity());
        // The same page object now shows the translate URL, so handling the new intent reloads the
        // web view.
        assertEquals(TestSupport.backend().baseUrl() + "fmall-goods-admin/translate.html", loadedUrl(page.get()));
        // The title is replaced with the one carried by the second start, not left at the
        // exchange-rate page's title.
        assertEquals("在线翻译", text(page.get(), R.id.title_name));
    }

    private static String loadedUrl(WebViewActivity page) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        // getLastLoadedUrl stays null until the page calls loadUrl, so the helper waits for the
        // first load before returning it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }
}
