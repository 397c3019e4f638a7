/*
 * Plays a playlist as a bound Android service, using a cast player when a cast session is
 * connected and a local player otherwise. Clients bind through AudioBinder, call the public
 * controls and register PlaybackListeners that receive state changes. Each playFromPlaylist
 * releases the previous player, saving its progress, and initPlayer builds a new one, wiring the
 * media session connector, queue navigator, notification manager and audio focus. The player's
 * callbacks then update playbackState and currentItem and pass each event to the listeners. Audio
 * focus changes, noisy-output broadcasts, cast session events and notification intents feed back
 * into play, pause and stop.
 */
package nl.fd.bnr.audio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import analytics.AnalyticsTracker;
import cast.CastHelper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import media.NotificationDescriptionAdapter;
import media.PlaylistItem;
import media.PlaylistModel;

import nl.fd.bnr.BNRApplication;
import nl.fd.bnr.R;
import nl.fd.bnr.data.model.entity.ShowV2;

import notification.NotificationActionReceiver;

import playback.ArtworkLoader;
import playback.CastPlayer;
import playback.LocalPlayer;
import playback.PlaybackController;

import repository.PlayStateRepository;
import repository.ProgressHistoryModel;
import repository.ShowRepository;

import timber.log.Timber;

/**
 * The bnr audio Service handles audio playback over local sound device and chromecast device.
 * The service shows a notification holding playback commands.
 */
public class AudioService extends Service {

  /**
   * Passed to LocalPlayer as its tag when initPlayer creates a local player.
   */
  private static final String logTag = AudioService.class.getName();

  @Inject protected ProgressHistoryModel progressHistory;
  protected PaywallController paywallController;
  @Inject protected AnalyticsTracker analyticsTracker;

  /**
   * Active player, null from releasePlayer until the next initPlayer; the public controls check it
   * for null before using it.
   */
  private PlaybackController player;
  /**
   * Queue exposed to listeners; add, move and remove replace it with a new PlaylistModel instead
   * of editing the existing one.
   */
  private PlaylistModel playlist;
  /**
   * Item reported to listeners; set by playFromPlaylist and the player's item callbacks, and
   * cleared only by a release that is not switching items.
   */
  private PlaylistItem currentItem;

  private PlayerNotificationManager notificationManager;
  private MediaSessionConnector mediaSessionConnector;
  private ArtworkLoader artworkLoader;
  /**
   * Remembered so that each player created in initPlayer starts with the last shuffle setting,
   * even if it was set while no player existed.
   */
  private boolean shuffleEnabled;
  /**
   * Notification-side copy of the queue, rebuilt on each initPlayer; moveItem, removeItem and
   * addItem update it so it stays in the same order as playlist.
   */
  private NotificationDescriptionAdapter descriptionAdapter;

  @Inject protected PlayStateRepository playStateRepository;
  @Inject protected ShowRepository showRepository;

  /**
   * Set on a transient focus loss when playback was PLAYING, and read and cleared when focus comes
   * back.
   */
  private boolean resumeAfterFocusLoss = false;

  /**
   * Created once in onCreate and reused by every player; only the connector around it is rebuilt
   * per player.
   */
  private MediaSessionCompat mediaSession = null;

  /**
   * Registered when the notification is posted and unregistered when it is cancelled.
   */
  private NotificationActionReceiver notificationActionReceiver = new NotificationActionReceiver();

  private AudioManager.OnAudioFocusChangeListener
          audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

    @Override
    public void onAudioFocusChange(int focusChange) {
      // A permanent loss does not set resumeAfterFocusLoss, so only a transient loss can lead to
      // an automatic resume on gain.
      switch (focusChange) {
        // play() also cancels any pending stopRunnable, so a regain inside the 30-second window
        // keeps the player alive.
        case AudioManager.AUDIOFOCUS_GAIN:
          Timber.d("Audio focus (re)gained. Will continue playing: %s", resumeAfterFocusLoss);
          if (resumeAfterFocusLoss) {
            play();
            resumeAfterFocusLoss = false;
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS:
          pause();
          // After a permanent focus loss, playback is stopped completely if play() is not called
          // within 30 seconds. play() and playFromPlaylist() cancel this timer.
          handler.postDelayed(stopRunnable, TimeUnit.SECONDS.toMillis(30L));
          break;
        // A duckable loss is handled like a transient one: playback pauses rather than lowering
        // its volume.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
          resumeAfterFocusLoss = getPlaybackState() == PlaybackState.PLAYING;
          pause();
          Timber.d("Playback paused because audio focus was temporarily lost. Was playing when focus was lost: %s", resumeAfterFocusLoss);
          break;
      }
    }
  };

