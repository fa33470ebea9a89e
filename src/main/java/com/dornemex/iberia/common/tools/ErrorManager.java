/*
 * Shows errors to the user as Android toasts or dialogs, through one shared instance that is
 * created on first use. The newer overloads take a FragmentManager and build AlertFragmentDialog
 * subclasses. Each subclass receives its title, message and optional URL in an argument Bundle and
 * turns them into the display Bundle in init(). The deprecated overloads build plain AlertDialogs
 * against a HomeFragment's activity. The FragmentManager overload that takes an ErrorResponse also
 * records it, so getLastError can return the most recent one.
 */
package com.dornemex.iberia.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.dornemex.commontools.R;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.classes.ErrorResponse;
import com.dornemex.iberia.common.classes.HomeFragment;

public class ErrorManager {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ErrorManager instance;

    /**
     * These are keys for the dialog argument Bundles. URL carries the link that ServerErrorDialog
     * opens, and TITLE_ID and MESSAGE_ID carry string resource ids that are read back in init().
     */
    private static final String URL = "url";
    private static final String TITLE_ID = "titleId";
    private static final String MESSAGE_ID = "messageId";

    /**
     * Only the ErrorResponse overload that takes a FragmentManager writes this field; the other
     * overloads leave it unchanged.
     */
    private ErrorResponse lastError;

    /**
     * Private, so instances come only from getInstance.
     */
    private ErrorManager() {
        super();
    }

    public static ErrorManager getInstance() {
        if (instance == null)
            instance = new ErrorManager();
        return instance;
    }

