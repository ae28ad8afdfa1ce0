package com.prirotor.cs.sdk.view.photopicker.activity;

/**
 * The image picker of the ticket forms: the chat's picker, started with the same extras.
 */
public class PickerImageActivity extends CustomerChatPickerActivity {
}
