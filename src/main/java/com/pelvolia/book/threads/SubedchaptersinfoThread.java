package com.pelvolia.book.threads;

/**
 * The subscribed-chapters loader the chapter menu keeps a field for; nothing starts it.
 */
public class SubedchaptersinfoThread extends Thread {
}
