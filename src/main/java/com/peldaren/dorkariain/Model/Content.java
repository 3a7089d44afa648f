package com.peldaren.dorkariain.Model;

/**
 * One post from posts/&lt;key&gt;, as the fragments fill it in.
 */
public class Content {
    /**
     * Any field stays null when the post lacks it.
     */
    public String title;
    public String body;
    public String wordCount;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
