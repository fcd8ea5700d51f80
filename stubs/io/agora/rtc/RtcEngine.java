/*
 * Stand-in for Agora's voice SDK (io.agora.rtc): no audio and no Agora server. It keeps the
 * channel and the volumes it is given and calls the event handler back from them: the volumes of
 * the users in the channel while volume indication is on, a request for a token when joined
 * without one, and a token about to expire when told so (the server's part).
 */
package io.agora.rtc;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class RtcEngine {
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;

    /** The engine that create() made last, as Agora keeps one engine a process. */
    public static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    /** Users in the channel, the local one first, and the volume each is heard at. */
    private final Map<Integer, Integer> volumes = new LinkedHashMap<>();
    private String channel;
    private String token;
    private boolean indication;
    private int playbackVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        current = new RtcEngine(handler);
        return current;
    }

    /**
     * Only whether interval is positive is kept; smooth and reportVad are ignored, and reports
     * come on each change below rather than every interval milliseconds as in Agora.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        indication = interval > 0;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    /**
     * Calls the handler at once on this thread, where Agora joins over the network and calls back
     * later; optionalInfo is ignored.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        this.token = token;
        channel = channelName;
        volumes.clear();
        volumes.put(uid, 100);
        handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, 1);
        if (token == null || token.isEmpty()) {
            handler.onRequestToken();
        }
        reportVolumes();
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            volumes.clear();
            handler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, 5);
        }
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /** The server's notice that the channel token runs out soon. */
    public void tokenPrivilegeWillExpire() {
        handler.onTokenPrivilegeWillExpire(token);
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (!volumes.isEmpty()) {
            volumes.put(volumes.keySet().iterator().next(), volume);
        }
        reportVolumes();
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        if (channel != null) {
            volumes.put(uid, volume);
        }
        reportVolumes();
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        reportVolumes();
        return 0;
    }

    private void reportVolumes() {
        if (!indication || channel == null) return;
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers = new IRtcEngineEventHandler.AudioVolumeInfo[volumes.size()];
        int i = 0;
        int total = 0;
        for (Map.Entry<Integer, Integer> user : volumes.entrySet()) {
            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
            info.uid = user.getKey();
            // The local user is heard as recorded; the others through the playback volume too.
            info.volume = i == 0 ? user.getValue() : user.getValue() * playbackVolume / 100;
            info.vad = info.volume > 0 ? 1 : 0;
            info.channelId = channel;
            total += info.volume;
            speakers[i++] = info;
        }
        handler.onAudioVolumeIndication(speakers, total);
    }
}
