/*
 * Shows the caller's name, number and chosen background over the lock screen, and turns taps into
 * broadcasts. onCreate binds the views, looks up a contact name for the number from the starting
 * intent, draws the background from HawkHelper state, and registers a local receiver that finishes
 * the activity when the call ends. onDestroy unregisters that receiver and unbinds the views. The
 * activity answers or rejects nothing itself; it only sends the action string to
 * CallActionReceiver.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.custom.CustomVideoView;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.DynamicImageView;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.HawkHelper;
import com.norretro.caller.name.announcer.receiver.CallActionReceiver;
import com.norretro.caller.name.announcer.receiver.CallReceiver;
import com.norretro.caller.name.announcer.utils.Utils;

import butterknife.Unbinder;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Themed incoming-call screen, opened by CallService with extra "phone_number". Accept and reject
 * go to CallActionReceiver; the "<package>.endCall" broadcast of CallReceiver closes the screen.
 */
public class CallActivity extends AppCompatActivity {

    CircleImageView imgAvatar;
    TextView txtName;
    TextView txtPhoneNumber;
    DynamicImageView imgBgCall;
    ImageView imgAccept;
    ImageView imgReject;
    CustomVideoView vdoBgCall;
    private Unbinder unbinder;

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so only
     * broadcasts sent through that local manager reach it.
     */
    private final BroadcastReceiver endCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen show above the keyguard, switch the display on, and keep it on while
        // this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        // The view fields are null until this binding runs, so every use of them comes after it.
        unbinder = new CallActivity_ViewBinding(this);

        String phoneNumber = getIntent().getStringExtra("phone_number");
        String name = CallReceiver.getContactName(this, phoneNumber);
        // A null contact name falls back to the unknown-caller string.
        txtName.setText(name != null ? name : getString(R.string.cc_unknown_caller));
        txtPhoneNumber.setText(phoneNumber);
        showBackground();

        imgAccept.setOnClickListener(view -> sendCallAction(Utils.ACCEPT_CALL));
        imgReject.setOnClickListener(view -> sendCallAction(Utils.DECLINE_CALL));
        LocalBroadcastManager.getInstance(this).registerReceiver(endCallReceiver,
                new IntentFilter(getPackageName() + ".endCall"));
    }

    /**
     * The chosen image, or the chosen video looping without sound; the layout's own background
     * while none is chosen.
     */
    private void showBackground() {
        String background = HawkHelper.getBackground();
        // The video flag counts only when a background is stored. With nothing chosen, both
        // branches below are skipped and the video view stays gone.
        boolean video = background != null && HawkHelper.isBackgroundVideo();
        vdoBgCall.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // Looping and muting go on the MediaPlayer that VideoView hands over once it is
            // prepared.
            vdoBgCall.setOnPreparedListener(player -> {
                player.setLooping(true);
                player.setVolume(0f, 0f);
            });
            vdoBgCall.setVideoURI(Uri.parse(background));
            vdoBgCall.start();
        } else if (background != null) {
            imgBgCall.setImageURI(Uri.parse(background));
        }
    }

    private void sendCallAction(String action) {
        // Addressed to CallActionReceiver by class, so no other receiver gets the accept or
        // decline action.
        sendBroadcast(new Intent(action).setClass(this, CallActionReceiver.class));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endCallReceiver);
        unbinder.unbind();
        super.onDestroy();
    }
}
