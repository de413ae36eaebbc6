/*
 * Builds an overlay of controls for a video: a title at the top and a translucent bar of
 * equal-width text buttons at the bottom, each passing its press to the player set by
 * setMediaPlayer. setAnchorView moves the overlay into a container and starts it hidden. A tap on
 * the overlay itself toggles show and hide, and show refreshes the play label, the volume alpha
 * and the ad-only buttons from the player's state. Most buttons also set a flag that the owner can
 * read and reset.
 */
package com.zalnodex.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The controls over a playing video: title, play/pause, replay, sound, quality, video list, full
 * screen, share and (for ads) skip and ad detail. Each button tells the player's screen.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * May be null; every listener checks for that before calling it.
     */
    private MotherlodeMediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * True between show() and hide(); the overlay's own click listener reads it to decide which
     * one to call.
     */
    private boolean showing;
    /**
     * Set by seven of the nine buttons (not skip or ad detail); only setHasUserInteractive clears
     * it.
     */
    private boolean hasUserInteractive;

    public final TextView titleView;
    public final TextView pauseButton;
    public final TextView replayButton;
    public final TextView volumeButton;
    public final TextView qualityButton;
    public final TextView listButton;
    public final TextView fullScreenButton;
    public final TextView shareButton;
    public final TextView skipButton;
    public final TextView adDetailButton;

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // ARGB black with alpha 0x66, about 40% opaque.
        bar.setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        pauseButton = addButton(bar, "❚❚");
        replayButton = addButton(bar, "↺");
        volumeButton = addButton(bar, "♪");
        qualityButton = addButton(bar, "HD");
        listButton = addButton(bar, "☰");
        fullScreenButton = addButton(bar, "⤢");
        shareButton = addButton(bar, "⇪");
        skipButton = addButton(bar, "»");
        adDetailButton = addButton(bar, "ⓘ");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Replay, quality and list start hidden; setReplayVideoButtonShow, showQualityButton and
        // setVideoListButtonShow reveal them, and show() never changes them.
        replayButton.setVisibility(GONE);
        qualityButton.setVisibility(GONE);
        listButton.setVisibility(GONE);

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player == null) {
                    return;
                }
                // Chooses the action from the player's state before the press, then relabels the
                // button from the state the player reports afterward.
                if (player.isPlaying()) {
                    player.onPausePress();
                } else {
                    player.onStartPress();
                }
                updatePausePlay();
            }
        });
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player != null) {
                    player.onReplayPress();
                }
            }
        });
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player != null) {
                    // Asks for the opposite of the current mute state, then dims or restores the
                    // icon from what the player now reports.
                    player.onVolumeOnClick(!player.isMute());
                    updateVolume();
                }
            }
        });
        qualityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player != null) {
                    player.onQualityPress();
                }
            }
        });
        listButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player == null) {
                    return;
                }
                // Toggles between full screen with list and without, based on the player's current
                // state.
                if (player.isFullScreenWithList()) {
                    player.onHideFullScreenWithListPress();
                } else {
                    player.onShowFullScreenWithListPress();
                }
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player == null) {
                    return;
                }
                if (player.isFullScreen()) {
                    player.onCloseFullScreenPress();
                } else {
                    player.onShowFullScreenPress();
                }
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userInteracted();
                if (player != null) {
                    player.onSharePress();
                }
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and ad detail call the player without marking user interaction.
                if (player != null) {
                    player.onAdSkip();
                }
            }
        });
        adDetailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.onDfpDetailPress();
                }
            }
        });
        // Handles taps that no button consumes, since the title and the bar have no listeners of
        // their own.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // 8dp converted to pixels and truncated; for example, at density 2.0 this gives 16px and
        // at 1.5 it gives 12px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 splits the bar evenly among the visible buttons; a GONE button
        // gives up its share.
        bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void userInteracted() {
        hasUserInteractive = true;
    }

    public void setMediaPlayer(MotherlodeMediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * Puts the controls over the given view.
     */
    public void setAnchorView(ViewGroup view) {
        // Detaches from any current parent first, because a view can have only one parent and
        // addView would throw otherwise.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor = view;
        anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden, so the controls appear only after show() or a tap.
        hide();
    }

    public void show() {
        showing = true;
        updatePausePlay();
        updateVolume();
        // With no player, both ad buttons are hidden; otherwise skip follows isAd and detail
        // follows its own query.
        boolean ad = player != null && player.isAd();
        skipButton.setVisibility(ad ? VISIBLE : GONE);
        adDetailButton.setVisibility(player != null && player.isShowADDetailButton() ? VISIBLE : GONE);
        // The children are the title and the bar; the buttons inside the bar keep whatever
        // visibility was set on them.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public void hide() {
        showing = false;
        // INVISIBLE rather than GONE keeps the title and bar in the layout, so the space they take
        // does not change.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setHasUserInteractive(boolean hasUserInteractive) {
        this.hasUserInteractive = hasUserInteractive;
    }

    public boolean hasUserInteractive() {
        return hasUserInteractive;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setReplayVideoButtonShow(boolean show) {
        replayButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Shows the quality button with the quality in use; an empty one hides it.
     */
    public void showQualityButton(String quality) {
        // Hidden for null or empty text, or when a set player says no; with no player, any
        // non-empty text shows. The label is still set even when the button is hidden.
        boolean show = quality != null && quality.length() > 0 && (player == null || player.isShowQualityButton());
        qualityButton.setText(quality);
        qualityButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVideoListButtonShow(boolean show) {
        listButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Goes through the same listener as a tap, so it also marks user interaction.
     */
    public void pauseButtonPerformClick() {
        pauseButton.performClick();
    }

    public void volumeButtonPerformClick() {
        volumeButton.performClick();
    }

    private void updatePausePlay() {
        // Shows the pause symbol only while playing; with no player it shows play.
        pauseButton.setText(player != null && player.isPlaying() ? "❚❚" : "▶");
    }

    private void updateVolume() {
        // Mute dims the icon to 40% opacity; with no player the icon stays at full opacity.
        volumeButton.setAlpha(player != null && player.isMute() ? 0.4f : 1f);
    }
}