  /**
   * Registered by isCastSessionConnected, which onCreate and every initPlayer call, and removed in
   * onDestroy and onTaskRemoved. Only session start, start failure, end and resume failure trigger
   * any action here.
   */
  private SessionManagerListener<Session>
          castSessionListener = new SessionManagerListener<Session>() {

    // Moves running local playback to the cast device: playFromPlaylist releases the local player,
    // and because a session is now connected, initPlayer creates a CastPlayer for the same item.
    private void onCastConnected() {
      Timber.d("Cast device has been connected.");
      if (playbackState == PlaybackState.PLAYING && player instanceof LocalPlayer) {
        Timber.d("Moving playback over to cast...");
        PlaylistItem current = getCurrentItem();
        // The local position is stored on the item before playFromPlaylist releases the local
        // player.
        current.setPosition(getPosition());
        // If the current item is not found in playlist, indexOf gives -1; playFromPlaylist then
        // releases the player but starts nothing.
        playFromPlaylist(playlist, playlist.getItems().indexOf(current));
        BNRApplication.Companion.getAppComponent().getCastStateHolder().setCastConnected(true);
      } else {
        BNRApplication.Companion.getAppComponent().getCastStateHolder().setCastConnected(false);
      }
    }

    // Has no effect while playing locally, so a cast session ending does not interrupt local
    // playback.
    private void onCastDisconnected() {
      Timber.d("Cast device has been disconnected. Setting state to stopped.");

      // Only do something if we're functioning as a cast player currently.
      if (player instanceof CastPlayer) {
        // Listeners see a pause before the stop.
        playbackState = PlaybackState.PAUSED;
        for (PlaybackListener listener : listeners) {
          listener.onPaused(getPlaylist(), getCurrentItem());
        }
        stop();
      }
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
      onCastDisconnected();
    }

    @Override
    public void onSessionEnded(Session session, int error) {
      onCastDisconnected();
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
      onCastConnected();
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
      onCastDisconnected();
    }

    // Intermediate session events need no action here.
    @Override
    public void onSessionStarting(Session session) {

    }

    @Override
    public void onSessionSuspended(Session session, int reason) {

    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {

    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {

    }

    @Override
    public void onSessionEnding(Session session) {

    }
  };

  /**
   * Registered in onCreate; set to null after unregistering so that onDestroy and onTaskRemoved do
   * not unregister it twice.
   */
  private NoisyAudioStreamReceiver noisyReceiver = null;
  private final IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

  /**
   * STOPPED until playback starts; WAITING from playFromPlaylist until the player reports
   * onPlaying.
   */
  private PlaybackState playbackState = PlaybackState.STOPPED;

  private final IBinder binder = new AudioBinder();

  /**
   * Handler() binds to the looper of the thread that constructs the service. It runs the progress
   * loop, the delayed stop and the delayed connectPlayer.
   */
  private final Handler handler = new Handler();

  // Reports the playback progress to the listeners every second.
  private final Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      if (getPlaybackState() == PlaybackState.PLAYING) {
        for (PlaybackListener listener : listeners) {
          listener.onProgress(getPlaylist(), getCurrentItem(), getPosition(), getDuration());
        }
      }
      // This reschedules itself every second no matter what the state is, replacing any pending run
      // so that only one loop goes. Reports are sent only while PLAYING, and the loop ends when
      // releasePlayer removes the callbacks.
      handler.removeCallbacks(this);
      handler.postDelayed(this, 1000L);
    }
  };

  // Stops playback when audio focus has been lost for too long.
  private final Runnable stopRunnable = this::stop;

  /**
   * Listeners are notified in the order they were added; addListener does not check for
   * duplicates, so a listener added twice receives every event twice.
   */
  private ArrayList<PlaybackListener> listeners = new ArrayList<>();

