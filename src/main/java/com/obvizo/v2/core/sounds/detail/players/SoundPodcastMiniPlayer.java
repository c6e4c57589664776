/*
 * Shows a compact audio player bar whose text, spinner, buttons and seek bar are all tinted with
 * one caption colour. The constructors only pass through to RelativeLayout. initUI must be called
 * afterwards to inflate the child views, because every findViewById lookup here depends on that
 * inflation. initUI colours the texts, spinner and background, then manageButtonsColor builds
 * state-dependent images for the play/pause, forward and rewind buttons and tints the seek bar.
 * onTouchEvent consumes every touch that reaches the player itself.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Mini player for Sound podcast
 *
 */
public class SoundPodcastMiniPlayer extends RelativeLayout {

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPodcastMiniPlayer(Context context) {
        super(context);
    }

    /**
     * Inflates sound_mini_player with attachToRoot true, adding its views as children of this
     * layout, then applies captionsColor to texts, the loading spinner, buttons and seek bar, and
     * backgroundColor to the whole bar.
     */
    public void initUI(Context context, int captionsColor, int backgroundColor) {
        LayoutInflater.from(context).inflate(R.layout.sound_mini_player, this, true);

        //Set texts color
        ((TextView)findViewById(com.obvizo.v2.R.id.miniplayer_title)).setTextColor(captionsColor);
        ((TextView)findViewById(com.obvizo.v2.R.id.miniplayer_start)).setTextColor(captionsColor);
        ((TextView)findViewById(com.obvizo.v2.R.id.miniplayer_end)).setTextColor(captionsColor);

        //Set progressbar spinner color
        ((ProgressBar)findViewById(com.obvizo.v2.R.id.miniplayer_progress)).getIndeterminateDrawable().mutate().setColorFilter(captionsColor, PorterDuff.Mode.MULTIPLY);

        //Set background color
        setBackgroundColor(backgroundColor);

        //Set button color
        manageButtonsColor(context, captionsColor);
    }

