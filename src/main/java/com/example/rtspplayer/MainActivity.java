/*
 * Builds an RTSP address from a host field and a port field and asks LibVLC to play it. It then
 * waits for player events that EventHandler passes to a Handler. A progress dialog stays up until
 * an error event replaces it with an alert, or a video-output event with positive data opens
 * VideoPlayerActivity. The handler is registered on each Play click and removed in onDestroy.
 */
package com.example.rtspplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Util;

public class MainActivity extends Activity {
	protected static final String TAG = "MainActivity/Vlc"; 
    private TextView editUri;
    private TextView port;
    private ProgressDialog progressDialog;
    private LibVLC mLibVLC = null;
     private boolean isnet = false;
     
	 private static final String HEAD = "rtsp://";
		
	 private static final String SUFFIX = "/PSIA/Streaming/channels/2?videoCodecType=H.264";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editUri = (TextView) findViewById(R.id.editUri);
        port = (TextView) findViewById(R.id.Port);

        // All work happens on click, so typing into the fields has no effect until Play is
        // pressed.
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The handler is registered before the fields are checked, so even a click
                    // with blank fields leaves it registered for later events.
                    EventHandler em = EventHandler.getInstance();
                    em.addHandler(handler);
                   // Both fields must be non-blank after trimming; otherwise the click does
                   // nothing and shows no message.
                   if (editUri.getText().toString() != null
                       && !editUri.getText().toString().trim().equals("") && port.getText().toString() != null
                       && !port.getText().toString().trim().equals("")) {
            
                    mLibVLC = Util.getLibVlcInstance();
                    if (mLibVLC != null) {
                     // This dialog cannot be cancelled by the user. Only the
                     // MediaPlayerEncounteredError branch or the MediaPlayerVout branch with
                     // positive data dismisses it.
                     progressDialog = ProgressDialog.show(MainActivity.this, "Prompt",
                       "Connecting device\uff0cwaiting...", true, false);
                        	String pathUri=HEAD + editUri.getText().toString() + ":" + port.getText().toString() +SUFFIX; 
                        	mLibVLC.playMRL(pathUri);
                    }
                   }
                } catch (LibVlcException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Cannot start the player!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further player events from reaching this activity's handler.
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(handler);
        // System.exit ends the whole process, which also closes any VideoPlayerActivity started
        // from here.
        System.exit(0);

        super.onDestroy();
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs on the UI thread; each
     * event Bundle carries an int "event" and, for some events, an int "data".
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        Log.d(TAG, "liukai: Event = " + msg.getData().getInt("event"));
         switch (msg.getData().getInt("event")) {
            // These codes are ignored on purpose; unlike the default branch, they are not logged.
            case 260:
                break;
            case 261:
                break;
            case 262:
                break;
            case EventHandler.MediaPlayerEndReached:
                break;
         case EventHandler.MediaPlayerEncounteredError:
           // The progress dialog is shown before playMRL, so it is expected to exist when this
           // event arrives.
           progressDialog.dismiss();
           AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("Prompt Info")
             .setMessage("Cannot connect to camera!")
             .setNegativeButton("OK", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
              
              }
             }).create();
           // Touching outside does not close the alert, so the user must press OK, which only
           // closes it.
           dialog.setCanceledOnTouchOutside(false);
           dialog.show();
          break;
    case EventHandler.MediaPlayerVout:
  Log.d(TAG, "liukai: call VideoPlayerActivity");
  // A data value of zero or less leaves the progress dialog showing and waits for a later event.
  if (msg.getData().getInt("data") > 0) {
  	progressDialog.dismiss();
  	Intent intent = new Intent();
  	intent.setClass(getApplicationContext(), VideoPlayerActivity.class);
  	startActivity(intent);
  }
  break;
    case 268:
                break;
            
    default:
                    Log.d(TAG, "Event not handled ");
                    break;
            }
        
        
        
        }
        
    };
}
