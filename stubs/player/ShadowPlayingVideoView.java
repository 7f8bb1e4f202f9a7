package player;

import android.media.MediaPlayer;
import android.widget.VideoView;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Stand-in for a device's video playback (not rebuilt): a VideoView plays its path through a
 * MediaPlayer, Robolectric's, which knows only the files that the host run gave media info
 * (ShadowMediaPlayer.addMediaInfo) and plays them in looper time. The player goes to the prepared
 * and completion listeners, and a start() that came before the player was prepared takes effect
 * once it is. Nothing is drawn.
 */
@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowVideoView {
	private MediaPlayer player;
	private boolean prepared;
	private boolean playing;

	@Implementation
	protected void setVideoPath(String path) {
		stopPlayback();
		super.setVideoPath(path);
		player = new MediaPlayer();
		player.setOnPreparedListener(mp -> {
			prepared = true;
			if (getOnPreparedListener() != null) {
				getOnPreparedListener().onPrepared(mp);
			}
			if (playing) {
				mp.start();
			}
		});
		player.setOnCompletionListener(mp -> {
			playing = false;
			if (getOnCompletionListener() != null) {
				getOnCompletionListener().onCompletion(mp);
			}
		});
		// A path the player refuses throws here, where a real VideoView reports it to its error
		// listener instead.
		try {
			player.setDataSource(path);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		player.prepareAsync();
	}

	@Implementation
	protected void start() {
		super.start();
		playing = true;
		if (prepared) {
			player.start();
		}
	}

	@Implementation
	protected int getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	@Implementation
	protected void stopPlayback() {
		super.stopPlayback();
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		playing = false;
	}
}
