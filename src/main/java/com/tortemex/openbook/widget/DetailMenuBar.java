package com.tortemex.openbook.widget;

/**
 * The menu bar of the reading screen.
 */
public class DetailMenuBar {
}
