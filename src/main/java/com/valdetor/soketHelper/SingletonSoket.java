/*
 * Keeps a single Socket.IO chat connection for the whole process and passes its events on to the
 * listeners held in SoketListener's getCallbacks map. Callers first run setSocket, which builds
 * the socket with the stored user id as its query, and then startSocket, which binds the event
 * handlers and connects; stopSocket unbinds those handlers and disconnects. Incoming events are
 * handed to every listener, some with their JSON payload, while the emit methods send chat,
 * ignore, status, typing and read events with an acknowledgement that only logs. An unauthorized
 * event starts a bounded token refresh, then rebuilds and reconnects the socket.
 */
package com.valdetor.soketHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.valdetor.utils.AppController;
import com.valdetor.utils.Constants;
import com.valdetor.utils.MyLog;
import com.valdetor.utils.Pref;
import com.valdetor.volleyHelper.TokenRefresh;
import com.google.gson.Gson;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SingletonSoket extends SoketListener {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static SingletonSoket instance = null;
    /**
     * A plain flag kept for callers through setOnline and isOnline; the socket code never reads or
     * changes it.
     */
    private boolean isOnline;
    private Socket mSocket;
    private String userName;
    private String userId;
    /**
     * The application context taken from AppController, used for Pref reads and for TokenRefresh.
     */
    private Context context;
    private String TAG = getClass().getSimpleName();

    /**
     * Counts the token refreshes started after unauthorized events; only onAuthenticated resets it
     * to 0.
     */
    private int retyAuthentiCount = 0;
    private SingletonSoket(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static SingletonSoket getInstance() {
        if (instance == null) {
            synchronized (SingletonSoket.class) {
                if (instance == null)
                    instance = new SingletonSoket(AppController.getInstance().getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Returns false both before setSocket has run and while a socket exists but has not finished
     * connecting.
     */
    public boolean isConected() {
        return mSocket != null && mSocket.connected();
    }

    /**
     * Only builds the socket; nothing connects until startSocket runs. It returns at once while a
     * connection is live, so that connection keeps the user id it was built with.
     */
    public void setSocket() {
        try {
            if (isConected())
                return;
            if (mSocket != null)
                mSocket.disconnect(); // one still connecting would otherwise live on beside the new one
            IO.Options options = new IO.Options();
            // forceNew makes IO.socket create a new manager instead of reusing one cached for the
            // same URL, so a rebuilt socket never shares the old connection; reconnection lets the
            // client retry by itself after a drop.
            options.forceNew = true;
            options.reconnection = true;

            // The user id is read from preferences only here, so a newly stored id reaches the
            // server only after the socket is rebuilt.
            userId = Pref.getValue(context,"id","","pref_valdetor");
            MyLog.e(TAG, "instance initializer: " + userId);
            options.query = "user_id=" + userId;

            mSocket = IO.socket(Constants.INSTANCE.getCHAT_URL(), options);

        } catch (Exception e) {
            // Any build failure is logged and swallowed, leaving mSocket as it was, which is null
            // if no socket was built before.
            MyLog.e(TAG, "instance initializer: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Needs mSocket from a successful setSocket, and throws a NullPointerException if it is still
     * null. It returns early while connected, so a live socket is not given its handlers a second
     * time. connect_timeout shares the onConnectError handler.
     */
    public void startSocket() {
        Log.d(TAG, "startSocket() called");

        if (isConected())
            return;

        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.on("getMessage", onGetMessage);
        mSocket.on("ignoreChat", onIgnoreRequest);
        mSocket.on("checkUserStatus", onCheckUserStatus);
        mSocket.on("typing", onTyping);
        // Connecting only after every handler is bound means no early event arrives with nothing
        // listening for it.
        mSocket.connect();
    }

    /**
     * off removes a handler by reference, which works because these are the same handler objects
     * that startSocket bound.
     */
    public void stopSocket() {
        Log.d(TAG, "stopSocket() called");
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("getMessage", onGetMessage);
        mSocket.off("ignoreChat", onIgnoreRequest);
        mSocket.off("checkUserStatus", onCheckUserStatus);
        mSocket.off("typing", onTyping);
        mSocket.disconnect();
    }

    /**
     * Each handler below walks every queue in the callbacks map and calls the matching Listener
     * method, so every registered listener gets every event whatever its key. Iterating a
     * ConcurrentLinkedQueue does not throw ConcurrentModificationException if listeners are added
     * or removed meanwhile.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "call: onConnect ");

            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onConnect();
                    }
                }
            }
        }
    };

    private Emitter.Listener onAuthenticated = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Resetting the counter gives a later unauthorized event the full number of refresh
            // attempts again.
            retyAuthentiCount = 0;
            Log.e(TAG, "call: onAuthenticated ");
            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onAuthenticated();
                    }
                }
            }
        }
    };
    private Emitter.Listener onUnauthorized = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "call: onUnauthorized ");
            // The refresh starts before the listeners hear about it, so they get onUnauthorized
            // while the refresh is still running.
            retryAuthenticate();
            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onUnauthorized();
                    }
                }
            }
        }
    };
    private Emitter.Listener onErrorFound = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // Reading args[0] assumes the event carries at least one argument; an empty call
            // throws ArrayIndexOutOfBoundsException before any listener runs.
            Log.e(TAG, "call: onErrorFound " + args[0]);
            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onErrorFound();
                    }
                }
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onDisconnect " + args[0]);
            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onDisconnect();
                    }
                }
            }
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onConnectError " + args[0]);
            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onConnectError();
                    }
                }
            }
        }
    };

    private Emitter.Listener onGetMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onGetMessage  " + args[0]);
            // The cast assumes the server sends a JSON object as the first argument; any other
            // type throws ClassCastException and no listener is told.
            JSONObject data = (JSONObject) args[0];

            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onGetMessage(data);
                    }
                }
            }
        }
    };

    private Emitter.Listener onIgnoreRequest = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onIgnoreRequest" + args[0]);
            JSONObject data = (JSONObject) args[0];

            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onIgnoreRequest(data);
                    }
                }
            }
        }
    };

    private Emitter.Listener onCheckUserStatus = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onCheckUserStatus" + args[0]);
            JSONObject data = (JSONObject) args[0];

            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onCheckUserStatus(data);
                    }
                }
            }
        }
    };

    private Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: onTyping" + args[0]);
            JSONObject data = (JSONObject) args[0];

            Collection<ConcurrentLinkedQueue<Listener>> collection = getCallbacks().values();
            if (!collection.isEmpty()) {
                for (ConcurrentLinkedQueue<Listener> listeners : collection) {
                    for (Listener listener : listeners) {
                        listener.onTyping(data);
                    }
                }
            }
        }
    };

    /**
     * Reads the token when it is called, so a token stored by a refresh is the one that gets sent.
     */
    private void emitAuthenticate() {

        JSONObject object = new JSONObject();
        try {
            object.put("token",Pref.getValue(context,"token","","pref_valdetor"));
            Log.e(TAG, "emitAuthenticate");
            mSocket.emit("authenticate", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The payload holds both ids, the stored first name under "name", the text and its type. The
     * Ack only logs the server's reply, so nothing is retried or passed on to listeners. Only
     * JSONException is caught, so calling this before setSocket has built mSocket throws.
     */
    public void emitSendMessage(String from_user_id, String to_user_id, String message, String message_type) {
        JSONObject object = new JSONObject();
        try {
            object.put("to_user_id",to_user_id);
            object.put("from_user_id",from_user_id);
            object.put("name",Pref.getValue(context,"firstname","","pref_valdetor"));
            object.put("message", message);
            object.put("message_type", message_type);
            Log.e(TAG, "emitSendMessage: "+  object.toString());
            mSocket.emit("sendMessage", object, new Ack() {
                @Override
                public void call(Object... args) {
                    Gson gson = new Gson();
                    Log.e(TAG, "call: emitSendMessage " );
                    Log.e(TAG, "##### ##### socket emitSendMessage :: " + gson.toJson(args));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     /**
      * Sends on the same "ignoreChat" event name that startSocket binds onIgnoreRequest to.
      */
     public void ignoreChat(String ignoreId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ignoreId", ignoreId);
            Log.e(TAG, "ignoreChat: "+ obj.toString());
            mSocket.emit("ignoreChat", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Gson gson = new Gson();
                    Log.e(TAG, "call: ignoreChat " );
                    Log.e(TAG, "##### ##### socket emitIgnore :: " + gson.toJson(args));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     /**
      * Sends the stored user id and the given status on "checkUserStatus", the same event name
      * that startSocket binds onCheckUserStatus to.
      */
     public void makeMeOnlineOffline(String status) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_id",Pref.getValue(context,"id","","pref_valdetor"));
            obj.put("status", status);
            Log.e(TAG, "makeMeOnlineOffline: "+ obj.toString());
            mSocket.emit("checkUserStatus", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Gson gson = new Gson();
                    Log.e(TAG, "call: makeMeOnlineOffline " );
                    Log.e(TAG, "##### ##### socket makeMeOnlineOffline :: " + gson.toJson(args));

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     public void isTyping(String typingId, String typingFlag) {
        try {
            JSONObject obj = new JSONObject();
            // userId always comes from preferences, while typingId and typingFlag are sent exactly
            // as given.
            obj.put("userId" , Pref.getValue(context,"id","","pref_valdetor"));
            obj.put("typingId", typingId);
            obj.put("typingFlag", typingFlag);
            Log.e(TAG, "isTyping: "+ obj.toString());
            mSocket.emit("typing", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Gson gson = new Gson();
                    Log.e(TAG, "call: isTyping " );
                    Log.e(TAG, "##### ##### socket isTyping :: " + gson.toJson(args));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


     /**
      * Sends the stored user id with senderId on "readMessage"; the reply is only logged.
      */
     public void readMessage(String senderId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId" , Pref.getValue(context,"id","","pref_valdetor"));
            obj.put("senderId", senderId);
            Log.e(TAG, "readMessage: "+ obj.toString());
            mSocket.emit("readMessage", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Gson gson = new Gson();
                    Log.e(TAG, "call: readMessage " );
                    Log.e(TAG, "##### ##### socket readMessage :: " + gson.toJson(args));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A refresh is allowed while the counter is at most 3, and the counter goes up first, so
     * counts 0 to 3 pass and at most four refreshes run before onAuthenticated resets it; after
     * that an unauthorized event does nothing. On success setSocket returns early if still
     * connected, and otherwise builds a new socket that startSocket then connects. Both error
     * callbacks are empty, so a failed refresh leaves the socket unchanged and the counter raised.
     */
    private void retryAuthenticate() {

        if (retyAuthentiCount <= 3) {
            retyAuthentiCount++;

            new TokenRefresh(context, new TokenRefresh.TokenRefreshInterface() {
                @Override
                public void Success() {
                    setSocket();
                    startSocket();
                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Error(String error) {

                }
            });

        }
    }


    /**
     * Only stores the flag; to tell the server, use makeMeOnlineOffline.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isOnline() {
        return isOnline;
    }


}
