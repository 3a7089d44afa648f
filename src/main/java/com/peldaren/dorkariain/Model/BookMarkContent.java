package com.peldaren.dorkariain.Model;

/**
 * A bookmarked post, read from posts/&lt;contentId&gt; like any other.
 */
public class BookMarkContent extends Content {
}
