/*
 * Shows a dialog that asks for a board name and, when confirmed, posts a BoardCreationEvent on the
 * default EventBus. Nothing here creates the board, so a subscriber to that event has to act on
 * it. Cancel only closes the dialog.
 */
package com.cydedex.gettyimages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cydedex.androidconnect.events.BoardCreationEvent;

import org.greenrobot.eventbus.EventBus;

public class BoardUtils {

    public static void showCreateBoardDialog(final Context c) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);

        LayoutInflater inflater = LayoutInflater.from(c);
        View dialogView = inflater.inflate(R.layout.dialog_create_board, null);
        dialogBuilder.setView(dialogView);

        // Final so the anonymous listener can read the field's text when the positive button is
        // tapped, not when the dialog is built.
        final EditText boardName = (EditText) dialogView.findViewById(R.id.editText_boardName);

        dialogBuilder.setTitle(c.getResources().getString(R.string.board_creation_name));
        dialogBuilder.setPositiveButton(c.getResources().getString(R.string.board_creation_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The description is always the fixed text "Description", and `this` is the
                // anonymous OnClickListener, not the Context.
                EventBus.getDefault().post(new BoardCreationEvent("Description", boardName.getText().toString(), this));
            }
        });
        dialogBuilder.setNegativeButton(c.getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

}
