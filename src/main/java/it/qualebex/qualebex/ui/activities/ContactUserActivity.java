/*
 * Screen for writing a message to an author about an object id and sending it through FeedCtrl.
 * open packs the author id, title and object id into the intent, and onCreate unpacks them and
 * wires the views. A CharCounterWatcher keeps the remaining-character counter current.
 * onSendMessage rejects blank text and uses isSending so that one request at a time is in flight.
 * It closes the screen on success and shows the error panel on failure.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

public class ContactUserActivity extends CoreActivity {
    /**
     * Shown as the counter's starting value. CharCounterWatcher counts down from its own literal
     * 512, so the two numbers must change together.
     */
    public static final int MAX_MESSAGE_LENGTH = 512;
    public static final String KEY_OBJECT_ID = " object_id";
    public static final String KEY_AUTHOR_NAME = "author-title";
    public KeyboardUtil keyboardUtil;
    public LinearLayout dialogContainer;
    public EditText messageInput;
    public QualeBexTextView dialogText;
    public ImageView dialogStatusIcon;

    public FeedCtrl feedCtrl;

    public boolean isSending;

    public String authorId = "";
    public String authorTitle;
    public String objectId= "";

    public static void open(Context context, String authorId, String authorTitle, String objectId)
    {
        Intent intent = new Intent(context, ContactUserActivity.class);
        // This literal key is repeated in onCreate's check and read, so all three sites must use
        // the same string.
        intent.putExtra("comment-author-id", authorId);
        intent.putExtra(KEY_AUTHOR_NAME, authorTitle);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_user);
        Intent intent = getIntent();

        // Without an author id there is nobody to message, so the screen closes before any view is
        // wired and the fields keep their defaults.
        if (intent == null || !intent.hasExtra("comment-author-id")) {
            onBackPressed();
            return;
        }

        this.authorId = intent.getStringExtra("comment-author-id");
        this.authorTitle = intent.getStringExtra(KEY_AUTHOR_NAME);
        this.objectId = intent.getStringExtra(KEY_OBJECT_ID);

        CNToolbar.build(this)
                .showBack()
                .setTitle(R.string.contact_user_toolbar_title,  CNToolbar.GRAVITY_CENTER);

        LinearLayout contactUserMessageContainer = findViewById(R.id.contact_user_message_container);
        messageInput = findViewById(R.id.contact_user_message);
        QualeBexTextView maxLengthCounter = findViewById(R.id.contact_user_message_max_words);
        QualeBexTextView cancelBtn = findViewById(R.id.contact_user_cancel_btn);
        QualeBexTextView confirmBtn = findViewById(R.id.contact_user_confirm_btn);
        TextView sendInfo = findViewById(R.id.contact_user_send_info);
        dialogContainer = findViewById(R.id.contact_user_dialog_container);
        dialogText = findViewById(R.id.contact_user_dialog);
        dialogStatusIcon = findViewById(R.id.contact_user_dialog_status_icon);

        String sendMessageTo = getString(R.string.contact_user_send) + " " + authorTitle;
        sendInfo.setText(sendMessageTo);

        String maxLengthText = String.valueOf(MAX_MESSAGE_LENGTH);
        maxLengthCounter.setText(maxLengthText);

        // The counter starts at the full length and is rewritten after each edit with what
        // remains.
        messageInput.addTextChangedListener(new CharCounterWatcher(maxLengthCounter));

        Typeface italicTypeface = Typeface.createFromAsset(getAssets(), "fonts/Figtree-Regular.ttf");
        messageInput.setTypeface(italicTypeface);


        keyboardUtil = new KeyboardUtil(this);

        // A tap anywhere on the message container focuses the input, so the whole box behaves as
        // the text field.
        contactUserMessageContainer.setOnClickListener(v -> messageInput.requestFocus());

        cancelBtn.setOnClickListener(v -> onBackPressed());

        confirmBtn.setOnClickListener(item -> onSendMessage());

        // The error panel is hidden only by tapping it. showDialogError shows it but nothing else
        // hides it.
        dialogContainer.setOnClickListener(v -> dialogContainer.setVisibility(View.GONE));

        feedCtrl = new FeedCtrl(this);
    }

    private void onSendMessage() {
        // While a request is in flight, a second tap only hides the keyboard, so repeated taps
        // never start a second send.
        if (isSending) {
            keyboardUtil.hideKeyboard();
            return;
        }

        String message = messageInput.getText().toString();

        // Whitespace-only text counts as empty, but a message that passes is sent untrimmed.
        if (message.trim().isEmpty()) {
            showDialogError(getString(R.string.error_contact_user_message_is_empty));
            return;
        }

        // The flag is set before the request starts and cleared in both callbacks; nothing else
        // resets it.
        isSending = true;
        keyboardUtil.hideKeyboard();

        feedCtrl.sendUserMessage(authorId, objectId, message, new CoreController.ParsedResponse() {
            @Override
            public void onSuccess(Object response) {
                // Success closes the screen through the same back path as the cancel button.
                isSending = false;
                onBackPressed();
            }

            @Override
            public void onError(String errorMessage) {
                // The controller's error message is shown unchanged, and the flag is cleared so
                // the user can tap send again.
                showDialogError(errorMessage);
                isSending = false;
            }
        });
    }


    /**
     * Sets the red error icon and the message, then reveals the panel, which stays until tapped.
     */
    public void showDialogError(String message) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.round_error_red);
        dialogStatusIcon.setImageDrawable(drawable);
        dialogText.setText(message);
        dialogContainer.setVisibility(View.VISIBLE);
    }
}
