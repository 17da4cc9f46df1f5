/*
 * Declares the contract for a renderer driven by a player. It covers lifecycle calls such as
 * enableRenderer, start, render, stop, disable and reset, along with stream replacement, seeking,
 * and queries on readiness, end of stream and position. It also defines int codes for messages and
 * states, source-only marker annotations for those ints, and a Callback for readiness and position
 * updates.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

 public  interface SampleRenderer extends PlayerMessage.Target{

	 /**
	  * Interface fields are implicitly public static final; the message codes run from 1 to 11,
	  * with MSG_PRIVATE_BASE set well above them at 10000.
	  */
	 int MSG_SET_SURFACE =  1;

	 int MSG_SET_AUDIO_ATTRIBUTES =  2;

	 int MSG_SET_AUDIO_OUTPUT = 3;

	 int MSG_SET_SCALING_MODE = 4;

	 int MSG_ENABLE_WAKE_LOCK = 5;

	 int MSG_SET_SKIP_SILENCE_ENABLED = 6;

	 int MSG_SET_VOLUME = 7;

	 int MSG_SET_WAKEUP_LISTENER = 8;

	 int MSG_SET_CAMERA_EFFECT = 9;

	 int MSG_EXTERNAL = 10;

	 int MSG_CUSTOM = 11;

	 int MSG_PRIVATE_BASE = 10000;

	 int STATE_DISABLED = 0;

	 int STATE_ENABLED = 1;

	 int STATE_STARTED = 2;

	 @Documented
	 @Retention(RetentionPolicy.SOURCE)
	 @Target(ElementType.TYPE_USE)
	 @interface State{}

	 @Documented
	 @Retention(RetentionPolicy.SOURCE)
	 @Target(ElementType.TYPE_USE)
	 @interface MessageType{}

	 interface Callback {
		 void onReady();

		 void onPositionChanged(long positionUs);
	 }

	 void disable();

	  int getState();

	  void start() throws PlaybackException;

	  void replaceStream(
		      Format[] streams,
		      SampleStream stream,
			 long position,
			 long frameTimeUs
	  ) throws PlaybackException;

	  void enableRenderer(
			  RendererConfiguration rendererConfiguration,
			  Format[] streamFormats,
		      SampleStream stream,
			  long positionUs,
			  boolean joining,
			  boolean mayRenderStartOfStream,
			  long startPositionUs,
	  		  long offsetUs
	  ) throws PlaybackException;

	  void setPlaybackParameters(float speed,float offsetUs) throws PlaybackException;

	  void handleMessage(int messageType,FormatHolder message);

	  void maybeThrowError() throws IOException;

	  void render(long positionUs,long elapsedRealtimeUs) throws PlaybackException;

	  void maybeThrowStreamError();

	 /**
	  * Three status queries that take no arguments and can be polled independently.
	  */
	 boolean isReady();
	 boolean isEnded();
	 boolean hasReadStreamToEnd();

	  int getTrackType();

	 RendererCapabilities getCapabilities();

	  @Nullable
	  SampleStream getStream();

	  @Nullable
	  MediaClock getMediaClock();

	  long getReadingPositionUs();

	  boolean isSourceReady();

	  void reset();

	 void seekToPosition(long position) throws PlaybackException;

	  void stop();

	  String getName();

 }
