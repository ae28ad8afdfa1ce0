package com.prirotor.cs.sdk.view.photopicker.activity;

/**
 * The screenshot preview of the ticket forms: the chat's preview, started with the same extras.
 */
public class PreViewImageActivity extends CustomerChatPreViewActivity {
}
