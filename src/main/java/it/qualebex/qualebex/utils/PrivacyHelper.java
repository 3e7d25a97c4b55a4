/*
 * Turns two phrases inside the localized sign-up privacy text into tappable links on a TextView.
 * Each phrase is found by indexOf in the string resource and gets a ClickableSpan over its
 * characters. Tapping a span opens a web page with an ACTION_VIEW intent, and a toast is shown
 * when no activity can handle it. The text is then set on the view with LinkMovementMethod so taps
 * reach the spans.
 */
package it.qualebex.qualebex.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.R;

public class PrivacyHelper
{
    /**
     * The text is read from the view's own Context, so this must run after the TextView is built.
     */
    public static void setSignPrivacyLink(TextView textView)
    {
        String text = textView.getContext().getString(R.string.sign_up_privacy);
        Spannable spannable = new SpannableStringBuilder(text);

        String privacy = "Termini di Servizio";
        String termini = "Informativa sulla Privacy";

        // Precondition: the string resource must contain both phrases exactly. Otherwise indexOf
        // gives -1 and setSpan receives an invalid range.
        int indexPrivacy = text.indexOf(privacy);
        int indexTermini = text.indexOf(termini);

        // This span covers the phrase held in privacy. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://town-reporter.example/privacy-applicazioni"));
                    textView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(textView.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the default drawing runs here, so the phrase keeps the standard link colour
                // and underline.
                super.updateDrawState(ds);
            }
        }, indexPrivacy, indexPrivacy + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This second span covers the phrase held in termini. It opens the same address as the
        // first span.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://town-reporter.example/privacy-applicazioni"));
                    textView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(textView.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, indexTermini, indexTermini + termini.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