    /**
     * Use for handling buttons states and colors
     */
    private void manageButtonsColor(Context context, int captionColor) {

        // Each icon is loaded as a vector and also copied to a bitmap; the half-opacity variants
        // use the BitmapDrawable copy, and the fully opaque states use the vector itself.
        Resources res = context.getResources();

        ////// Play/Pause buttons

        //////// Pause
        //disabled=false ; pressed=false ; checked=true
        VectorDrawableCompat provisoirePause = DataManager.getVectorDrawableFromResource(R.drawable.player_pause_button_retina);
        Bitmap bitmapVectorPause = UiUtils.drawableToBitmap(provisoirePause);
        BitmapDrawable bitmapdrawablePause = new BitmapDrawable(res, bitmapVectorPause);

        StateListDrawable playPauseDrawable = new StateListDrawable();
        // StateListDrawable draws the first entry whose states all match the view, so the order of
        // the addState calls decides what appears; a selected button gets the pause icon, and
        // others fall through to the play entries.
        playPauseDrawable.addState(new int[] {android.R.attr.state_selected}, provisoirePause);
        //disabled=false ; pressed=true ; checked=true
        playPauseDrawable.addState(new int[] {android.R.attr.state_selected,android.R.attr.state_pressed}, UiUtils.addOpacity(bitmapdrawablePause, 0.5F));

        //////// Play
        VectorDrawableCompat provisoirePlay = DataManager.getVectorDrawableFromResource(R.drawable.player_play_button_retina);
        Bitmap bitmapVectorPlay = UiUtils.drawableToBitmap(provisoirePlay);
        BitmapDrawable bitmapdrawablePlay = new BitmapDrawable(res, bitmapVectorPlay);

        //disabled=false ; pressed=true ; checked=false
        playPauseDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bitmapdrawablePlay, 0.5F));
        //disabled=true
        playPauseDrawable.addState(new int[] {-android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
        //fallback
        playPauseDrawable.addState(new int[0], provisoirePlay);

        ImageButton miniplayerPlay = (ImageButton)findViewById(com.obvizo.v2.R.id.miniplayer_play);
        miniplayerPlay.setImageDrawable(playPauseDrawable);
        // MULTIPLY tinting applies the caption colour on top of whichever state image is drawn.
        miniplayerPlay.setColorFilter(captionColor, PorterDuff.Mode.MULTIPLY);

        ////// Fast Forward
        StateListDrawable miniplayerForwardDrawable = new StateListDrawable();
        VectorDrawableCompat provisoireForward = DataManager.getVectorDrawableFromResource(R.drawable.player_right_button_retina);
        Bitmap bitmapVectorForward = UiUtils.drawableToBitmap(provisoireForward);
        BitmapDrawable bitmapdrawableForward = new BitmapDrawable(res, bitmapVectorForward);

        //pressed=true
        //disabled=true
        miniplayerForwardDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bitmapdrawableForward, 0.5F));
        // Pressed and disabled states both show the same half-opacity forward bitmap.
        miniplayerForwardDrawable.addState(new int[] {-android.R.attr.state_enabled}, UiUtils.addOpacity(bitmapdrawableForward, 0.5F));
        //fallback
        miniplayerForwardDrawable.addState(new int[0], provisoireForward);

        ImageButton miniplayerForward = (ImageButton)findViewById(com.obvizo.v2.R.id.miniplayer_forward);
        miniplayerForward.setImageDrawable(miniplayerForwardDrawable);
        miniplayerForward.setColorFilter(captionColor, PorterDuff.Mode.MULTIPLY);

        ////// Rewind
        StateListDrawable miniplayerRewindDrawable = new StateListDrawable();

        VectorDrawableCompat provisoireRewind = DataManager.getVectorDrawableFromResource(R.drawable.player_left_button_retina);
        Bitmap bitmapVectorRewind = UiUtils.drawableToBitmap(provisoireRewind);
        BitmapDrawable bitmapdrawableRewind = new BitmapDrawable(res, bitmapVectorRewind);

        //pressed=true
        //disabled=true
        miniplayerRewindDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bitmapdrawableRewind, 0.5F));
        // The rewind button gets the same pressed, disabled and fallback scheme as the forward
        // button.
        miniplayerRewindDrawable.addState(new int[] {-android.R.attr.state_enabled}, UiUtils.addOpacity(bitmapdrawableRewind, 0.5F));
        //fallback
        miniplayerRewindDrawable.addState(new int[0], provisoireRewind);

        ImageButton miniplayerRewind = (ImageButton)findViewById(com.obvizo.v2.R.id.miniplayer_rewind);
        miniplayerRewind.setImageDrawable(miniplayerRewindDrawable);
        miniplayerRewind.setColorFilter(captionColor, PorterDuff.Mode.MULTIPLY);

        ////// SeekBar Buttons
        //Seekbar - Thumb Drawable
        Drawable seekbarThumb = res.getDrawable(R.drawable.sound_podcast_miniplayer_thumb);
        // The thumb is taken from resources and tinted here before it is set on the seek bar.
        seekbarThumb.setColorFilter(captionColor, PorterDuff.Mode.MULTIPLY);

        SeekBar seekBar = (SeekBar)findViewById(com.obvizo.v2.R.id.miniplayer_seekbar);
        seekBar.setThumb(seekbarThumb);

        //Seekbar - Background
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        // The cast relies on the layout giving the seek bar a LayerDrawable; tinting it applies to
        // all of its layers at once.
        progressDrawable.setColorFilter(captionColor, PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Returning true for every event consumes touches that land on the bar's own area, so they do
     * not pass through to views behind it; child buttons and the seek bar still handle their own
     * touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Override this method to intercept all the Touch events running through our MiniPlayer
        return true;
    }

}
