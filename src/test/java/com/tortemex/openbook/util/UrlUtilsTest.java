/*
 * Checks that UrlUtils reads a URL's query into a map and writes changed values back into the same
 * URL.
 */
package com.tortemex.openbook.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;

/** How the list screens ask for another page of the same list. */
public class UrlUtilsTest {

    @Test
    public void anotherPageKeepsTheOtherParametersInTheirOrder() {
        String url = "http://mobile.book.example/RC/book/category.htm?page=1&total=0&type=105";
        HashMap<String, String> queries = UrlUtils.getQueries(url);
        queries.put("page", "3");
        queries.put("total", "4");
        // The values pass through a HashMap, whose iteration order is unspecified, yet page, total
        // and type stay in the URL's order.
        assertEquals("http://mobile.book.example/RC/book/category.htm?page=3&total=4&type=105",
                UrlUtils.setQueries(url, queries));
    }

    @Test
    public void aUrlWithoutQueryGetsOne() {
        HashMap<String, String> queries = UrlUtils.getQueries("http://a.example/x.htm");
        assertEquals(0, queries.size());
        queries.put("key", "");
        // A URL without a query gains a question mark, and an empty value is written as key=.
        assertEquals("http://a.example/x.htm?key=", UrlUtils.setQueries("http://a.example/x.htm", queries));
    }
}
