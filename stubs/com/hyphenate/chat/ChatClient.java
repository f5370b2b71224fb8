// Stand-in for the Hyphenate (easemob kefu) ChatClient: a plain stand-in for the chat service;
// no one is ever signed in.
package com.hyphenate.chat;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return false;
    }
}
