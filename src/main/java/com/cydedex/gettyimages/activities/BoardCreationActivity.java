/*
 * Form for creating a board or editing an existing one. It does the work by posting a
 * BoardCreationEvent or BoardUpdateRequestEvent on the default EventBus and then closing. The mode
 * comes from an int extra under sBoardCreationActivity_Type. The edit constant also reads a Board
 * parcelable under sBoards and prefills the name and description. The create constant or a missing
 * extra leaves both fields empty. onClick sends the create button to createBoard or editBoard by
 * that mode, and the back image to finish.
 */
package com.cydedex.gettyimages.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.androidconnect.events.BoardUpdateRequestEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.R;

import org.greenrobot.eventbus.EventBus;

public class BoardCreationActivity extends AAuthRequiredActivity implements View.OnClickListener {

    //Traits
    public static String sBoardCreationActivity_Type = "BoardCreationActivity.Type";
    /**
     * Intent extra keys: the mode under the first, the Board to edit under this one.
     */
    public static String sBoards                     = "BoardCreationActivity.Boards";

    //Constants
    public static int sBOARDCREATIONACTIVITYTYPE_EDIT    = 10001;
    /**
     * Mode values that senders put under sBoardCreationActivity_Type and that onCreate and onClick
     * compare type against.
     */
    public static int sBOARDCREATIONACTIVITYTYPE_CREATE  = 10002;

    Button btnCreate;
    ImageView btnBack;

    EditText editName;
    EditText editDesc;

    TextView mTxtTitle;
    private Board mBoard;

    /**
     * type keeps defType (-1) when the intent has no type extra. onClick creates a board while
     * type equals defType or the create type; any other value takes the edit path.
     */
    int type = -1;
    int defType = -1;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_creation);

        btnCreate    = (Button)   findViewById( R.id.board_btn_create );
        btnBack      = (ImageView)    findViewById( R.id.board_creation_back );

        if(btnBack != null){
            btnBack.setOnClickListener(this);
        }

        if(btnCreate != null) {
            btnCreate.setOnClickListener( this );
        }

        editName = (EditText) findViewById( R.id.board_creation_name );
        editDesc = (EditText) findViewById( R.id.board_creation_desc );
        editName.setHintTextColor(getResources().getColor(R.color.white));
        editDesc.setHintTextColor(getResources().getColor(R.color.white));
        btnCreate.setOnClickListener( this );

        editDesc = (EditText) findViewById( R.id.board_creation_desc );

        // If the edit type arrives without a board extra, mBoard.getName() fails after the button
        // text has already changed. The catch prints the trace only when Logger.debug is set, and
        // the fields stay empty.
        try {
            type = getIntent().getIntExtra( sBoardCreationActivity_Type, defType );
            if (type == sBOARDCREATIONACTIVITYTYPE_EDIT) {
                mBoard = getIntent().getParcelableExtra( sBoards );
                btnCreate.setText( getResources().getString( R.string.board_edit_button ) );
                editName.setText( mBoard.getName() );
                editDesc.setText( mBoard.description );
            }
        } catch (Exception e){
            if(Logger.debug){ e.printStackTrace(); }
      }
    }

    @Override public void onDestroy() {
        super.onDestroy();

    }

    @Override public void finish() {
        super.finish();

    }

    @Override public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.board_creation_back:
                finish();
                break;

            case R.id.board_btn_create:
                // Only defType (no extra) and the create constant create a board. The edit
                // constant, or any other value such as 5, goes to editBoard.
                if (type == defType || type == sBOARDCREATIONACTIVITYTYPE_CREATE) {
                    createBoard();
                } else {
                    editBoard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty name sets an error on the field and returns from inside the try. That skips the
     * finish() at the end, so the form stays open for correction. A valid name posts the update
     * and closes the screen.
     */
    protected void editBoard(){
        try {
            //validate parameters for creating board...
            //check to make sure the input is valid for what we need to do....

            String name = editName.getText().toString();
            if(name == null){
                if(editName != null){
                    editName.setError(getString(com.cydedex.gettyimages.R.string.board_name_required));
                    editName.setText("");
                    return;
                }
            } else if (name.isEmpty()){
                editName.setError(getString(com.cydedex.gettyimages.R.string.board_name_required));
                editName.setText("");
                return;
            }

            // Passes the board id, then the description before the name, followed by a null final
            // argument. The description-before-name order matches how createBoard builds its
            // event.
            EventBus.getDefault().post(new BoardUpdateRequestEvent(
                    this,
                    mBoard.getId(),
                    editDesc.getText().toString(),
                    editName.getText().toString(), null));
            finish();
        }catch(Exception E){
            if(Logger.debug){E.printStackTrace();}
            Toast.makeText( this, getString( com.cydedex.gettyimages.R.string.unable_to_edit_board), Toast.LENGTH_LONG ).show(
            );
        }
        finish();
    }

    /**
     * Same name check as editBoard. On success, posts a BoardCreationEvent with this activity as
     * the last argument and closes. A failure shows a toast and also closes; only a failed name
     * check keeps the form open.
     */
    protected void createBoard(){
        try {
            //validate parameters for creating board...
            //check to make sure the input is valid for what we need to do....

            String name = editName.getText().toString();
            if(name == null){
                if( editName != null){
                    editName.setError(getString(com.cydedex.gettyimages.R.string.board_name_required));
                    editName.setText("");
                    return;
                }
            } else if( name.isEmpty() ){
                editName.setError(getString(com.cydedex.gettyimages.R.string.board_name_required));
                editName.setText("");
                return;
            }

            String desc = editDesc.getText().toString();
            EventBus.getDefault().post( new BoardCreationEvent(desc, editName.getText().toString(), this ) );
        }catch(Exception E){
            if(Logger.debug){E.printStackTrace();}
            Toast.makeText( this, getString( com.cydedex.gettyimages.R.string.unable_to_create_board), Toast.LENGTH_LONG ).show(
            );
        }
        finish();
    }
}
