package com.pelvolia.cn.activitys;

/** The book city, as the shelf opens it. */
public class BookstoreDetailActivity extends BookCityActivity {
}
