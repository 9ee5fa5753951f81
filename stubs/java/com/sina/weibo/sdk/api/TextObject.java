// Stand-in for the Sina Weibo SDK: not the real SDK; the text part of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
