/*
 * Bridges Lua game code to an Agora voice channel through one shared instance. Lua-facing calls
 * enter through joinChannel, the volume setters, renewToken and leaveChannel. The engine is
 * created on the first join and then reused, so every setter does nothing until a join has run.
 * Engine callbacks come back through eventHandler, which hops to the GL thread with runOnGLThread
 * before calling Lua global functions.
 */
package app.platform.sdk.services;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.lua.GameBase;
import main.org.cocos2dx.lua.LuaActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AgoraManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AgoraManager instance;
    private final LuaActivity activity;
    private RtcEngine engine;
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Passed to RtcEngine.create on the first join. Every Lua call it makes is posted through
     * activity.runOnGLThread rather than made on the callback's own thread.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Each speaker gets its own JSON object and its own FreshPlayerVolume call, so a
            // report listing three speakers queues three Lua calls carrying uid and volume. The
            // channelId and vad values are only logged.
            for (AudioVolumeInfo info : speakers) {
                Log.d("Agora", "speakers: uid="+ info.uid);
                Log.d("Agora", "speakers: volume="+ info.volume);
                Log.d("Agora", "speakers: channelId="+ info.channelId);
                Log.d("Agora", "speakers: vad="+ info.vad);

                JSONObject json = new JSONObject();
                try {

                    json.put("uid", info.uid);
                    json.put("volume", info.volume);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FreshPlayerVolume", json.toString());
                    }
                });
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Log.d("Agora", "onConnectionStateChanged: state "+state);
            Log.d("Agora", "onConnectionStateChanged: reason "+reason);
        }

        @Override
        public void onRequestToken() {
            Log.d("Agora", "onRequestToken ");
            // The Lua global is called with an empty string; no token data goes to Lua.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ReJoinChannel", "");
                }
            });
        }

        // The expiring token argument is not forwarded; FreshChannelToken receives an empty
        // string, and a new token reaches the engine only if something calls renewToken.
        @Override
        public  void onTokenPrivilegeWillExpire(String token) {
            Log.d("Agora", "onTokenPrivilegeWillExpire");
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FreshChannelToken", "");
                }
            });
        }

    };

    private AgoraManager(LuaActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks only for whichever of RECORD_AUDIO and CAMERA is not yet granted, and asks nothing
     * below API 23. The request is asynchronous, so joinChannel carries on without waiting for the
     * user's answer.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        List<String> permissionList = new ArrayList<>();
        // check permission
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(GameBase.activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() == 0) return;

        String[] permission = permissionList.toArray(new String[0]);
        ActivityCompat.requestPermissions(GameBase.activity, permission, 200);
    }

    /**
     * The activity argument is used only by the call that creates the instance; later calls return
     * the existing object and ignore it.
     */
    public static AgoraManager getInstance(final LuaActivity activity) {
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) {
                    instance = new AgoraManager(activity);
                }
            }
        }
        return instance;
    }

    public void joinChannel(String appID, String token, String channelId, int uid) {
        this.requestPermissions();
        // Leaving any current channel first lets a repeated join reuse the one engine for a new
        // channel.
        leaveChannel();
        try {
            // appID takes effect only on the first successful creation; later joins keep the
            // existing engine whatever appID they pass. A creation failure reaches the caller as a
            // RuntimeException.
            if (engine == null)
                engine = RtcEngine.create(GameBase.activity, appID, eventHandler);
        } catch (Exception e) {
            throw new RuntimeException("Check the error");
        }
        // Volume reports, audio profile and speakerphone routing are reapplied on every join,
        // because leaveChannel switches the reports off with an interval of 0.
        engine.enableAudioVolumeIndication(200, 3, true);
        engine.setAudioProfile(1, 5);
        engine.setDefaultAudioRoutetoSpeakerphone(true);
        engine.joinChannel(token, channelId, "", uid);
        Log.d("Agora", "initializeAndJoinChannel: 加入频道");
    }

    public void setRecordingVolume(int volume) {
        //自己的音量
        Log.d("Agora", "setMyVolume: " + volume);
        if (engine != null) {
            engine.adjustRecordingSignalVolume(volume);
        }
    }

    public void leaveChannel(){
        if (engine != null) {
            engine.enableAudioVolumeIndication(0, 3, true);
            engine.leaveChannel();
        }
    }
    public void renewToken(String token){
        if (engine != null) {
            engine.renewToken(token);
        }
    }




    public void setUserPlaybackVolume(int uid, int volume) {
        //某用户的音量
        if (engine != null) {
            engine.adjustUserPlaybackSignalVolume(uid, volume);
        }
    }


    public void setPlaybackVolume(int volume) {
        //所有人的音量
        Log.d("Agora", "setAllVolume: " + volume);
        if (engine != null) {
            engine.adjustPlaybackSignalVolume(volume);
        }
    }



}
