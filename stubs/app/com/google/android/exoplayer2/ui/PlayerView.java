// Stand-in for ExoPlayer 2's PlayerView: a plain black view; as the stand-in player decodes
// nothing, there is no video to draw or to resize.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