  /**
   * Called by the connector's metadata provider each time the session metadata is rebuilt.
   */
  private MediaMetadataCompat buildMetadata(PlaylistModel queue, Player exoPlayer) {
    // The item comes from the queue by the ExoPlayer window index. The artist falls back
    // to author, then description, then program name, then the default text.
    PlaylistItem item = queue.getItems().get(exoPlayer.getCurrentMediaItemIndex());
    String artist = item.getAuthor() != null ? item.getAuthor()
            : item.getDescription() != null ? item.getDescription()
            : item.getProgramName() != null ? item.getProgramName() : getString(R.string.author_default_text);
    String imageUrl = item.getImageUrl();
    Bitmap artwork = null;
    // Cached artwork is used first; on a cache miss it is loaded synchronously on the calling
    // thread. An item without an image URL gets the default artwork.
    if (imageUrl != null) {
      if (artworkLoader != null) {
        artwork = artworkLoader.getCachedArtwork(imageUrl);
        if (artwork == null) {
          artwork = artworkLoader.loadArtworkSync(this, imageUrl);
          Timber.d("Album fetched synchronously,");
        }
      }
    } else {
      artwork = artworkLoader.getDefaultArtwork();
    }
    Timber.v("Providing artwork for audio item: %s", artwork != null);
    // The session activity is reset to the current item's intent on every rebuild, so the session
    // opens that item. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
    // request code 0.
    mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, item.getIntent(),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    return new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, item.getImageUrl())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.getTitle())
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .build();
  }

  /**
   * Runs 100 ms after initPlayer starts the player; the null check covers a player released in the
   * meantime. Activating the session here makes it visible to controllers.
   */
  private void connectPlayer() {
    if (player != null) {
      mediaSessionConnector.setPlayer(player.getPlayer());
      notificationManager.setPlayer(player.getPlayer());
      mediaSession.setActive(true);
    }
  }

  /**
   * The channel id must match the one given to the PlayerNotificationManager builder in
   * initPlayer. IMPORTANCE_LOW keeps the notification silent, and Android treats re-creating an
   * existing channel id as an update.
   */
  private void createNotificationChannel() {
    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
            .createNotificationChannel(new NotificationChannel("notification_channel_player",
                    getString(R.string.notification_channel_player), NotificationManager.IMPORTANCE_LOW));
  }

  /**
   * Registers the cast session listener and checks whether a cast session is connected.
   */
  private boolean isCastSessionConnected() {
    // CastHelper may return null when no cast context is available; the result is then false and
    // no listener is registered.
    CastContext castContext = CastHelper.getCastContext(this);
    boolean connected = false;
    if (castContext != null) {
      castContext.getSessionManager().addSessionManagerListener(castSessionListener, Session.class);
      CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
      if (castSession != null && castSession.isConnected()) {
        connected = true;
      }
    }
    return connected;
  }

  @SuppressLint("CheckResult")
  private void initPlayer(PlaylistModel queue, int startIndex) {
    if (isCastSessionConnected()) {
      player = new CastPlayer();
    } else {
      player = new LocalPlayer(logTag);
    }
    player.setShuffleEnabled(shuffleEnabled);
    player.setContext(this);
    player.setAudioService(this);
    // The focus result is only logged; playback starts whether or not focus was granted.
    if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      Timber.v("Audio focus request granted.");
    } else {
      Timber.d("Audio focus request denied.");
    }
    player.setListener(new PlaybackController.Listener() {
      @Override
      public void onStopped() {
        // Connectors are detached before stop so that the session no longer refers to a player
        // that is being destroyed. stop tells the listeners.
        detachPlayer();
        stop();
      }

      @Override
      public void onCompleted() {
        // A show item uses its own ID. Any other item is looked up by audio ID and its show guid
        // is used instead; without a matching show, nothing is marked or reset.
        PlaylistItem item = getCurrentItem();
        if (item != null) {
          String id = item.getId();
          if (!item.isShow()) {
            ShowV2 show = showRepository.findShowByAudioId(id);
            if (show == null) {
              id = null;
            } else {
              id = show.getGuid();
            }
          }
          if (id != null) {
            playStateRepository.markPlayed(id);
            showRepository.markPlayed(id);
            Timber.i("Item with ID '%s' had been marked as played.", id);
            playStateRepository.savePosition(id, 0L, null);
            showRepository.savePosition(id, 0L, null);
            progressHistory.resetProgress(item);
            Timber.i("Position of item with ID '%s' has been set back to 0, so next play will start from the beginning.",
                    id);
          }
        }
        // Read before releasePlayer because hasNextItem returns false once player is null;
        // playNext, in turn, needs the player that is kept when there is a next item.
        boolean hasNext = hasNextItem();
        if (!hasNext) {
          // The last item releases everything, completed=true, so the zero position saved above is
          // kept and audio focus is abandoned.
          releasePlayer(true, false);
        }
        for (PlaybackListener listener : listeners) {
          listener.onCompleted(getPlaylist(), item);
        }
        if (hasNext) {
          playNext();
        }
      }

      @Override
      public void onPlaying() {
        // Running progressRunnable right away sends the first progress report and (re)starts the
        // one-second loop.
        analyticsTracker.track("playing");
        playbackState = PlaybackState.PLAYING;
        progressRunnable.run();
        for (PlaybackListener listener : listeners) {
          // currentItem is replaced with the item at the player's index only when neither that
          // item nor the description adapter's current item matches the current ID.
          int index = player.getPlayer().getCurrentMediaItemIndex();
          if (getPlaylist() != null && getPlaylist().getItems().size() > 0
                  && getPlaylist().getItems().size() > index) {
            PlaylistItem item = getPlaylist().getItems().get(index);
            if (!item.getId().equals(currentItem.getId()) && !descriptionAdapter
                    .getCurrentItem(player.getPlayer()).getId()
                    .equals(currentItem.getId())) {
              currentItem = item;
            }
            listener.onPlaying(getPlaylist(), getCurrentItem());
          }
        }
      }

      @Override
      public void onItemChanged(int index) {
        // An index past the end falls back to the previous index: with 3 items, index 3 selects
        // item 2.
        if (getPlaylist() != null && getPlaylist().getItems().size() > 0
                && index < getPlaylist().getItems().size()) {
          currentItem = getPlaylist().getItems().get(index);
        } else {
          currentItem = getPlaylist().getItems().get(index - 1);
        }
        for (PlaybackListener listener : listeners) {
          listener.onItemChanged(getPlaylist(), getCurrentItem());
        }
      }

      @Override
      public void onPaused() {
        // Running progressRunnable keeps the loop scheduled; it sends no report because the state
        // is no longer PLAYING.
        playbackState = PlaybackState.PAUSED;
        progressRunnable.run();
        for (PlaybackListener listener : listeners) {
          listener.onPaused(getPlaylist(), getCurrentItem());
        }
      }
    });
    // Nulls the old notification manager and connector so the check below always builds a fresh
    // connector for the new player.
    detachPlayer();
    createNotificationChannel();
    this.artworkLoader = new ArtworkLoader(this);
    if (this.mediaSessionConnector == null) {
      this.mediaSessionConnector = new MediaSessionConnector(mediaSession);
    }
    // The metadata provider reads the current playlist by the ExoPlayer window index, so items
    // added or removed later are found at their new index.
    this.mediaSessionConnector.setMediaMetadataProvider(exoPlayer -> buildMetadata(playlist, exoPlayer));
    // Reads the queue passed to initPlayer rather than the playlist field, so later add, move or
    // remove operations are not reflected in it.
    this.mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
      @Override
      public MediaDescriptionCompat getMediaDescription(Player exoPlayer, int windowIndex) {
        PlaylistItem item;
        // A window index beyond the queue falls back to the start item.
        if (windowIndex < queue.getItems().size()) {
          item = queue.getItems().get(windowIndex);
        } else {
          item = queue.getItems().get(startIndex);
        }
        Bundle extras = new Bundle();
        // Only the current window triggers fetching; other windows use artwork only when it is
        // already cached.
        if (artworkLoader != null && windowIndex < queue.getItems().size()) {
          int currentIndex = exoPlayer.getCurrentWindowIndex();
          String imageUrl = queue.getItems().get(windowIndex).getImageUrl();
          if (windowIndex == currentIndex) {
            Bitmap artwork = artworkLoader.getCachedArtwork(imageUrl);
            String nextImageUrl = null;
            String previousImageUrl;
            // Neighbour URLs are null at the edges: at index 0 there is no previous, and at the
            // last index there is no next.
            if (currentIndex > 0) {
              previousImageUrl = queue.getItems().get(currentIndex - 1).getImageUrl();
            } else {
              previousImageUrl = null;
            }
            if (currentIndex < queue.getItems().size() - 1) {
              nextImageUrl = queue.getItems().get(currentIndex + 1).getImageUrl();
            }
            if (artwork != null) {
              Timber.d("Album art set for index %d", windowIndex);
              extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
              // The current art is already cached, so a prefetch is started only to fill a missing
              // neighbour, and no invalidation is needed.
              if (artworkLoader.getCachedArtwork(previousImageUrl) == null
                      || artworkLoader.getCachedArtwork(nextImageUrl) == null) {
                artworkLoader.prefetchArtwork(AudioService.this, 1, previousImageUrl, imageUrl, nextImageUrl,
                        new ArtworkLoader.ArtworkLoadListener() {
                  @Override
                  public void onArtworkLoaded(Bitmap previous, Bitmap current, Bitmap next) {
                    Timber.v("Image prefetch complete, no invalidation will be done.");
                  }
                });
              }
            } else if (imageUrl != null) {
              Timber.v("Fetching new images for playlist position: %d", currentIndex);
              // After the fetch, invalidating the queue and metadata rebuilds them, and this
              // method then finds the artwork in the cache.
              artworkLoader.prefetchArtwork(AudioService.this, 1, previousImageUrl, imageUrl, nextImageUrl,
                      new ArtworkLoader.ArtworkLoadListener() {
                @Override
                public void onArtworkLoaded(Bitmap previous, Bitmap current, Bitmap next) {
                  Timber.v("Image fetch complete, invalidating media session metadata.");
                  if (mediaSessionConnector != null) {
                    mediaSessionConnector.invalidateMediaSessionQueue();
                    mediaSessionConnector.invalidateMediaSessionMetadata();
                  }
                }
              });
            }
          } else {
            Bitmap artwork = artworkLoader.getCachedArtwork(imageUrl);
            if (artwork != null) {
              Timber.d("Album art set for index %d", windowIndex);
              extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
            }
          }
        }
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
                .setMediaId(item.getId())
                .setTitle(item.getTitle())
                .setSubtitle(item.getSubtitle())
                .setDescription(item.getDescription())
                .setExtras(extras);
        // The icon URI is set even when the bitmap is not cached yet.
        if (item.getImageUrl() != null) {
          builder.setIconUri(Uri.parse(item.getImageUrl()));
        }
        return builder.build();
      }
    });
    descriptionAdapter = new NotificationDescriptionAdapter(this, this.artworkLoader, queue, startIndex);
    PlayerNotificationManager.NotificationListener notificationListener =
            new PlayerNotificationManager.NotificationListener() {
      // An ongoing notification puts the service in the foreground; a non-ongoing one leaves the
      // foreground but keeps the notification shown. Failures from either call are logged and
      // ignored.
      @Override
      public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        registerReceiver(notificationActionReceiver, NotificationActionReceiver.getIntentFilter());
        try {
          if (ongoing) {
            startForeground(notificationId, notification);
          } else {
            stopForeground(false);
          }
        } catch (Exception e) {
          Timber.e("An error occurred trying to start/stop foreground service " + e);
        }
      }

      // A user swipe-away tears the whole service down, just as if the task were removed.
      @Override
      public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        unregisterReceiver(notificationActionReceiver);
        if (dismissedByUser) {
          onTaskRemoved(null);
        }
      }
    };
    // Notification id 1 and the channel created in createNotificationChannel.
    notificationManager = new PlayerNotificationManager.Builder(this, 1, "notification_channel_player")
            .setMediaDescriptionAdapter(descriptionAdapter)
            .setNotificationListener(notificationListener)
            .build();
    notificationManager.setSmallIcon(R.drawable.ic_notification_logo);
    // Previous and next are shown in the collapsed notification view alongside play and pause.
    notificationManager.setUseNextActionInCompactView(true);
    notificationManager.setUsePreviousActionInCompactView(true);
    notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    // Starts playback right away; attaching to the session and notification is postponed 100 ms to
    // connectPlayer.
    player.start(getApplicationContext(), queue, startIndex);
    handler.postDelayed(() -> connectPlayer(), 100L);
  }

  /**
   * Both references are nulled, not only disconnected, so the next initPlayer builds new instances
   * bound to the new player.
   */
  private void detachPlayer() {
    if (notificationManager != null) {
      notificationManager.setPlayer(null);
      notificationManager = null;
    }
    if (mediaSessionConnector != null) {
      mediaSessionConnector.setPlayer(null);
      mediaSessionConnector = null;
    }
  }

  /**
   * Saves the playback progress of the current item and releases the player.
   *
   * @param completed     whether the position of the current item is set back to the beginning.
   * @param switchingItem whether another item is played right after, which keeps the current item and audio focus.
   */
  private void releasePlayer(boolean completed, boolean switchingItem) {
    // Position and item are read before the player is stopped and destroyed below.
    long position = getPosition();
    PlaylistItem item = getCurrentItem();
    if (item != null) {
      String id = item.getId();
      // Items that are not shows are resolved through their show ID here, unlike onCompleted,
      // which searches by audio ID.
      if (!item.isShow()) {
        ShowV2 show = this.showRepository.findShow(item.getShowId());
        id = show == null ? null : show.getGuid();
      }
      // Progress is persisted only when playback has advanced more than 30 seconds (30000 ms) past
      // the position saved for this item. For example, saved 60000 and current 95000 saves, but
      // current 85000 does not. A completed item keeps the position 0 that onCompleted saved.
      if (!completed && position - item.getSavedPosition() > 30000L) {
        long duration = getDuration();
        if (id != null) {
          playStateRepository.savePosition(id, position, duration);
          this.showRepository.savePosition(id, position, duration);
        }
        progressHistory.saveProgress(item, position, duration);
      }
      // The item carries its position in memory only when it resolved to an ID, so a later restart
      // can see where it stopped.
      if (id != null) {
        getCurrentItem().setPosition(completed ? 0L : position);
      }
    }
    // Ends the one-second progress loop.
    handler.removeCallbacks(progressRunnable);
    if (player != null) {
      player.stop();
      detachPlayer();
      player.destroy();
      // A full stop removes the notification; a switch keeps it so it does not flicker between
      // items.
      stopForeground(!switchingItem);
    }
    player = null;
    playbackState = PlaybackState.STOPPED;
    // When switching items, the current item and audio focus are kept for the next initPlayer.
    if (!switchingItem) {
      currentItem = null;
      ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }
  }

  public PlaylistItem getCurrentItem() {
    return currentItem;
  }

  /**
   * Without a player this returns 0, which releasePlayer then treats as no progress to save.
   */
  public long getPosition() {
    if (player != null) {
      return player.getCurrentPosition();
    }
    return 0L;
  }

  public long getDuration() {
    if (player != null) {
      return player.getDuration();
    }
    return 0L;
  }

  public PlaylistModel getPlaylist() {
    return playlist;
  }

  public PlaybackState getPlaybackState() {
    return playbackState;
  }

  /**
   * Both are required; the answer itself comes from the player.
   */
  public boolean hasNextItem() {
    if (playlist == null) {
      return false;
    }
    if (player == null) {
      return false;
    }
    return player.hasNext();
  }

  public boolean hasPreviousItem() {
    if (playlist == null) {
      return false;
    }
    if (player == null) {
      return false;
    }
    return player.hasPrevious();
  }

  /**
   * Example: on [A, B, C], moveItem(0, 2) removes A and inserts it at index 2, giving [B, C, A].
   * Without a player, nothing changes.
   */
  public void moveItem(int from, int to) {
    if (player != null) {
      // The player, the notification adapter and the playlist model are kept in the same order.
      player.moveItem(from, to);
      descriptionAdapter.moveItem(from, to);
      ArrayList<PlaylistItem> items = new ArrayList<>(playlist.getItems());
      items.add(to, items.remove(from));
      playlist = new PlaylistModel(items);
    }
  }

  /**
   * Sets PAUSED at once; the player's onPaused callback then tells the listeners.
   */
  public void pause() {
    if (player != null) {
      player.pause();
      playbackState = PlaybackState.PAUSED;
    }
  }

  /**
   * Resumes only from PAUSED with a live player. Any other case with a playlist starts again from
   * the first item.
   */
  public void play() {
    handler.removeCallbacks(stopRunnable);
    if (player != null && playbackState == PlaybackState.PAUSED) {
      player.play();
      playbackState = PlaybackState.PLAYING;
      progressRunnable.run();
    } else {
      if (playlist != null) {
        playFromPlaylist(playlist, 0);
      }
    }
  }

  /**
   * Sequence: onItemChanging for the old item, release keeping focus and notification, then
   * WAITING, onItemChanged and initPlayer for the new index.
   */
  public void playFromPlaylist(PlaylistModel queue, int index) {
    // Any pending stop after a focus loss is cancelled first, as in play().
    handler.removeCallbacks(stopRunnable);
    if (currentItem != null) {
      for (PlaybackListener listener : listeners) {
        listener.onItemChanging(getPlaylist(), getCurrentItem());
      }
    }
    releasePlayer(false, true);
    // An out-of-range or negative index leaves the service with no player in state STOPPED, while
    // currentItem and audio focus are kept.
    if (queue.getItems() != null && !queue.getItems().isEmpty() && queue.getItems().size() > index && index > -1) {
      currentItem = queue.getItems().get(index);
      playbackState = PlaybackState.WAITING;
      for (PlaybackListener listener : listeners) {
        listener.onItemChanged(getPlaylist(), getCurrentItem());
      }
      initPlayer(queue, index);
    }
  }

  /**
   * Only records analytics and asks the player to advance; currentItem changes later through the
   * player's onItemChanged callback.
   */
  public void playNext() {
    if (playlist == null) {
      Timber.d("Unable to play next item, because playlist is not available.");
      return;
    }
    if (player == null) {
      Timber.d("Unable to play next item, because player is not available.");
      return;
    }
    if (!hasNextItem()) {
      return;
    }
    PlaylistItem item = getCurrentItem();
    if (item != null) {
      BNRApplication.Companion.getAppComponent().getAudioTracker().trackNext(item, getPosition());
      PlaylistItem nextItem = playlist.getNext(item);
      if (nextItem != null) {
        BNRApplication.Companion.getAppComponent().getAudioTracker().trackPlay(nextItem, null, "next");
      } else {
        Timber.e("Next item could not be located based on playlist!");
      }
    }
    // Reached even when the current item is null or its successor cannot be found in playlist.
    player.next();
  }

  public void playPrevious() {
    if (playlist == null) {
      Timber.d("Unable to play previous item, because playlist is not available.");
      return;
    }
    if (player == null) {
      Timber.d("Unable to play previous item, because player is not available.");
      return;
    }
    // Like playNext, this returns quietly when there is nothing to go back to, but logs an error.
    if (!hasPreviousItem()) {
      Timber.e("Unable to play previous item, because there is no previous item! Please check with 'hasPreviousItem()' before calling this method.");
      return;
    }
    PlaylistItem item = getCurrentItem();
    if (item != null) {
      BNRApplication.Companion.getAppComponent().getAudioTracker().trackPrevious(getCurrentItem(), getPosition());
      PlaylistItem previousItem = playlist.getPrevious(item);
      if (previousItem != null) {
        BNRApplication.Companion.getAppComponent().getAudioTracker().trackPlay(previousItem, null, "previous");
      } else {
        Timber.e("Previous item could not be located based on playlist!");
      }
    }
    player.previous();
  }

  /**
   * Example: removing B from [A, B, C] finds index 1, leaves [A, C] and asks the player to drop
   * index 1.
   */
  public void removeItem(PlaylistItem item) {
    List<PlaylistItem> items = playlist.getItems();
    // The index ends as the position of the first matching ID. When nothing matches, or the playlist
    // is empty, it is -1, which the player ignores.
    int index = -1;
    if (items != null && playlist.getItems().size() > 0) {
      ArrayList<PlaylistItem> remaining = new ArrayList<>(playlist.getItems());
      for (PlaylistItem existing : remaining) {
        index++;
        if (existing.getId().equals(item.getId())) {
          remaining.remove(existing);
          break;
        }
      }
      // If no ID matched, the list kept its size and the loop index was left at the last position,
      // so it is reset to -1.
      index = remaining.size() < items.size() ? index : -1;
      Timber.d("creating new playlist after removing item in audio service" + item);
      playlist = new PlaylistModel(remaining);
    }
    // The adapter is updated even with no player, so it stays aligned with playlist.
    descriptionAdapter.removeItem(item);
    if (player != null) {
      player.removeItem(index);
    }
  }

  public void removeListener(PlaybackListener listener) {
    listeners.remove(listener);
  }

  /**
   * A target past a known duration counts as completion. Example: with duration 60000,
   * seekTo(70000) releases with completed=true and the item's position becomes 0. A duration of 0
   * always seeks.
   */
  public void seekTo(long position) {
    if (player != null) {
      getCurrentItem().setPosition(position);
      if (player.getDuration() > 0L && position > player.getDuration()) {
        releasePlayer(true, false);
      } else {
        player.seekTo(position);
      }
    }
  }

  /**
   * Stored for future players and applied to the current one if present.
   */
  public void setShuffleEnabled(boolean enabled) {
    shuffleEnabled = enabled;
    if (player != null) {
      player.setShuffleEnabled(enabled);
    }
  }

  /**
   * Only replaces the model; the running player and notification keep their own queue.
   */
  public void setPlaylist(PlaylistModel playlist) {
    this.playlist = playlist;
  }

  public void stop() {
    // A full stop clears the current item, abandons focus, deactivates the media session and tells
    // the listeners. The item is captured before releasePlayer clears currentItem.
    PlaylistItem item = getCurrentItem();
    releasePlayer(false, false);
    mediaSession.setActive(false);
    for (PlaybackListener listener : listeners) {
      listener.onStopped(getPlaylist(), item);
    }
  }

  /**
   * WAITING counts as active, so a toggle while an item is loading pauses instead of restarting
   * the playlist.
   */
  public void togglePlayback() {
    if (getPlaybackState() != PlaybackState.PLAYING && getPlaybackState() != PlaybackState.WAITING) {
      play();
    } else {
      pause();
    }
  }

  /**
   * A negative position appends the item. With an empty playlist, the item becomes the only entry
   * and the player is still told to add it.
   */
  public void addItem(Context context, PlaylistItem item, int position) {
    boolean alreadyInPlaylist = false;
    if (playlist.getItems() != null && playlist.getItems().size() > 0) {
      ArrayList<PlaylistItem> items = new ArrayList<>(playlist.getItems());
      Iterator<PlaylistItem> iterator = items.iterator();
      // Items are deduplicated by ID. A duplicate keeps its place, and the player and description
      // adapter are not told to add it.
      while (iterator.hasNext()) {
        if (iterator.next().getId().equals(item.getId())) {
          alreadyInPlaylist = true;
          break;
        }
      }
      if (!alreadyInPlaylist) {
        if (position >= 0) {
          items.add(position, item);
        } else {
          items.add(item);
        }
      }
      playlist = new PlaylistModel(items);
    } else {
      playlist = new PlaylistModel(item);
    }
    // The adapter and player receive the same position so their order matches playlist.
    if (player != null && !alreadyInPlaylist) {
      descriptionAdapter.addItem(item, position);
      player.addItem(context, item, position);
    }
  }

  /**
   * @return the {@link AudioBinder} of this service.
   */
  @Override
  public IBinder onBind(Intent intent) {
    // Clients reach the controls and addListener through this binder.
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The session is created before the connector that wraps it.
    mediaSession = new MediaSessionCompat(this, "bnr-audio");
    BNRApplication.Companion.getAppComponent().inject(this);
    mediaSessionConnector = new MediaSessionConnector(mediaSession);
    // The noisy receiver lives for the whole service, independent of any player.
    registerReceiver(noisyReceiver = new NoisyAudioStreamReceiver(), noisyIntentFilter);
    // Also registers castSessionListener as a side effect of the check.
    if (isCastSessionConnected()) {
      BNRApplication.Companion.getAppComponent().getCastStateHolder().setCastConnected(false);
    }
  }

  @Override
  public void onDestroy() {
    // Tears down in order: stop playback and notify listeners, unregister the receiver, remove the
    // cast listener, abandon focus, then release the session.
    super.onDestroy();
    Timber.d("Destroying audio service.");
    stop();
    if (noisyReceiver != null) {
      unregisterReceiver(noisyReceiver);
      noisyReceiver = null;
    }
    CastContext castContext = CastHelper.getCastContext(this);
    if (castContext != null) {
      castContext.getSessionManager().removeSessionManagerListener(castSessionListener, Session.class);
    }
    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    mediaSession.setCallback(null);
    mediaSession.release();
    mediaSession.setActive(false);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Media button intents are routed to the session callbacks first; the action names below are
    // the service's own commands, sent by the notification and the noisy receiver.
    MediaButtonReceiver.handleIntent(mediaSession, intent);
    if (intent != null && intent.getAction() != null) {
      Timber.v("Received command: " + intent.getAction());
      String action = intent.getAction();
      switch (action) {
        case "cmd_pause":
          pause();
          break;
        case "cmd_previous_track":
          playPrevious();
          break;
        case "cmd_next_track":
          playNext();
          break;
        case "cmd_pause_play":
          // Tracked only when the toggle will actually start playback.
          if (getPlaybackState() != PlaybackState.PLAYING && getPlaybackState() != PlaybackState.WAITING) {
            BNRApplication.Companion.getAppComponent().getAudioTracker().trackPlay(getCurrentItem(), getPosition(), "play");
          }
          togglePlayback();
          break;
        case "cmd_stop":
          stop();
          break;
        default:
          break;
      }
    }
    // START_NOT_STICKY: Android does not recreate the service after killing it.
    return START_NOT_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent intent) {
    // Also called with a null intent when the user dismisses the notification.
    super.onTaskRemoved(intent);
    mediaSession.setActive(false);
    mediaSession.setCallback(null);
    mediaSession.release();
    Timber.d("Task is being removed.");
    // Listeners get onCompleted for the current item, then onStopped from stop.
    for (PlaybackListener listener : listeners) {
      listener.onCompleted(getPlaylist(), currentItem);
    }
    stop();
    if (noisyReceiver != null) {
      unregisterReceiver(noisyReceiver);
      noisyReceiver = null;
    }
    CastContext castContext = CastHelper.getCastContext(this);
    if (castContext != null) {
      castContext.getSessionManager().removeSessionManagerListener(castSessionListener, Session.class);
    }
    if (audioFocusListener != null) {
      ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }
    // Ends the started service once everything has been released.
    stopSelf();
  }

  public void addListener(PlaybackListener listener) {
    listeners.add(listener);
  }

  /**
   * Pauses playback when the audio output is about to become noisy, e.g. when headphones are unplugged.
   */
  private static class NoisyAudioStreamReceiver extends BroadcastReceiver {
    /**
     * Static, so it cannot reach the service instance; it sends a cmd_pause intent that
     * onStartCommand turns into pause(). A failure to start the service is logged and the pause is
     * dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
        Intent pauseIntent = new Intent(context, AudioService.class);
        pauseIntent.setAction("cmd_pause");
        try {
          ContextCompat.startForegroundService(context, pauseIntent);
        } catch (Exception e) {
          Timber.e("An error occurred trying to start foreground service in NoisyAudioStreamReceiver " + e);
        }
      }
    }
  }

  /**
   * WAITING lasts from item selection until the player reports onPlaying.
   */
  public enum PlaybackState {
    STOPPED,
    WAITING,
    PLAYING,
    PAUSED
  }

  /**
   * The audio service binder class
   */
  public class AudioBinder extends Binder {
    public AudioService getService() {
      // return instance of this service, allowing access
      // to public methods in the service
      return AudioService.this;
    }
  }

  /**
   * On playFromPlaylist, onItemChanging comes before onItemChanged; onProgress arrives once a
   * second while PLAYING.
   */
  public interface PlaybackListener {
    void onProgress(PlaylistModel playlist, PlaylistItem item, long position, long duration);

    /**
     * Sent only when a current item exists.
     */
    void onItemChanging(PlaylistModel playlist, PlaylistItem item);

    void onStopped(PlaylistModel playlist, PlaylistItem item);

    void onCompleted(PlaylistModel playlist, PlaylistItem item);

    void onPlaying(PlaylistModel playlist, PlaylistItem item);

    void onPaused(PlaylistModel playlist, PlaylistItem item);

    void onItemChanged(PlaylistModel playlist, PlaylistItem item);
  }
}