    /**
     * @deprecated Forma anterior. Sin fragments. Obsoleta.
     */
    @Deprecated
    public void showError(final ErrorResponse error,
                          final HomeFragment fragment) {
        // The activity is read once here and captured by the click listener, which uses it to open
        // the URL and to finish.
        final Activity activity = fragment.getActivity();
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(activity);
        builderAlert.setTitle(R.string.error);


        String message = "";
        int max = error.getMessages().size();
        // Codes 100 and 106 replace the server text with local string resources. Any other code
        // joins every message with "<br>", so messages a and b give "a<br>b<br>", with a trailing
        // break.
        switch (error.getServerErrorCode()) {
            case 100:
                message = activity.getString(R.string.unexpected_error);
                break;
            case 106:
                message = activity.getString(R.string.conection_error);
                break;
            default:
                for (int i = 0; i < max; i++) {
                    message = message.concat(error.getMessages().get(i)).concat("<br>");
                }
                break;
        }

        builderAlert.setMessage(message);
        builderAlert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-null URL takes priority: the browser intent is started and the
                        // activity finished. Otherwise only code 100 returns the fragment to home.
                        if (error.getUrl() != null) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(error.getUrl())));
                            activity.finish();
                        } else if (error.getServerErrorCode() == 100) {
                            dialog.dismiss();
                            fragment.returnToHome();
                        }
                    }
                });
        // The dialog can be cancelled with the back key exactly when isModal() returns true.
        builderAlert.setCancelable(error.isModal());
        builderAlert.show();
    }

    /**
     * @deprecated Forma anterior. Sin fragments.
     */
    @Deprecated
    public void showError(String message, HomeFragment fragment, OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());

        dialog.setTitle(R.string.error);

        dialog.setMessage(message);

        dialog.setPositiveButton(android.R.string.ok, listener);

        dialog.show();
    }

    /**
     * @deprecated Forma anterior. Sin fragments.
     */
    @Deprecated
    public void showError(String message, HomeFragment fragment) {
        // This default listener cancels the dialog, so OK only closes it.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        showError(message, fragment, listener);
    }

    /**
     * @deprecated Forma anterior. Sin fragments. Obsoleta.
     */
    @Deprecated
    public void showErrorYesNoQuestion(String message, HomeFragment fragment, OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());

        dialog.setTitle(R.string.error);

        dialog.setMessage(message);

        dialog.setPositiveButton(android.R.string.yes, listener);
        // Both buttons share one listener, which tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        dialog.setNegativeButton(android.R.string.no, listener);

        dialog.show();
    }

    public void showError(final ErrorResponse error, FragmentManager fm) {
        // Recorded before either display path, so the toast case is recorded too.
        lastError = error;
        String message = "";
        int max = error.getMessages().size();
        // Messages are separated by "\n" here, as toasts show them; the default dialog below, which
        // shows the text as HTML, turns them into "<br>" like the older overload.
        for (int i = 0; i < max; i++) {
            message = message.concat(error.getMessages().get(i)).concat("\n");
        }

        // A positive toast_seconds shows a toast instead of a dialog. Values above 2 use
        // LENGTH_LONG, 1 and 2 use LENGTH_SHORT, and zero or less goes to the dialog path.
        int time = error.getToast_seconds();
        if (time > 0) {
            // The toast context is the activity of the first fragment the manager holds, so the
            // manager must hold at least one attached fragment here.
            Context ctx = fm.getFragments().get(0).getActivity();
            if (time > 2) {
                Toast.makeText(ctx, message,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ctx, message,
                        Toast.LENGTH_SHORT).show();
            }
        } else {

            AlertFragmentDialog dialog = null;
            // Codes 100, 106 and 107 ignore the server messages and show fixed resource texts.
            // Other codes show the joined messages together with the error's URL, which is opened
            // when OK is pressed.
            switch (error.getServerErrorCode()) {
                case 100:
                    dialog = resourceTextDialog(R.string.error, R.string.unexpected_error);
                    break;
                case 106:
                    dialog = resourceTextDialog(R.string.error, R.string.conection_error);
                    break;
                case 107:
                    dialog = resourceTextDialog(R.string.error, R.string.session_error);
                    break;

                default:
                    dialog = new ServerErrorDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString(AlertFragmentDialog.INTENT_MESSAGE, message);
                    arguments.putString(URL, error.getUrl());
                    dialog.setArguments(arguments);
                    break;
            }
            dialog.setCancelable(error.isModal());
            // Every dialog shown from this class uses the same "error" tag.
            dialog.show(fm, "error");
        }
    }


    /**
     * Builds a TextDialog from a title resource and a literal message. It is shown only when fm is
     * non-null and is always cancelable, and any exception from show is swallowed, so a failed
     * display is silent.
     */
    private void showDialog(final int title, final String message, FragmentManager fm) {

        AlertFragmentDialog dialog = new TextDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE_ID, title);
        arguments.putString(AlertFragmentDialog.INTENT_MESSAGE, message);
        dialog.setArguments(arguments);
        if (dialog != null) {
            if (fm != null) {
                dialog.setCancelable(true);
                try {
                    dialog.show(fm, "error");
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same as the text variant, except that both title and message are resource ids, passed
     * through ResourceTextDialog.
     */
    private void showDialog(final int title, final int message, FragmentManager fm) {
        AlertFragmentDialog dialog = resourceTextDialog(title, message);
        if (dialog != null) {
            if (fm != null) {
                dialog.setCancelable(true);
                try {
                    dialog.show(fm, "error");
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Uses the platform alert title instead of the error title.
     */
    public void showAlert(String message, FragmentManager fm) {
        showDialog(android.R.string.dialog_alert_title, message, fm);
    }

    public void showError(String message, FragmentManager fm) {
        showDialog(R.string.error, message, fm);
    }

    public void showError(int message, FragmentManager fm) {
        showDialog(R.string.error, message, fm);
    }

    /**
     * Returns null until the first ErrorResponse has been passed to the FragmentManager overload.
     */
    public ErrorResponse getLastError() {
        return lastError;
    }

    /** A one-button dialog whose title and message are the given string resources. */
    private static AlertFragmentDialog resourceTextDialog(int title, int message) {
        AlertFragmentDialog dialog = new ResourceTextDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE_ID, title);
        arguments.putInt(MESSAGE_ID, message);
        dialog.setArguments(arguments);
        return dialog;
    }

    // The dialogs are named classes whose values travel in their arguments, so the fragment
    // manager can create them again after a rotation or a process restore.
    public static class ServerErrorDialog extends AlertFragmentDialog {
        @Override
        public void OnPositiveButton() {
            // With no URL the positive button only closes the dialog. With a URL, a view intent
            // opens it and the hosting activity finishes.
            if (getArguments().getString(URL) != null) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(URL))));
                getActivity().finish();
            }
        }

        @Override
        public void OnNegativeButton() {

        }

        @Override
        public Bundle init() {

            Bundle b = new Bundle();
            b.putString(INTENT_TITLE, getString(R.string.error));
            // HTML collapses the line breaks that join the messages, so they become <br>.
            b.putString(INTENT_MESSAGE, getArguments().getString(INTENT_MESSAGE).replace("\n", "<br>"));
            b.putBoolean(INTENT_HTML, true); // se manda en formato HTML
            b.putString(INTENT_BUTTON_POSITIVE, getString(android.R.string.ok));

            return b;
        }
    }

    /**
     * Takes its title as a resource id and its message as text; both button callbacks do nothing.
     */
    public static class TextDialog extends AlertFragmentDialog {
        @Override
        public void OnPositiveButton() {

        }

        @Override
        public void OnNegativeButton() {

        }

        @Override
        public Bundle init() {
            Bundle b = new Bundle();
            b.putString(INTENT_TITLE, getString(getArguments().getInt(TITLE_ID)));
            b.putString(INTENT_MESSAGE, getArguments().getString(INTENT_MESSAGE));
            b.putString(INTENT_BUTTON_POSITIVE, getString(android.R.string.ok));
            return b;
        }
    }

    /**
     * Reads both title and message as string resource ids, so each must be a valid id or getString
     * throws.
     */
    public static class ResourceTextDialog extends AlertFragmentDialog {
        @Override
        public void OnPositiveButton() {

        }

        @Override
        public void OnNegativeButton() {

        }

        @Override
        public Bundle init() {
            Bundle b = new Bundle();
            b.putString(INTENT_TITLE, getString(getArguments().getInt(TITLE_ID)));
            b.putString(INTENT_MESSAGE, getString(getArguments().getInt(MESSAGE_ID)));
            b.putString(INTENT_BUTTON_POSITIVE, getString(android.R.string.ok));
            return b;
        }
    }
}
